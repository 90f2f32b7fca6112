/*
 * Lets the ServiceApi defined in AuthApiConstants create its client. Each call builds a new
 * AuthServiceClientImpl, passing the context, looper, setup, options and both listeners through
 * unchanged.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import api.ServiceApi;
import common.ClientSetup;
import connection.ConnectionListener;
import connection.FailureListener;

final class AuthClientFactory extends ServiceApi.ClientBuilder<AuthServiceClient, AuthApiOptions> {
  AuthClientFactory() {}

  @Override
  public final ServiceApi.Client buildClient(Context context,
                   Looper looper,
                   ClientSetup clientSettings,
                   AuthApiOptions apiOptions,
                   ConnectionListener connectionListener,
                   FailureListener failureListener) {
    AuthApiOptions options = apiOptions;
    return new AuthServiceClientImpl(context,
        looper,
        clientSettings,
        options,
        connectionListener,
        failureListener);
  }
}
