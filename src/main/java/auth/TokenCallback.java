/*
 * Connects a ResponseCallback to an AuthResultCallback. A success result is cast to zznr and
 * passed whole to onProjectConfig. An error message becomes a Status through StatusMapper and goes
 * to onFailure.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zznr;

import support.StatusMapper;

final class TokenCallback implements ResponseCallback {
    private final AuthResultCallback listener;

    TokenCallback(AuthApiClient authApiClient, AuthResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        // zznr is the response type of RpcClient.sendGetProjectConfig. Any other result type
        // throws ClassCastException.
        zznr resp = (zznr) result;
        this.listener.onProjectConfig(resp);
    }

    @Override
    public final void onError(String error) {
        Status status = StatusMapper.fromErrorMessage(error);
        this.listener.onFailure(status);
    }
}
