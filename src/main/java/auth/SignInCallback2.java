/*
 * Passes the e() value of a vb response to the callback's onResult. Error strings are mapped to a
 * Status through ErrorMapper and passed to onFailure. The AuthApiClient argument is not stored.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.vb;

import internal.ErrorMapper;

final class SignInCallback2 implements ResponseCallback {
    private final AuthResultCallback callback;

    SignInCallback2(AuthApiClient authApiClient, AuthResultCallback authResultCallback) {
        this.callback = authResultCallback;
    }

    @Override
    public final void onResponse(Object object) {
        vb response = (vb)object;
        this.callback.onResult(response.e());
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = ErrorMapper.toStatus(errorMessage);
        this.callback.onFailure(status);
    }
}
