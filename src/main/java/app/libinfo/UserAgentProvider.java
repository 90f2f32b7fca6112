/*
 * Formats library versions as a space-separated user-agent string. The set from the container is
 * rendered once, at construction. The registry's versions are rendered again on every userAgent
 * call and appended after a space.
 */
package app.libinfo;

import java.util.Iterator;
import java.util.Set;

import k2.r_2;

public class UserAgentProvider implements UserAgentSource {
    private final String baseInfo;

    private final LibraryVersionRegistry extras;

    UserAgentProvider(Set<LibraryVersion> components, LibraryVersionRegistry extras) {
        baseInfo = describe(components);
        this.extras = extras;
    }

    public static k2.d_2<UserAgentSource> component() {
        return k2.d_2
                .c(UserAgentSource.class)
                .b(r_2.k(LibraryVersion.class))
                .e(UserAgentProvider::create)
                .c();
    }

    private static UserAgentSource create(k2.e_2 container) {
        Set<LibraryVersion> components = container.b(LibraryVersion.class);
        return new UserAgentProvider(components, LibraryVersionRegistry.instance());
    }

    /**
     * Joins each entry as name/version with single spaces between, in the set's iteration order.
     * For example {a 1.0, b 2.1} gives "a/1.0 b/2.1", and an empty set gives an empty string.
     */
    private static String describe(Set<LibraryVersion> components) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = components.iterator();

        while(iterator.hasNext()) {
            LibraryVersion component = iterator.next();
            builder.append(component.name()).append('/').append(component.version());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String userAgent() {
        // When the base string is empty but the extras are not, the result starts with a space.
        if (extras.versions().isEmpty()) {
            return baseInfo;
        } else {
            return baseInfo + " " + describe(extras.versions());
        }
    }
}
