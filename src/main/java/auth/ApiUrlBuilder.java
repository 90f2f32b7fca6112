/*
 * Builds URLs as the stored prefix, then the path, then "?key=" and the key. For prefix "ab", path
 * "/c" and key "k" the result is "ab/c?key=k".
 */
package auth;

public class ApiUrlBuilder {
    private final String apiKey;
    final ApiConfig config;

    public ApiUrlBuilder(String apiKey, ApiConfig apiConfig) {
        this.apiKey = apiKey;
        this.config = apiConfig;
    }

    final String buildUrl(String path, String key) {
        String prefix = this.apiKey;
        return new StringBuilder(String.valueOf(prefix).length() + 5 + String.valueOf(path).length() + String.valueOf(key).length()).append(prefix).append(path).append("?key=").append(key).toString();
    }
}
