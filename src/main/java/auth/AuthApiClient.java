/*
 * Validates arguments and routes each auth request to the shared RpcClient, pairing it with a
 * callback object that holds this client and the caller's AuthResultCallback. Many public methods
 * first pass through fetchTokenInfo, which either hands the parsed token object straight to its
 * callback or refreshes it through sendVerificationCode; that callback then issues the real
 * request. Several callbacks, and handleTokenResponse, end in signInWithToken, which sends a db
 * built from the token before the final result reaches the caller. The AuthCheck decides whether
 * verifyAssertion sets a flag and whether handleTokenResponse failures carry credential details.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import authcore.StatusMapper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.ab;
import com.google.android.gms.internal.firebase_auth_api.bb;
import com.google.android.gms.internal.firebase_auth_api.bc;
import com.google.android.gms.internal.firebase_auth_api.db;
import com.google.android.gms.internal.firebase_auth_api.dc;
import com.google.android.gms.internal.firebase_auth_api.gc;
import com.google.android.gms.internal.firebase_auth_api.hb;
import com.google.android.gms.internal.firebase_auth_api.hc;
import com.google.android.gms.internal.firebase_auth_api.kc;
import com.google.android.gms.internal.firebase_auth_api.mc;
import com.google.android.gms.internal.firebase_auth_api.rb;
import com.google.android.gms.internal.firebase_auth_api.sa;
import com.google.android.gms.internal.firebase_auth_api.vb;
import com.google.android.gms.internal.firebase_auth_api.wa;
import com.google.android.gms.internal.firebase_auth_api.wb;
import com.google.android.gms.internal.firebase_auth_api.ya;
import com.google.android.gms.internal.firebase_auth_api.zb;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznt;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.zzf;
import common.Checks;

public final class AuthApiClient {
    /**
     * Shared transport for every request; callbacks such as ProfileCallback also reach it through
     * this package-visible field to send follow-up requests.
     */
    final RpcClient apiService;
    /**
     * Read only in verifyAssertion and handleTokenResponse, each time through isSatisfied().
     */
    final AuthCheck tokenStore;

    /**
     * Both collaborators are required; the stored values are the ones Checks.nonNull returns.
     */
    public AuthApiClient(RpcClient rpcClient, AuthCheck authChecker) {
        this.apiService = Checks.nonNull(rpcClient);
        this.tokenStore = Checks.nonNull(authChecker);
    }

    /**
     * The hb is created with the constant 4 and the email set through f(). Action code settings
     * are optional here, and null simply skips b(). The request goes through sendRequest, so
     * RequestCallback handles the reply.
     */
    public final void sendSignInLinkToEmail(String str, ActionCodeSettings actionCodeSettings, AuthResultCallback callback) {
        Checks.nonEmpty(str);
        Checks.nonNull(callback);
        hb hbVar = new hb(4);
        hbVar.f(str);
        if (actionCodeSettings != null) {
            hbVar.b(actionCodeSettings);
        }
        sendRequest(hbVar, callback);
    }

    /**
     * Unlike sendSignInLinkToEmail, the hb constructor argument comes from actionCodeSettings.I(),
     * so the settings are dereferenced and must be present. The email goes through d() rather than
     * f(), str2 goes through h(), and SignInLinkCallback handles the reply instead of
     * RequestCallback.
     */
    public final void sendSignInLinkWithId(String str, ActionCodeSettings actionCodeSettings, String str2, AuthResultCallback callback) {
        Checks.nonEmpty(str);
        Checks.nonNull(callback);
        hb hbVar = new hb(actionCodeSettings.I());
        hbVar.d(str);
        hbVar.b(actionCodeSettings);
        hbVar.h(str2);
        this.apiService.sendGetOobCode(hbVar, new SignInLinkCallback(this, callback));
    }

    /**
     * Common sender for sendSignInLinkToEmail and requestOobCode, so both share the
     * RequestCallback reply handling.
     */
    private final void sendRequest(hb request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendGetOobCode(request, new RequestCallback(this, authResultCallback));
    }

    /**
     * The email is resolved to a token object first; EmailLinkSignInCallback carries the link into
     * the follow-up request.
     */
    public final void signInWithEmailLink(String email, String emailLink, AuthResultCallback callback) {
        Checks.nonEmpty(email);
        Checks.nonEmpty(emailLink);
        Checks.nonNull(callback);
        fetchTokenInfo(email, new EmailLinkSignInCallback(this, emailLink, callback));
    }

    /**
     * When G() is true, the token for F() is resolved first and EmailCredentialCallback continues.
     * Otherwise the credential goes straight to handleSignInResponse, wrapped in a wa with a null
     * second argument.
     */
    public final void signInWithEmail(EmailAuthCredential emailAuthCredential, AuthResultCallback authResultCallback) {
        Checks.nonNull(emailAuthCredential);
        Checks.nonNull(authResultCallback);
        if (emailAuthCredential.G()) {
            fetchTokenInfo(emailAuthCredential.F(), new EmailCredentialCallback(this, emailAuthCredential, authResultCallback));
        } else {
            handleSignInResponse(new wa(emailAuthCredential, null), authResultCallback);
        }
    }

    public final void verifyPhoneNumber(String email, zzoi zzoiVar, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonNull(zzoiVar);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(email, new PhoneNumberCallback(this, zzoiVar, authResultCallback));
    }

    /**
     * Package-visible so callbacks can reuse it; sends the wa through sendEmailVerification and
     * answers through TokenRefreshCallback2.
     */
    final void handleSignInResponse(wa request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendEmailVerification(request, new TokenRefreshCallback2(this, authResultCallback));
    }

    /**
     * Sends directly without resolving a token first; the first argument to sendGetAccountInfo is
     * null, and authToken is passed into kc unchecked.
     */
    public final void fetchAccountInfo(Context context, String email, String userId, String authToken, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonEmpty(userId);
        Checks.nonNull(authResultCallback);
        this.apiService.sendGetAccountInfo(null, new kc(email, userId, authToken), new AccountInfoCallback(this, authResultCallback));
    }

    /**
     * userId itself is not checked here, but fetchTokenInfo rejects an empty value through
     * Checks.nonEmpty. ProfileCallback later writes the token into zzyaVar.
     */
    public final void signInWithIdpAndProfile(Context context, ya zzyaVar, String userId, AuthResultCallback authResultCallback) {
        Checks.nonNull(zzyaVar);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(userId, new ProfileCallback(this, zzyaVar, null, authResultCallback));
    }

    /**
     * Common tail for callbacks that have produced fresh token data. It sends a db built from the
     * token's y() value, and AccountUpdateCallback carries every remaining argument. Errors from
     * that request go to listener, not straight to authResultCallback.
     */
    final void signInWithToken(zzni zzniVar, String str, String str2, Boolean bool, zzf zzfVar, AuthResultCallback authResultCallback, ErrorListener listener) {
        Checks.nonNull(zzniVar);
        Checks.nonNull(listener);
        Checks.nonNull(authResultCallback);
        String authToken = zzniVar.y();
        this.apiService.sendVerifyPhoneNumber(new db(authToken), new AccountUpdateCallback(this, listener, str2, str, bool, zzfVar, authResultCallback, zzniVar));
    }

    public final void createUser(Context context, ab request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendCreateUserRequest(null, request, new CreateUserCallback(this, authResultCallback));
    }

    /**
     * When the AuthCheck is satisfied, y(true) is set on the caller's zzoi object before it is
     * sent, so that object is changed in place.
     */
    public final void verifyAssertion(Context context, zzoi zzoiVar, AuthResultCallback authResultCallback) {
        Checks.nonNull(zzoiVar);
        Checks.nonNull(authResultCallback);
        if (this.tokenStore.isSatisfied()) {
            zzoiVar.y(true);
        }
        this.apiService.sendVerifyAssertion(null, zzoiVar, new AssertionCallback(this, authResultCallback));
    }

    public final void signInWithPhone(Context context, mc request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendSetAccountInfo(null, request, new PhoneVerifyCallback(this, authResultCallback));
    }

    /**
     * The token for userId is resolved first; PhoneLinkRequestCallback then carries the mc
     * request, and its context slot is given null.
     */
    public final void linkPhoneCredential(Context context, String userId, mc request, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(userId);
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(userId, new PhoneLinkRequestCallback(this, request, null, authResultCallback));
    }

    public final void requestOobCode(hb request, AuthResultCallback authResultCallback) {
        sendRequest(request, authResultCallback);
    }

    /**
     * Only the request's w() value is checked to be non-empty; the rest of the request is passed
     * through as is.
     */
    public final void signUp(zznt request, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(request.w());
        Checks.nonNull(authResultCallback);
        this.apiService.sendSignUp(request, new ResultCallback(this, authResultCallback));
    }

    /**
     * Only sessionId is checked; oobCode goes into the sa unchecked and may be null or empty.
     */
    public final void resetPassword(String sessionId, String oobCode, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(sessionId);
        Checks.nonNull(authResultCallback);
        this.apiService.sendPasswordReset(new sa(sessionId, oobCode), new SmsCodeCallback(this, authResultCallback));
    }

    /**
     * userId is passed into the single-argument zb constructor without any check.
     */
    public final void deleteAccount(String userId, AuthResultCallback authResultCallback) {
        Checks.nonNull(authResultCallback);
        this.apiService.sendSetAccountName(new zb(userId), new SignInResultHandler(this, authResultCallback));
    }

    /**
     * The zb gets a null third argument. SignInCallback later continues through signInWithToken
     * with Boolean.TRUE.
     */
    public final void signUpWithCredentials(String email, String password, String tenantId, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonEmpty(password);
        Checks.nonNull(authResultCallback);
        zb request = new zb(email, password, null, tenantId);
        this.apiService.sendSetAccountName(request, new SignInCallback(this, authResultCallback));
    }

    public final void signInWithCustomToken(String userId, String token, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(userId);
        Checks.nonEmpty(token);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(userId, new TokenRefreshCallback(this, token, authResultCallback));
    }

    public final void updateAccountField(String token, String value, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(token);
        Checks.nonEmpty(value);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(token, new AccountFieldCallback(this, value, authResultCallback));
    }

    /**
     * apiKey and sessionId must be non-empty, but packageName may be null.
     */
    public final void getProjectConfig(String apiKey, String sessionId, String packageName, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(apiKey);
        Checks.nonEmpty(sessionId);
        Checks.nonNull(authResultCallback);
        this.apiService.sendGetProjectConfig(new rb(apiKey, sessionId, packageName), new TokenCallback(this, authResultCallback));
    }

    public final void refreshToken(String email, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(email, new TokenFetchCallback(this, authResultCallback));
    }

    /**
     * Unlike refreshToken, the token goes straight to sendVerificationCode without the
     * fetchTokenInfo check.
     */
    public final void sendTokenRequest(String token, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(token);
        Checks.nonNull(authResultCallback);
        bb request = new bb(token);
        this.apiService.sendVerificationCode(request, new TokenRequestCallback(this, authResultCallback));
    }

    public final void loadAccount(String token, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(token);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(token, new AccountLoadCallback(this, authResultCallback));
    }

    /**
     * Same two-step pattern as signInWithToken: a db built from the token is sent first, and
     * UserInfoCallback holds the wb to send afterwards.
     */
    final void updateEmail(AuthResultCallback authResultCallback, zzni zzniVar, wb request, ErrorListener errorListener) {
        Checks.nonNull(authResultCallback);
        Checks.nonNull(zzniVar);
        Checks.nonNull(request);
        Checks.nonNull(errorListener);
        String authToken = zzniVar.y();
        this.apiService.sendVerifyPhoneNumber(new db(authToken), new UserInfoCallback(this, errorListener, authResultCallback, zzniVar, request));
    }

    /**
     * deviceToken is set through n() without a check and may be null.
     */
    public final void sendPasswordResetEmail(String email, String deviceToken, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonNull(authResultCallback);
        wb request = new wb();
        request.m(email);
        request.n(deviceToken);
        this.apiService.sendRefreshToken(request, new ResetEmailCallback(this, authResultCallback));
    }

    public final void signOut(String deviceToken, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(deviceToken);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(deviceToken, new SignOutRequestCallback(this, authResultCallback));
    }

    /**
     * Compared with getProjectConfig, the second rb slot is null and sessionId moves to the third
     * slot.
     */
    public final void getProjectConfigWithKey(String apiKey, String sessionId, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(apiKey);
        Checks.nonNull(authResultCallback);
        this.apiService.sendGetProjectConfig(new rb(apiKey, null, sessionId), new ProfileCallback2(this, authResultCallback));
    }

    /**
     * email is not checked here; only the callback is required.
     */
    public final void recoverPassword(String email, AuthResultCallback authResultCallback) {
        Checks.nonNull(authResultCallback);
        this.apiService.sendPasswordRecovery(email, new RecoverPasswordCallback(this, authResultCallback));
    }

    public final void updateUserProfile(String email, UserProfileChangeRequest request, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(email, new ProfileChangeCallback(this, request, authResultCallback));
    }

    public final void updateAccountProfile(dc request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendUpdateProfile(request, new ProfileUpdateCallback(this, authResultCallback));
    }

    /**
     * The token is resolved from deviceToken. email and sessionId travel in UpdateEmailCallback,
     * which puts them into a wb through e() and g().
     */
    public final void updateEmailAndPassword(String email, String sessionId, String deviceToken, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonEmpty(sessionId);
        Checks.nonEmpty(deviceToken);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(deviceToken, new UpdateEmailCallback(this, email, sessionId, authResultCallback));
    }

    public final void verifyEmailLink(String email, String deviceToken, AuthResultCallback authResultCallback) {
        Checks.nonEmpty(email);
        Checks.nonEmpty(deviceToken);
        Checks.nonNull(authResultCallback);
        fetchTokenInfo(deviceToken, new EmailLinkVerifyCallback(this, email, authResultCallback));
    }

    public final void reauthenticate(gc request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendReauthenticate(request, new TokenResponseCallback(this, authResultCallback));
    }

    public final void verifyCustomToken(bc request, AuthResultCallback authResultCallback) {
        Checks.nonNull(request);
        Checks.nonNull(authResultCallback);
        this.apiService.sendVerifyCustomToken(request, new CustomTokenCallback(this, authResultCallback));
    }

    // Uses the cached token when it is still valid, otherwise requests a fresh one first.
    private final void fetchTokenInfo(String token, ResponseCallback<zzni> callback) {
        Checks.nonNull(callback);
        Checks.nonEmpty(token);
        // The string is parsed into a token object locally on every call; no network work is done
        // before the check below.
        zzni user = zzni.x(token);
        if (user.a()) {
            callback.onSuccess(user);
            return;
        }
        // The refresh request is built from the parsed object's u() value. DelegatingCallback
        // forwards the outcome to the original callback.
        String accessToken = user.u();
        bb verificationCode = new bb(accessToken);
        this.apiService.sendVerificationCode(verificationCode, new DelegatingCallback(this, callback));
    }

    /**
     * When l() is true, the response is a failure. Status 17012 is used when a() is true;
     * otherwise the k() string is mapped through StatusMapper. With the AuthCheck satisfied, the
     * failure also carries q(), d() and m() inside a zzme; otherwise only the status is sent. On
     * success, the response is turned into a token object and continues through signInWithToken.
     */
    final void handleTokenResponse(hc authResultCallback, AuthResultCallback authResultCallback2, ErrorListener errorListener) {
        if (authResultCallback.l()) {
            zzf zzfVar = authResultCallback.q();
            String idToken = authResultCallback.d();
            String refreshToken = authResultCallback.m();
            Status status;
            if (authResultCallback.a()) {
                status = new Status(17012);
            } else {
                status = StatusMapper.toStatus(authResultCallback.k());
            }
            if (this.tokenStore.isSatisfied()) {
                authResultCallback2.onFailureWithCredential(new zzme(status, zzfVar, idToken, refreshToken));
                return;
            } else {
                authResultCallback2.onFailure(status);
                return;
            }
        }
        // The token type is fixed to "Bearer", matching the token objects built in the other
        // callbacks.
        zzni user = new zzni(authResultCallback.g(), authResultCallback.c(), Long.valueOf(authResultCallback.i()), "Bearer");
        signInWithToken(user, authResultCallback.f(), authResultCallback.e(), authResultCallback.j(), authResultCallback.q(), authResultCallback2, errorListener);
    }

    /**
     * Returns the original token object unless both a() and c() are non-empty. For example, if a()
     * is empty the input is returned unchanged. Otherwise the new object takes c() first, a()
     * second and d(), and keeps C() from the old object.
     */
    static zzni mergeUserInfo(zzni zzniVar, vb zzvbVar) {
        Checks.nonNull(zzniVar);
        Checks.nonNull(zzvbVar);
        String a2 = zzvbVar.a();
        String c = zzvbVar.c();
        if (TextUtils.isEmpty(a2) || TextUtils.isEmpty(c)) {
            return zzniVar;
        }
        long d = zzvbVar.d();
        return new zzni(c, a2, Long.valueOf(d), zzniVar.C());
    }

    /**
     * Unlike updateEmail, the wb is sent directly through sendRefreshToken with no db step;
     * UserUpdateCallback receives all the other arguments.
     */
    final void updateProfile(AuthResultCallback authResultCallback, zzni zzniVar, zzmz zzmzVar, wb request, ErrorListener errorListener) {
        Checks.nonNull(authResultCallback);
        Checks.nonNull(zzniVar);
        Checks.nonNull(zzmzVar);
        Checks.nonNull(request);
        Checks.nonNull(errorListener);
        this.apiService.sendRefreshToken(request, new UserUpdateCallback(this, request, zzmzVar, authResultCallback, zzniVar, errorListener));
    }
}
