/*
 * Runs after the token is resolved for signInWithIdpAndProfile. It writes the token into the ya
 * request and sends it through sendSignInRequest; IdpSignInCallback reads client and callback
 * through this object's package-visible fields.
 */
package auth;

import android.content.Context;

import authcore.StatusMapper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.ya;
import com.google.android.gms.internal.firebase_auth_api.zzni;

final class ProfileCallback implements ResponseCallback<zzni> {
  final AuthApiClient client;
  private final ya request;
  private final Context context;
  final AuthResultCallback callback;

  ProfileCallback(AuthApiClient client,
                  ya request,
                  Context context,
                  AuthResultCallback callback) {
    this.client = client;
    this.request = request;
    // The context field is set to null whatever argument is given.
    this.context = null;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(zzni tokenInfo) {
    // The request is changed in place before sending, so it must not be shared with another
    // in-flight call.
    request.b(tokenInfo.y());
    client.apiService.sendSignInRequest(
        null,
        request,
        new IdpSignInCallback(this));
  }

  @Override
  public final void onError(String errorMessage) {
    Status status = StatusMapper.toStatus(errorMessage);
    callback.onFailure(status);
  }
}
