/*
 * Obtains an access-token result from a refresh string as an AuthOperation. The string is required
 * at construction and wrapped in a zzkk; buildTaskCall sends either its a() value or the whole
 * request. dispatchResult fills a missing u() on the returned token info from that same string,
 * notifies the token listener, then completes the task.
 */
package auth;

import android.text.TextUtils;

import authcore.OperationCallbacks;
import authtoken.AccessTokenResult;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzkk;
import common.Checks;

final class RefreshTokenTask extends AuthOperation<AccessTokenResult, OperationCallbacks> {
    private final zzkk request;

    public RefreshTokenTask(String refreshToken) {
        // The constant 1 is passed to AuthOperation, unlike the 2 used by the sign-in tasks.
        super(1);
        // Empty or null input fails here with the given message, before any request object exists.
        Checks.nonEmptyWithMessage(refreshToken, "refresh token cannot be null");
        this.request = new zzkk(refreshToken);
    }

    @Override
    public final String getOperationName() {
        return "getAccessToken";
    }

    @Override
    public final TaskApiCall<AuthServiceClient, AccessTokenResult> buildTaskCall() {
        return TaskApiCall.<AuthServiceClient, AccessTokenResult>builder().run((client, taskCompletionSource) -> {
            this.completionListener = new AuthCompletionListener<>(this, taskCompletionSource);
            if (this.useCompactCalls) {
                client.getService().getAccessTokenCompact(this.request.a(), this.serviceCallbacks);
            } else {
                client.getService().getAccessToken(this.request, this.serviceCallbacks);
            }
        }).build();
    }

    @Override
    public final void dispatchResult() {
        // If the returned token info has an empty u(), it is filled from request.a(), so the
        // listener always receives a non-empty value there.
        if (TextUtils.isEmpty(this.tokenInfo.u())) {
            this.tokenInfo.w(this.request.a());
        }
        this.tokenListener.onTokenUpdated(this.tokenInfo, this.currentUser);
        // The task result is built only from the token info's y() value.
        AccessTokenResult tokenResult = com.google.firebase.auth.internal.d_2.a(this.tokenInfo.y());
        setResult(tokenResult);
    }
}
