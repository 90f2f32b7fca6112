/*
 * Turns a successful lc reply into a Bearer token object and continues through signInWithToken;
 * error strings are mapped to a Status and reported as failure.
 */
package auth;

import authcore.StatusMapper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.lc;
import com.google.android.gms.internal.firebase_auth_api.zzni;

final class PhoneVerifyCallback implements ResponseCallback<lc> {
  private final AuthApiClient client;
  private final AuthResultCallback callback;

  PhoneVerifyCallback(AuthApiClient client, AuthResultCallback callback) {
    this.client = client;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(lc response) {
    lc tokenResponse = response;
    zzni tokenInfo = new zzni(tokenResponse.c(),
        tokenResponse.a(),
        Long.valueOf(tokenResponse.d()),
        "Bearer");
    // Passes itself as the ErrorListener, so errors in the follow-up request are mapped the same
    // way as errors in this one.
    client.signInWithToken(tokenInfo,
        null,
        null,
        tokenResponse.e(),
        null,
        callback,
        this);
  }

  @Override
  public final void onError(String errorMessage) {
    Status status = StatusMapper.toStatus(errorMessage);
    callback.onFailure(status);
  }
}
