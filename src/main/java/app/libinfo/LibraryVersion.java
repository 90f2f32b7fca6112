/*
 * AutoValue pair of a library name and its version. Neither property is marked nullable, so create
 * throws NullPointerException on a null argument.
 */
package app.libinfo;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class LibraryVersion {
    static LibraryVersion create(String name, String version) {
        return new AutoValue_LibraryVersion(name, version);
    }

    public abstract String name();

    public abstract String version();
}
