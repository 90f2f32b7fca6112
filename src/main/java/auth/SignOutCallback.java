/*
 * Handles an nc reply for EmailLinkSignInCallback. It needs both a() and c(); the expiry comes
 * from nb.a applied to a() rather than from a reply field. The result then continues through
 * signInWithToken with Boolean.FALSE.
 */
package auth;

import android.text.TextUtils;

import authcore.StatusMapper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.nb;
import com.google.android.gms.internal.firebase_auth_api.nc;
import com.google.android.gms.internal.firebase_auth_api.zzni;

final class SignOutCallback implements ResponseCallback<nc> {
  private final EmailLinkSignInCallback handler;

  SignOutCallback(EmailLinkSignInCallback handler) {
    this.handler = handler;
  }

  @Override
  public final void onSuccess(nc response) {
    nc optionsResponse = response;
    // If either field is empty, the failure status is mapped from a fixed string rather than from
    // a server message.
    if (TextUtils.isEmpty(optionsResponse.a()) || TextUtils.isEmpty(optionsResponse.c())) {
      handler.callback.onFailure(StatusMapper.toStatus("INTERNAL_SUCCESS_SIGN_OUT"));
      return;
    }
    // The expiry is derived from the a() string itself, not read from the reply.
    long expiresIn = nb.a(optionsResponse.a());
    zzni tokenInfo = new zzni(optionsResponse.c(),
        optionsResponse.a(),
        Long.valueOf(expiresIn),
        "Bearer");
    EmailLinkSignInCallback signInHandler = handler;
    signInHandler.client.signInWithToken(tokenInfo,
        null,
        null,
        Boolean.FALSE,
        null,
        signInHandler.callback,
        this);
  }

  @Override
  public final void onError(String errorMessage) {
    Status status = StatusMapper.toStatus(errorMessage);
    handler.callback.onFailure(status);
  }
}
