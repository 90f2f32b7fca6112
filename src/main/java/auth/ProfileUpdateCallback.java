/*
 * After a token response, builds a wb request by calling c with the response's y() value and then
 * g with the stored token on whatever c returns. It then hands the callback, the token response,
 * the request and this callback itself to AuthApiClient.updateEmail. Error strings become a Status
 * through ErrorMapper and go to onFailure.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.wb;
import com.google.android.gms.internal.firebase_auth_api.zzni;

import internal.ErrorMapper;

final class ProfileUpdateCallback implements ResponseCallback {
    private final AuthApiClient client;
    private final AuthResultCallback callback;
    private final String token;

    ProfileUpdateCallback(AuthApiClient authApiClient, String token, AuthResultCallback authResultCallback) {
        this.client = authApiClient;
        this.token = token;
        this.callback = authResultCallback;
    }

    @Override
    public final void onResponse(Object object) {
        zzni tokenResponse = (zzni)object;
        String idToken = tokenResponse.y();
        wb request = new wb();
        request.c(idToken).g(this.token);
        this.client.updateEmail(this.callback, tokenResponse, request, this);
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = ErrorMapper.toStatus(errorMessage);
        this.callback.onFailure(status);
    }
}
