/*
 * Handles the reply to a phone-link request. A non-empty f() in the reply fails with a phone
 * credential attached; otherwise a Bearer token object is built and handed to signInWithToken,
 * with the stored listener catching any later errors.
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.lc;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.firebase.auth.PhoneAuthCredential;

final class PhoneLinkCallback implements ResponseCallback<lc> {
  private final PhoneLinkRequestCallback handler;
  private final ResponseCallback callback;

  PhoneLinkCallback(PhoneLinkRequestCallback handler, ResponseCallback callback) {
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(lc response) {
    lc tokenResponse = response;
    // Status 17025 is reported together with a credential built from g() and f(). Control returns
    // early, so no sign-in follows.
    if (!TextUtils.isEmpty(tokenResponse.f())) {
      Status status = new Status(17025);
      handler.callback.onFailureWithPhoneCredential(status, PhoneAuthCredential.C(tokenResponse.g(), tokenResponse.f()));
      return;
    }
    zzni tokenInfo = new zzni(tokenResponse.c(),
        tokenResponse.a(),
        Long.valueOf(tokenResponse.d()),
        "Bearer");
    PhoneLinkRequestCallback linkHandler = handler;
    // "phone" fills the str2 slot of signInWithToken, and the wrapped callback serves as its
    // ErrorListener.
    linkHandler.client.signInWithToken(tokenInfo,
        null,
        "phone",
        tokenResponse.e(),
        null,
        linkHandler.callback,
        callback);
  }

  @Override
  public final void onError(String errorMessage) {
    // Errors are forwarded unmapped, unlike callbacks that convert them to a Status themselves.
    callback.onError(errorMessage);
  }
}
