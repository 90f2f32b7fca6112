/*
 * Static helpers on an AuthContext. One passes a value to AuthContext.update with a null second
 * argument. The other hashes a string with SHA-256 and toggles the case of selected characters in
 * the result.
 */
package auth;

import com.google.android.gms.internal.firebase_auth_api.wd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PasswordUtils {
    public static void sendPasswordReset(AuthContext authContext, String value) {
        authContext.update(value, null);
    }

    public static String hashPassword(AuthContext authContext, String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String hashed = new String(digest.digest(value.getBytes()));
            int length = hashed.length();
            for (int i = 0; i < length; ++i) {
                // If wd.a accepts no character, the hash string is returned unchanged.
                if (!wd.a(hashed.charAt(i))) continue;
                // From the first matching character on, toggle the ASCII case bit of every matching character.
                char[] chars = hashed.toCharArray();
                while (i < length) {
                    if (wd.a(chars[i])) {
                        // For example, 'a' (97) XOR 32 gives 'A' (65), and 'A' XOR 32 gives 'a'.
                        chars[i] = (char)(chars[i] ^ 32);
                    }
                    ++i;
                }
                return String.valueOf(chars);
            }
            return hashed;
        }
        catch (NoSuchAlgorithmException exception) {
            AuthContext.logger.error("Failed to get SHA-256 MessageDigest");
            // When SHA-256 is unavailable this logs and returns null, so callers must handle null.
            return null;
        }
    }
}
