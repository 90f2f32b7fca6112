/*
 * Forwards a response to the result handler. Success is delivered with no payload, and an error
 * message is converted to a Status failure.
 */
package auth;

import com.google.android.gms.common.api.Status;

final class ReauthCallback implements ResponseCallback {
    private final AuthResultCallback handler;

    ReauthCallback(AuthApiClient authApiClient, AuthResultCallback authResultCallback) {
        this.handler = authResultCallback;
    }

    @Override
    public final void onSuccess(Object apiResponse) {
        // The response object itself is discarded.
        handler.deliverResult(null);
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = authutil.StatusUtils.fromErrorMessage(errorMessage);
        handler.deliverFailure(status);
    }
}
