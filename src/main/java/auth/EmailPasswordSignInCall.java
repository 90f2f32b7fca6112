/*
 * Signs in with email and password. The constructor checks the arguments and packs them into a
 * zzlk request, createCallHandler sends that request to the service, and handleSuccess builds the
 * user, notifies the callback and sets the task result.
 */
package auth;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

import support.SignInCallback;
import validation.Validate;

final class EmailPasswordSignInCall extends AuthOperation<Object, SignInCallback> {

    private final zzlk request;

    public EmailPasswordSignInCall(String email, String password, String tenantId) {
        super(2);
        Validate.notEmpty(email, "email cannot be null or empty");
        Validate.notEmpty(password, "password cannot be null or empty");
        this.request = new zzlk(email, password, tenantId);
    }

    @Override
    public final String getOperationName() {
        return "signInWithEmailAndPassword";
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> createCallHandler() {
        return TaskApiCall.<AuthServiceClient, Object>builder()
                .run((clientService, executor) -> {

                    // A new completion listener is bound to each run's executor before the request
                    // is sent.
                    this.completionListener = new AuthCompletionListener<>(this, executor);
                    // When legacyMode is set, request.a() and request.u() are passed as separate
                    // arguments. Otherwise the whole zzlk goes to the WithData method. Both report
                    // back through serviceCallback.
                    if (this.legacyMode) {
                        clientService.getService().signInWithEmailAndPassword(request.a(), request.u(), this.serviceCallback);
                    } else {
                        clientService.getService().signInWithEmailAndPasswordWithData(this.request, this.serviceCallback);
                    }
                }).build();
    }

    @Override
    public final void handleSuccess() {
        // Reads the inherited userInfo and tokenResponse. The callback receives the token and the
        // user before setResult completes the operation with a zzr that wraps the same user.
        zzx u = AuthOperationFactory.buildUser(app, userInfo);
        resultCallback.onAuthenticated(tokenResponse, u);
        setResult(new zzr(u));
    }

}
