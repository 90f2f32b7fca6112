/*
 * Reauthenticates with email and password. The constructor checks that email and password are not
 * empty and packs both, with extra, into a zzlk request. Each run of the built call installs a new
 * AuthCompletionListener for its completion source, then calls the legacy or the WithData service
 * method according to useLegacyApi. dispatchSuccess builds a user from the returned info and
 * accepts it only when its z() matches the current user's.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

import internal.AuthStateCallback;
import util.Checks;

final class ReauthenticateEmailOperation
extends AuthOperation<Object, AuthStateCallback> {
    private final zzlk request;

    public ReauthenticateEmailOperation(String email, String password, String extra) {
        super(2);
        Checks.checkNotEmpty(email, "email cannot be null or empty");
        Checks.checkNotEmpty(password, "password cannot be null or empty");
        this.request = new zzlk(email, password, extra);
    }

    @Override
    public final String getName() {
        return "reauthenticateWithEmailPasswordWithData";
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall.<AuthServiceClient, Object>builder().run((client, completionSource) -> {
            this.completionListener = new AuthCompletionListener<>(this, completionSource);
            // The legacy call receives only request.a() and request.u(), not the whole request.
            if (this.useLegacyApi) {
                client.getService().reauthenticateWithEmailPassword(this.request.a(), this.request.u(), this.callbacks);
                return;
            }
            client.getService().reauthenticateWithEmailPasswordWithData(this.request, this.callbacks);
        }).build();
    }

    @Override
    public final void dispatchSuccess() {
        zzx updatedUser = AuthOperationFactory.buildUser(this.app, this.userInfo);
        // The comparison ignores case, so "Abc" and "aBC" match. Any mismatch ends in Status
        // 17024, and the callback is not notified.
        if (this.user.z().equalsIgnoreCase(updatedUser.z())) {
            this.callback.onUserUpdated(this.tokenResponse, updatedUser);
            this.setResult(new zzr(updatedUser));
            return;
        }
        this.setFailure(new Status(17024));
    }
}
