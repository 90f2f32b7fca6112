/*
 * Adapts a service response to the result handler. On success, the response is cast to zzml and
 * delivered as a token response; an error message becomes a Status failure.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzml;

final class SmsCodeCallback implements ResponseCallback {
    private final AuthResultCallback handler;

    SmsCodeCallback(AuthApiClient authApiClient, AuthResultCallback authResultCallback) {
        this.handler = authResultCallback;
    }

    @Override
    public final void onSuccess(Object apiResponse) {
        // Any other response type throws ClassCastException here.
        zzml code = (zzml) apiResponse;
        handler.deliverTokenResponse(code);
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = authutil.StatusUtils.fromErrorMessage(errorMessage);
        handler.deliverFailure(status);
    }
}
