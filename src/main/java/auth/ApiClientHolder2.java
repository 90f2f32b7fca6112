package auth;

/**
 * Holds a single API client; the field is final and set once in the constructor.
 */
final class ApiClientHolder2<O extends AuthApiOptions> {
    public final api.ApiClient<O> client;

    public ApiClientHolder2(api.ApiClient<O> client) {
        this.client = client;
    }
}
