/*
 * Returns y5.e_2.s as a string, or null when loading y5.e_2 fails with NoClassDefFoundError.
 */
package app.libinfo;

public final class VersionReader {
    public static String readVersion() {
        try {
            return y5.e_2.s.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
