/*
 * Creates one authentication operation per public call (sign-in, credential linking,
 * reauthentication and a token task), configures it through chained setters with the app, the user
 * where there is one, and callbacks, and submits it through the inherited enqueue or execute.
 * Every returned task passes through attachContinuation, so a failure with RetryableCallException
 * gets one more run through UserErrorContinuation. The client connection is started once, in the
 * constructor, and its Future is kept in initFuture; connect() hands that same Future to later
 * callers. buildUser turns an account response into a zzx user and is called from operations'
 * success handlers, such as EmailPasswordSignInCall.handleSuccess.
 */
package auth;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.i4_2;
import com.google.android.gms.internal.firebase_auth_api.j9;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzno;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzt;
import com.google.firebase.auth.internal.zzx;
import com.google.firebase.auth.internal.zzz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import core.App;
import support.InfoConverter;
import support.SignInCallback;
import support.UserCallback;
import tasks.Task;
import tasks.Tasks;
import token.TokenResult;
import validation.Validate;

public final class AuthOperationFactory extends ApiClientHolder<ApiRequest> {

    private final Context context;
    private final ApiRequest request;
    /**
     * The pending connection from the constructor's connect() call. It is final and set exactly
     * once, so every later connect() returns this Future and never starts a second ConnectTask.
     */
    private final Future<ClientConnection<ApiRequest>> initFuture;

    AuthOperationFactory(Context context, ApiRequest request) {
        this.context = context;
        this.request = request;
        // When connect() runs here, initFuture is still null, so it takes the submit branch. The
        // Future it returns becomes the cached one.
        this.initFuture = connect();
    }

    @Override
    final Future<ClientConnection<ApiRequest>> connect() {

        // The cached Future is returned whether or not the connection has finished, so callers
        // share the same pending result.
        Future<ClientConnection<ApiRequest>> clientFuture = this.initFuture;
        if (clientFuture != null) {
            return clientFuture;
        }
        // Submits a ConnectTask built from the request and the context to the object returned by
        // i4_2.a().i(j9.b). The connection is then made asynchronously, and callers block or chain
        // on the returned Future.
        return i4_2.a().i(j9.b)
                .submit(new ConnectTask(this.request, this.context));
    }

    public final Task<Object> signInWithCredential(App app, AuthCredential credential,
                                                   String tenantId, SignInCallback callback) {
        // Sign-in operations get only setApp and setCallback: there is no user to attach and no
        // separate failure callback.
        SignInWithCredentialOperation operation = (SignInWithCredentialOperation) new SignInWithCredentialOperation(credential, tenantId)
                .setApp(app)
                .setCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> signInWithEmailCredential(App app,
                                                        EmailAuthCredential credential,
                                                        SignInCallback callback) {
        // Takes the whole EmailAuthCredential, and unlike the other sign-in methods passes no
        // tenant id.
        SendSignInLinkTask operation = (SendSignInLinkTask) new SendSignInLinkTask(credential)
                .setApp(app)
                .setCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> linkCredential(App app,
                                             FirebaseUser user,
                                             AuthCredential credential,
                                             UserCallback callback) {
        // Null arguments are rejected before user.F() is called below, so a null user fails here
        // rather than with a later dereference.
        Validate.notNull(app);
        Validate.notNull(credential);
        Validate.notNull(user);
        Validate.notNull(callback);
        List<String> providers = user.F();

        // If the list from user.F() already contains credential.u(), no request is sent. The task
        // fails at once with the exception that AuthResultFactory builds from status 17015. A null
        // list skips this check.
        if (providers != null && providers.contains(credential.u())) {
            return Tasks.forException(AuthResultFactory.toException(
                    new Status(17015)
            ));
        }

        // Dispatch on the credential's runtime type. Email credentials split on H(), phone
        // credentials get LinkPhoneOperation, and every other credential falls through to
        // LinkCredentialOperation.
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential emailCredential = (EmailAuthCredential) credential;

            // H() false selects LinkEmailOperation and H() true selects LinkEmailLinkOperation.
            // Both are given the same app, user and callback.
            if (!emailCredential.H()) {
                // The same UserCallback is installed as both the success callback and the failure
                // callback, as in every user-bound operation in this class.
                LinkEmailOperation operation = (LinkEmailOperation) new LinkEmailOperation(emailCredential)
                        .setApp(app)
                        .setUser(user)
                        .setCallback(callback)
                        .setFailureCallback(callback);
                return attachContinuation(enqueue(operation), operation);
            }

            LinkEmailLinkOperation operation = (LinkEmailLinkOperation) new LinkEmailLinkOperation(emailCredential)
                    .setApp(app)
                    .setUser(user)
                    .setCallback(callback)
                    .setFailureCallback(callback);
            return attachContinuation(enqueue(operation), operation);
        }
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
            // PhoneAuthSupport.init() runs before every phone operation is built: here, in
            // signInWithPhoneCredential and in reauthenticateWithPhone.
            PhoneAuthSupport.init();
            LinkPhoneOperation operation = (LinkPhoneOperation) new LinkPhoneOperation(phoneCredential)
                    .setApp(app)
                    .setUser(user)
                    .setCallback(callback)
                    .setFailureCallback(callback);
            return attachContinuation(enqueue(operation), operation);
        }

        Validate.notNull(app);
        Validate.notNull(credential);
        Validate.notNull(user);
        Validate.notNull(callback);
        // Fallback for any credential that is neither an EmailAuthCredential nor a
        // PhoneAuthCredential.
        LinkCredentialOperation operation = (LinkCredentialOperation) new LinkCredentialOperation(credential)
                .setApp(app)
                .setUser(user)
                .setCallback(callback)
                .setFailureCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<TokenResult> fetchSignInMethods(App app,
                                                      FirebaseUser user,
                                                      String email,
                                                      UserCallback callback) {
        // Builds a RefreshTokenTask from the email argument and submits it with execute() instead
        // of enqueue(). It is the only method here whose task is typed Task<TokenResult>.
        RefreshTokenTask operation = (RefreshTokenTask) new RefreshTokenTask(email)
                .setApp(app)
                .setUser(user)
                .setCallback(callback)
                .setFailureCallback(callback);

        return attachContinuation(execute(operation), operation);
    }

    private final <ResultT> Task<ResultT> attachContinuation(Task<ResultT> task,
                                                             TaskApiCall<AuthServiceClient, ResultT> call) {
        // The continuation is given the same call object, so if the task fails with
        // RetryableCallException it can rerun that call's withPendingTask() variant through this
        // factory's execute(). Success and other failures pass through unchanged.
        return task.continueWithTask(new UserErrorContinuation(this, call));
    }

    public final Task<Object> signInWithPhoneCredential(App app,
                                                        PhoneAuthCredential credential,
                                                        String tenantId,
                                                        SignInCallback callback) {
        PhoneAuthSupport.init();
        // Unlike email sign-in, phone sign-in forwards a tenantId along with the credential.
        PhoneSignInTask operation = (PhoneSignInTask) new PhoneSignInTask(credential, tenantId)
                .setApp(app)
                .setCallback(callback);
        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> reauthenticateWithCredential(App app,
                                                           FirebaseUser user,
                                                           AuthCredential credential,
                                                           String tenantId,
                                                           UserCallback callback) {
        // Generic reauthentication. It does not branch on the credential type the way
        // linkCredential does, so every credential type goes to the same operation.
        ReauthenticateCredentialOperation operation = (ReauthenticateCredentialOperation) new ReauthenticateCredentialOperation(credential, tenantId)
                .setApp(app)
                .setUser(user)
                .setCallback(callback)
                .setFailureCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> reauthenticateWithEmail(App app,
                                                      FirebaseUser user,
                                                      EmailAuthCredential credential,
                                                      UserCallback callback) {

        // The email-credential variant takes no tenantId.
        ReauthenticateEmailCredentialOperation operation = (ReauthenticateEmailCredentialOperation) new ReauthenticateEmailCredentialOperation(credential)
                .setApp(app)
                .setUser(user)
                .setCallback(callback)
                .setFailureCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> reauthenticateWithPhone(App app,
                                                      FirebaseUser user,
                                                      PhoneAuthCredential credential,
                                                      String tenantId,
                                                      UserCallback callback) {
        PhoneAuthSupport.init();
        ReauthenticatePhoneOperation operation = (ReauthenticatePhoneOperation) new ReauthenticatePhoneOperation(credential, tenantId)
                .setApp(app)
                .setUser(user)
                .setCallback(callback)
                .setFailureCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> updateEmailPassword(App app,
                                                  FirebaseUser user,
                                                  String email,
                                                  String password,
                                                  String tenantId,
                                                  UserCallback callback) {
        // Builds a ReauthenticateEmailOperation from plain email, password and tenantId strings
        // rather than from a credential object.
        ReauthenticateEmailOperation operation = (ReauthenticateEmailOperation) new ReauthenticateEmailOperation(email, password, tenantId)
                .setApp(app)
                .setUser(user)
                .setCallback(callback)
                .setFailureCallback(callback);

        return attachContinuation(enqueue(operation), operation);
    }

    public final Task<Object> signInWithEmailPassword(App app,
                                                      String email,
                                                      String password,
                                                      String tenantId,
                                                      SignInCallback callback) {
        // The constructor of EmailPasswordSignInCall checks email and password with
        // Validate.notEmpty. A null or empty value is therefore caught here, before enqueue is
        // called and before any task exists.
        EmailPasswordSignInCall operation = (EmailPasswordSignInCall) new EmailPasswordSignInCall(email, password, tenantId)
                .setApp(app)
                .setCallback(callback);
        return attachContinuation(enqueue(operation), operation);
    }

    /**
     * Requires a non-null app and response. The list starts with a zzt built from the whole
     * response and tagged "firebase", followed by one zzt for each entry of response.O(). A null
     * or empty O() leaves only that first entry. For example, two entries in O() give a
     * three-element list.
     */
    static zzx buildUser(App app, zzmz response) {
        Validate.notNull(app);
        Validate.notNull(response);
        List<zzt> users = new ArrayList();
        users.add(new zzt(response, "firebase"));
        List<zzno> providerUsers = response.O();
        if (providerUsers != null && !providerUsers.isEmpty()) {
            for (int i = 0; i < providerUsers.size(); i++) {
                users.add(new zzt((zzno) providerUsers.get(i)));
            }
        }
        zzx user = new zzx(app, users);
        // The zzx then receives a zzz built from M() and L(), then N(), Q(), and R() after
        // conversion by InfoConverter.
        user.O(new zzz(response.M(), response.L()));
        user.Q(response.N());
        user.P(response.Q());
        user.I(InfoConverter.convert(response.R()));
        return user;
    }

}
