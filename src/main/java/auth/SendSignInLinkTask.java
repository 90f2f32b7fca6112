/*
 * Runs sendSignInLinkToEmail as an AuthOperation built from an EmailAuthCredential. The credential
 * is required and wrapped in a zzlm; buildTaskCall sends either its u() value through the compact
 * call or the full request. dispatchResult follows the same order as PhoneSignInTask: build the
 * user, notify the token listener, then complete the task with a zzr.
 */
package auth;

import authcore.OperationCallbacks;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import common.Checks;

final class SendSignInLinkTask extends AuthOperation<Object, OperationCallbacks> {
    private final zzlm request;

    public SendSignInLinkTask(EmailAuthCredential emailAuthCredential) {
        super(2);
        // A null credential fails here with a message, before the zzlm is built.
        Checks.nonNullWithMessage(emailAuthCredential, "credential cannot be null");
        this.request = new zzlm(emailAuthCredential);
    }

    @Override
    public final String getOperationName() {
        return "sendSignInLinkToEmail";
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildTaskCall() {
        return TaskApiCall.<AuthServiceClient, Object>builder().run((client, taskCompletionSource) -> {
            // Bound before the service call so that replies through serviceCallbacks reach this
            // task's completion source.
            this.completionListener = new AuthCompletionListener<>(this, taskCompletionSource);
            if (this.useCompactCalls) {
                client.getService()
                        .sendSignInLinkToEmailCompact(this.request.u(), this.serviceCallbacks);
            } else {
                client.getService()
                        .sendSignInLinkToEmail(this.request, this.serviceCallbacks);
            }
        }).build();
    }

    @Override
    public final void dispatchResult() {
        // Uses the app and account data already stored on the operation; the token listener is
        // notified before the result is set.
        zzx user = AuthOperationFactory.buildUser(this.app, this.accountResponse);
        this.tokenListener.onTokenUpdated(this.tokenInfo, user);
        zzr result = new zzr(user);
        setResult(result);
    }
}
