/*
 * Runs a phone-number sign-in as an AuthOperation. buildTaskCall sends either the compact form,
 * just request.u(), or the full zzlo to the service, with the completion listener bound to the
 * task first. Once the operation has its token and account data, dispatchResult builds the user,
 * notifies the token listener and completes the task with a zzr.
 */
package auth;

import authcore.OperationCallbacks;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import common.Checks;

final class PhoneSignInTask extends AuthOperation<Object, OperationCallbacks> {

  private final zzlo request;

  public PhoneSignInTask(PhoneAuthCredential phoneAuthCredential, String str) {
    // The constant 2 is passed to AuthOperation unchanged, as SendSignInLinkTask also does.
    super(2);
    Checks.nonNull(phoneAuthCredential);
    this.request = new zzlo(phoneAuthCredential, str);
  }

  @Override
  public final String getOperationName() {
    return "signInWithPhoneNumber";
  }

  @Override
  public final TaskApiCall<AuthServiceClient, Object> buildTaskCall() {
    return TaskApiCall.<AuthServiceClient, Object>builder().run((client, taskCompletionSource) -> {
      // The listener is installed before the service call, so any callback delivered through
      // serviceCallbacks can complete this task source.
      this.completionListener = new AuthCompletionListener<>(this, taskCompletionSource);
      if (this.useCompactCalls) {
        client.getService()
            .signInWithPhoneNumberCompact(this.request.u(), this.serviceCallbacks);
      } else {
        client.getService()
            .signInWithPhoneNumber(this.request, this.serviceCallbacks);
      }
    }).build();
  }

  @Override
  public final void dispatchResult() {
    // The token listener is notified before setResult, so stored token data is updated before the
    // task completes.
    zzx user = AuthOperationFactory.buildUser(app, accountResponse);
    this.tokenListener.onTokenUpdated(this.tokenInfo, user);
    zzr result = new zzr(user);
    setResult(result);
  }
}
