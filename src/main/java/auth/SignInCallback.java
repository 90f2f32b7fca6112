/*
 * Turns a successful xb reply into a Bearer token object and continues through signInWithToken;
 * errors are mapped to a Status.
 */
package auth;

import authcore.StatusMapper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.xb;
import com.google.android.gms.internal.firebase_auth_api.zzni;

final class SignInCallback implements ResponseCallback<xb> {
  private final AuthApiClient client;
  private final AuthResultCallback callback;

  SignInCallback(AuthApiClient client, AuthResultCallback callback) {
    this.client = client;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(xb response) {
    xb tokenResponse = response;
    zzni tokenInfo = new zzni(tokenResponse.c(),
        tokenResponse.a(),
        Long.valueOf(tokenResponse.d()),
        "Bearer");
    // Boolean.TRUE is fixed here, where other callbacks pass a value taken from the reply.
    client.signInWithToken(tokenInfo, null, null, Boolean.TRUE, null, callback, this);
  }

  @Override
  public final void onError(String errorMessage) {
    Status status = StatusMapper.toStatus(errorMessage);
    callback.onFailure(status);
  }
}
