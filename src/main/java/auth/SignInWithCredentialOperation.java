/*
 * Signs in with an AuthCredential. The constructor converts the credential and the extra string
 * into a zzlg request, and buildApiCall sends it to the auth service with this operation's
 * callbacks. After sign-in succeeds, onSuccessfulSignIn builds a user from the app and account
 * response. It reports that user, with the token response, to the user callback, then completes
 * with the user wrapped in zzr.
 */
package auth;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

final class SignInWithCredentialOperation extends AuthOperation<Object, authutil.UserCallback> {
    private final zzlg request;

    public SignInWithCredentialOperation(AuthCredential authCredential, String value) {
        super(2);
        common.Checks.checkNotNull(authCredential, "credential cannot be null");
        zzoi assertion = authutil.CredentialConverter.toRequest(authCredential, value);
        this.request = new zzlg(assertion);
    }

    @Override
    public final String getOperationName() {
        return "signInWithCredential";
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall.<AuthServiceClient, Object>builder().run((client, source) -> {
            // Set on each run so that failures reported to the task source can draw on this
            // operation's credential and multi-factor fields.
            completionListener = new AuthCompletionListener<>(this, source);
            // The deprecated service call takes the bare assertion instead of the wrapped request.
            if (useDeprecatedApi) {
                client.getService().signInWithCustomToken(request.u(), callbacks);
                return;
            }
            client.getService().signInWithCredential(request, callbacks);
        }).build();
    }

    @Override
    public final void onSuccessfulSignIn() {
        zzx user = AuthOperationFactory.buildUser(this.firebaseApp, this.accountResponse);
        userCallback.onUserUpdated(this.tokenResponse, user);
        complete(new zzr(user));
    }
}
