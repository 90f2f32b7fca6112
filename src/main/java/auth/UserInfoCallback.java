/*
 * Handles a user lookup response by taking the first user from the zzmx list. It hands that user,
 * with the stored token and wb info, to the repository's updateProfile along with the result
 * callback and error listener. Errors from the service go straight to the error listener.
 */
package auth;

import com.google.android.gms.internal.firebase_auth_api.wb;
import com.google.android.gms.internal.firebase_auth_api.zzmx;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;

import java.util.List;

final class UserInfoCallback implements ResponseCallback {
    private final AuthApiClient repository;
    private final ErrorListener listener;
    private final AuthResultCallback callback;
    private final zzni currentUser;
    private final wb userInfo;

    UserInfoCallback(AuthApiClient authApiClient, ErrorListener errorListener, AuthResultCallback authResultCallback, zzni token, wb info) {
        this.repository = authApiClient;
        this.listener = errorListener;
        this.callback = authResultCallback;
        this.currentUser = token;
        this.userInfo = info;
    }

    @Override
    public final void onSuccess(Object apiResponse) {
        zzmx response = (zzmx) apiResponse;
        List<zzmz> users = response.u();
        // A null or empty list ends the flow with a "No users" error and no repository call.
        if (users == null || users.isEmpty()) {
            this.listener.onError("No users");
            return;
        }
        // Only the first user is used, and any others are ignored.
        zzmz firstUser = users.get(0);
        this.repository.updateProfile(this.callback, this.currentUser, firstUser, this.userInfo, this.listener);
    }

    @Override
    public final void onError(String errorMessage) {
        this.listener.onError(errorMessage);
    }
}
