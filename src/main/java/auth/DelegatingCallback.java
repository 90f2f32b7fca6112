/*
 * Forwards responses and errors unchanged to another ResponseCallback. Each response is cast to
 * zzni first, so a response of any other type fails with ClassCastException before it reaches the
 * delegate.
 */
package auth;

import com.google.android.gms.internal.firebase_auth_api.zzni;

final class DelegatingCallback implements ResponseCallback {
    private final ResponseCallback delegate;

    DelegatingCallback(AuthApiClient authApiClient, ResponseCallback responseCallback) {
        this.delegate = responseCallback;
    }

    @Override
    public final void onResponse(Object object) {
        object = (zzni)object;
        this.delegate.onResponse(object);
    }

    @Override
    public final void onError(String errorMessage) {
        this.delegate.onError(errorMessage);
    }
}
