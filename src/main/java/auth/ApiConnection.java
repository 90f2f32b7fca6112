/*
 * Holds one API client, typed by auth API options, in a final public field.
 */
package auth;

final class ApiConnection<O extends AuthApiOptions> {
    public final api.ApiClient<O> client;

    public ApiConnection(api.ApiClient<O> client) {
        this.client = client;
    }
}
