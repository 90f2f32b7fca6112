/*
 * Handles a token response in one of two ways: forwards a pending result to the
 * AuthResultCallback, or builds a zzni token and hands it to AuthApiClient.signInWithToken; error
 * JSON becomes a Status sent to onFailure.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.va;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzni;

/**
 * ResponseCallback that handles a token response.
 */
final class TokenRefreshCallback2 implements ResponseCallback {

    private final AuthApiClient client;
    private final AuthResultCallback callback;

    TokenRefreshCallback2(AuthApiClient client, AuthResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        va tokenResponse = (va) response;
        // The return keeps the pending case from also starting a sign-in.
        if (tokenResponse.i()) {
            callback.onPendingResult(new zzmg(tokenResponse.g(), tokenResponse.f(), null));
            return;
        }
        // The token type string is fixed to Bearer, and e() is boxed to Long for the constructor.
        zzni token = new zzni(
                tokenResponse.c(),
                tokenResponse.a(),
                Long.valueOf(tokenResponse.e()),
                "Bearer");
        // Passes this callback object itself as the last argument, next to the caller's
        // AuthResultCallback, with null for three other arguments.
        client.signInWithToken(token, null, null, tokenResponse.d(), null, callback, this);
    }

    @Override
    public final void onError(String jsonError) {
        Status status = authstatus.StatusParser.parse(jsonError);
        callback.onFailure(status);
    }
}
