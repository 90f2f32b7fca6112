/*
 * Declares the ServiceApi descriptor for the auth client, a key and an AuthClientFactory
 * registered under a fixed name, plus a factory for AuthOperationFactory instances.
 */
package auth;

import android.content.Context;

import api.ServiceApi;

public final class AuthApiConstants {
  private static final ServiceApi.Key<AuthServiceClient>  clientKey = new ServiceApi.Key<>();
  private static final ServiceApi.ClientBuilder<AuthServiceClient, AuthApiOptions> clientBuilder =
      new AuthClientFactory();

  /**
   * The name string, builder and key are bound together once, when the class is loaded.
   */
  public static final ServiceApi<AuthApiOptions>       API =
      new ServiceApi<>(
          "InternalFirebaseAuth.FIREBASE_AUTH_API",
          clientBuilder,
          clientKey);

  public static AuthOperationFactory createOperationFactory(Context context, AuthApiOptions apiKey) {
    return new AuthOperationFactory(context, apiKey);
  }

}
