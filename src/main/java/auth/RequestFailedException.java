/*
 * Passes a message and an ApiConfig straight to the ApiUrlBuilder constructor and adds nothing
 * else.
 */
package auth;

public final class RequestFailedException extends ApiUrlBuilder {

    public RequestFailedException(String message, ApiConfig apiConfig) {
        super(message, apiConfig);
    }
}
