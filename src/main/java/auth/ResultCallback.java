/*
 * Connects a ResponseCallback to an AuthResultCallback. A success result is cast to tb and its a()
 * value goes to onSignUpResponse. An error message is mapped to a Status by StatusMapper and goes
 * to onFailure.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.tb;

import support.StatusMapper;

final class ResultCallback implements ResponseCallback {
    private final AuthResultCallback listener;

    ResultCallback(AuthApiClient authApiClient, AuthResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        // tb is the response type of RpcClient.sendSignUp. A result of any other type throws
        // ClassCastException here.
        tb resp = (tb) result;
        this.listener.onSignUpResponse(resp.a());
    }

    @Override
    public final void onError(String error) {
        Status status = StatusMapper.fromErrorMessage(error);
        this.listener.onFailure(status);
    }
}
