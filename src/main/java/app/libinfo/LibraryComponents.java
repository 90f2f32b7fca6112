/*
 * Builds k2.d_2 entries that each carry a LibraryVersion. entry fixes the name and version up
 * front. contextEntry leaves the version to a Resolver, which gets a Context pulled from the
 * container when the lambda runs, not when contextEntry is called.
 */
package app.libinfo;

import android.content.Context;

import k2.r_2;

public class LibraryComponents {
    public static k2.d_2<?> entry(String libraryName, String version) {
        return k2.d_2.j(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static k2.d_2<?> contextEntry(String libraryName, LibraryComponents.Resolver<Context> resolver) {
        return k2.d_2
                .k(LibraryVersion.class)
                .b(r_2.i(Context.class))
                .e((container) -> {
                    return resolveEntry(libraryName, resolver, container);
                }).c();
    }

    /**
     * Fetches the Context with ctr.a(Context.class) and passes it to the raw-typed resolver;
     * whatever string it returns becomes the version unchanged.
     */
    private static LibraryVersion resolveEntry(String libraryName,
                                               LibraryComponents.Resolver resolver,
                                               k2.e_2 ctr) {
        Context context = (Context)ctr.a(Context.class);
        return LibraryVersion.create(libraryName, resolver.resolve(context));
    }

    public interface Resolver<T> {
        String resolve(T t);
    }
}
