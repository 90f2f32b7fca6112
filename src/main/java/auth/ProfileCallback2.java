/*
 * Adapts a ResponseCallback to an AuthResultCallback: a successful response goes to
 * onProfileLoaded, and an error JSON string is parsed into a Status passed to onFailure.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zznr;

/**
 * ResponseCallback that forwards its result to an AuthResultCallback.
 */
final class ProfileCallback2 implements ResponseCallback {

    private final AuthResultCallback callback;

    ProfileCallback2(AuthApiClient authApiClient, AuthResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast throws ClassCastException if the response is not a zznr, before the callback
        // sees anything.
        zznr result = (zznr) response;
        callback.onProfileLoaded(result);
    }

    @Override
    public final void onError(String jsonError) {
        Status status = authstatus.StatusParser.parse(jsonError);
        callback.onFailure(status);
    }
}
