/*
 * Continues sign-in after a token response: builds a wa request from the stored
 * EmailAuthCredential and the zzni's y() value, then hands it to
 * AuthApiClient.handleSignInResponse with the same result callback. Error strings are turned into
 * a Status by ErrorMapper and reported through onFailure, so the callback receives a Status rather
 * than the raw string.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.wa;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.firebase.auth.EmailAuthCredential;

import internal.ErrorMapper;

final class EmailCredentialCallback
implements ResponseCallback {
    private final AuthApiClient client;
    private final AuthResultCallback callback;
    private final EmailAuthCredential credential;

    EmailCredentialCallback(AuthApiClient authApiClient, EmailAuthCredential emailAuthCredential, AuthResultCallback authResultCallback) {
        this.client = authApiClient;
        this.credential = emailAuthCredential;
        this.callback = authResultCallback;
    }

    @Override
    public final void onResponse(Object object) {
        zzni tokenResponse = (zzni)object;
        wa signInRequest = new wa(this.credential, tokenResponse.y());
        this.client.handleSignInResponse(signInRequest, this.callback);
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = ErrorMapper.toStatus(errorMessage);
        this.callback.onFailure(status);
    }
}
