/*
 * Auth API client with no behavior of its own; the constructor forwards all four arguments to the
 * base client.
 */
package auth;

import android.content.Context;

public final class AuthApiClient2<O extends api.ApiSpec.Options> extends api.ApiClient<O> {
    public AuthApiClient2(Context context, api.ApiSpec<O> apiSpec, O options, api.ApiClient.Settings settings) {
        super(context, apiSpec, options, settings);
    }
}
