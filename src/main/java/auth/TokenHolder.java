/*
 * Getters for a token string and an int expiry, which default to null and 0.
 */
package auth;

final class TokenHolder {
    private int expiry;
    private String token;

    final String getToken() {
        return this.token;
    }

    final int getExpiry() {
        return this.expiry;
    }
}
