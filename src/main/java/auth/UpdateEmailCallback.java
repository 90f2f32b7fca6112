/*
 * Second step of updateEmailAndPassword. Once the token is resolved, it builds a wb from the
 * token's y(), the email and the second string, and hands it to updateEmail with itself as the
 * error listener.
 */
package auth;

import authcore.StatusMapper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.wb;
import com.google.android.gms.internal.firebase_auth_api.zzni;

final class UpdateEmailCallback implements ResponseCallback<zzni> {
  private final AuthApiClient client;
  private final String email;
  private final String password;
  private final AuthResultCallback resultCallback;

  UpdateEmailCallback(AuthApiClient client, String email, String password, AuthResultCallback resultCallback) {
    this.client = client;
    this.email = email;
    this.password = password;
    this.resultCallback = resultCallback;
  }

  @Override
  public final void onSuccess(zzni tokenInfo) {
    zzni tokenInfo2 = tokenInfo;
    // The wb is built fresh for each success, so no request state is shared between calls.
    wb request = new wb();
    request.c(tokenInfo2.y())
        .e(email)
        .g(password);
    // Passing this as the ErrorListener means errors from the follow-up requests become Status
    // failures through onError below.
    client.updateEmail(resultCallback, tokenInfo2, request, this);
  }

  @Override
  public final void onError(String errorMessage) {
    Status status = StatusMapper.toStatus(errorMessage);
    resultCallback.onFailure(status);
  }
}
