/*
 * Turns a successful token response into a sign-in: the xb response is repackaged as a zzni with
 * token type "Bearer" and passed back to the owning AuthApiClient, while errors become a Status
 * for the wrapped callback.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.xb;
import com.google.android.gms.internal.firebase_auth_api.zzni;

import errors.ErrorStatuses;

final class SignInResultHandler implements ResponseCallback {
    private final AuthApiClient owner;
    private final AuthResultCallback callback;

    SignInResultHandler(AuthApiClient owner, AuthResultCallback authResultCallback) {
        this.owner = owner;
        this.callback = authResultCallback;
    }

    @Override
    public final void onSuccess(Object signUpNewUserTokenResponse) {
        xb response = (xb) signUpNewUserTokenResponse;
        // d() is boxed to Long for the zzni constructor.
        zzni user = new zzni(response.c(), response.a(), Long.valueOf(response.d()), "Bearer");
        owner.signInWithToken(user, null, null, Boolean.TRUE, null, callback, this);
    }

    @Override
    public final void onError(String error) {
        Status status = ErrorStatuses.fromError(error);
        callback.onVerificationFailed(status);
    }
}
