/*
 * On success, turns a zzom response into a zzni token and continues sign-in through the
 * repository, passing itself along as the last argument. On error, it reports a Status failure to
 * the result callback.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzom;

final class TokenResponseCallback implements ResponseCallback {
    private final AuthApiClient repository;
    private final AuthResultCallback callback;

    TokenResponseCallback(AuthApiClient authApiClient, AuthResultCallback authResultCallback) {
        this.repository = authApiClient;
        this.callback = authResultCallback;
    }

    @Override
    public final void onSuccess(Object apiResponse) {
        zzom tokenResponse = (zzom) apiResponse;
        // The token type is fixed to "Bearer". Three zzom values fill the other fields, with the
        // third boxed as a Long.
        zzni token = new zzni(tokenResponse.w(), tokenResponse.a(), Long.valueOf(tokenResponse.x()), "Bearer");
        this.repository.signInWithToken(token, null, null, tokenResponse.y(), null, this.callback, this);
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = authutil.StatusUtils.fromErrorMessage(errorMessage);
        this.callback.deliverFailure(status);
    }
}
