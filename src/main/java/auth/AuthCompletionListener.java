/*
 * Bridges an auth operation's outcome to a task completion source. A null status means success,
 * and the result is set directly. A non-null status becomes an error whose form depends on the
 * operation's state: a multi-factor response is checked first, then a stored credential, then the
 * bare status alone.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;

public final class AuthCompletionListener<ResultT, CallbackT> implements ResultCallback2<ResultT> {
    private final AuthOperation<ResultT, CallbackT> operation;
    private final tasks.CompletionSource<ResultT> completionSource;

    public AuthCompletionListener(AuthOperation<ResultT, CallbackT> authOperation, tasks.CompletionSource<ResultT> completionSource) {
        this.operation = authOperation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(ResultT apiResult, Status status) {
        // Checked on every call, so a listener built with a null source fails here rather than at
        // setError or setResult.
        common.Checks.checkNotNull(this.completionSource, "completion source cannot be null");
        if (status != null) {
            AuthOperation<ResultT, CallbackT> authOperation = this.operation;
            if (authOperation.multiFactorResponse != null) {
                tasks.CompletionSource<ResultT> completionSource = this.completionSource;
                FirebaseAuth instance = FirebaseAuth.getInstance(authOperation.firebaseApp);
                AuthOperation<ResultT, CallbackT> authOperation2 = this.operation;
                // For reauthenticateWithCredential and reauthenticateWithCredentialWithData, the
                // operation's user is passed along with the multi-factor response. For any other
                // operation name, such as signInWithCredential, null is passed instead.
                completionSource.setError(AuthResultFactory.fromAuth(instance, authOperation2.multiFactorResponse, ("reauthenticateWithCredential".equals(authOperation2.getOperationName()) || "reauthenticateWithCredentialWithData".equals(this.operation.getOperationName())) ? this.operation.user : null));
                return;
            }
            AuthCredential authCredential = authOperation.credential;
            if (authCredential != null) {
                this.completionSource.setError(AuthResultFactory.fromStatusWithCredential(status, authCredential, authOperation.credentialEmail, authOperation.credentialTenantId));
                return;
            }
            this.completionSource.setError(AuthResultFactory.fromStatus(status));
            return;
        }
        this.completionSource.setResult(apiResult);
    }
}
