/*
 * Reauthenticates with a phone credential. The constructor checks that the credential is not null,
 * replaces it with the result of its A(false), and wraps that with extra in a zzlo request. Each
 * run of the built call installs a new AuthCompletionListener for its completion source, then
 * calls the legacy or the WithData service method according to useLegacyApi. dispatchSuccess
 * builds a user from the returned info and accepts it only when its z() matches the current
 * user's, ignoring case.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

import internal.AuthStateCallback;
import util.Checks;

final class ReauthenticatePhoneOperation
extends AuthOperation<Object, AuthStateCallback> {
    private final zzlo request;

    public ReauthenticatePhoneOperation(PhoneAuthCredential phoneAuthCredential, String extra) {
        super(2);
        Checks.checkNotNull(phoneAuthCredential, "credential cannot be null");
        phoneAuthCredential = phoneAuthCredential.A(false);
        this.request = new zzlo(phoneAuthCredential, extra);
    }

    @Override
    public final String getName() {
        return "reauthenticateWithPhoneCredentialWithData";
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall.<AuthServiceClient, Object>builder().run((client, completionSource) -> {
            this.completionListener = new AuthCompletionListener<>(this, completionSource);
            if (this.useLegacyApi) {
                // The legacy call receives only request.u(), not the whole request.
                client.getService().reauthenticateWithPhoneCredential(this.request.u(), this.callbacks);
                return;
            }
            client.getService().reauthenticateWithPhoneCredentialWithData(this.request, this.callbacks);
        }).build();
    }

    @Override
    public final void dispatchSuccess() {
        zzx updatedUser = AuthOperationFactory.buildUser(this.app, this.userInfo);
        if (this.user.z().equalsIgnoreCase(updatedUser.z())) {
            this.callback.onUserUpdated(this.tokenResponse, updatedUser);
            this.setResult(new zzr(updatedUser));
            return;
        }
        // A mismatch, for example "Abc" against "Abd", fails the task with Status 17024 and skips
        // both onUserUpdated and setResult.
        this.setFailure(new Status(17024));
    }
}
