/*
 * Validates each incoming parameter object and forwards its fields to an AuthApiClient, wrapping
 * the caller's AuthCallbacks in an AuthResultCallback that logs through one shared logger.
 * Deprecated overloads take plain arguments, pack them into a parameter object and hand off to a
 * typed method, sometimes through two hops. Three methods (deleteUserAccount, reauthenticate and
 * updateEmail) also coordinate with an SmsSessionStore. A request whose id already has a session
 * either joins that session or replaces it, and a new request may carry the store's app hash. The
 * store's sessions are the state shared between calls.
 */
package auth;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth_api.ab;
import com.google.android.gms.internal.firebase_auth_api.bc;
import com.google.android.gms.internal.firebase_auth_api.dc;
import com.google.android.gms.internal.firebase_auth_api.gc;
import com.google.android.gms.internal.firebase_auth_api.hb;
import com.google.android.gms.internal.firebase_auth_api.ra;
import com.google.android.gms.internal.firebase_auth_api.ya;
import com.google.android.gms.internal.firebase_auth_api.zzjs;
import com.google.android.gms.internal.firebase_auth_api.zzju;
import com.google.android.gms.internal.firebase_auth_api.zzjw;
import com.google.android.gms.internal.firebase_auth_api.zzjy;
import com.google.android.gms.internal.firebase_auth_api.zzka;
import com.google.android.gms.internal.firebase_auth_api.zzkc;
import com.google.android.gms.internal.firebase_auth_api.zzke;
import com.google.android.gms.internal.firebase_auth_api.zzkg;
import com.google.android.gms.internal.firebase_auth_api.zzki;
import com.google.android.gms.internal.firebase_auth_api.zzkk;
import com.google.android.gms.internal.firebase_auth_api.zzkm;
import com.google.android.gms.internal.firebase_auth_api.zzko;
import com.google.android.gms.internal.firebase_auth_api.zzkq;
import com.google.android.gms.internal.firebase_auth_api.zzks;
import com.google.android.gms.internal.firebase_auth_api.zzku;
import com.google.android.gms.internal.firebase_auth_api.zzkw;
import com.google.android.gms.internal.firebase_auth_api.zzky;
import com.google.android.gms.internal.firebase_auth_api.zzla;
import com.google.android.gms.internal.firebase_auth_api.zzlc;
import com.google.android.gms.internal.firebase_auth_api.zzle;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzli;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.android.gms.internal.firebase_auth_api.zzlq;
import com.google.android.gms.internal.firebase_auth_api.zzls;
import com.google.android.gms.internal.firebase_auth_api.zzlu;
import com.google.android.gms.internal.firebase_auth_api.zzlw;
import com.google.android.gms.internal.firebase_auth_api.zzly;
import com.google.android.gms.internal.firebase_auth_api.zzma;
import com.google.android.gms.internal.firebase_auth_api.zzmc;
import com.google.android.gms.internal.firebase_auth_api.zznt;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

import logging.Logger;
import validation.Checks;

/**
 * Every override is final and creates its own AuthResultCallback per call; only the SMS session
 * methods let one call's callback be notified through another call's request.
 */
public final class FallbackAuthService extends FirebaseAuthServiceStub {

    /**
     * Shared logger handed to every AuthResultCallback created here and used by
     * shouldAppendAppHash for its warning.
     */
    private static final Logger LOG = new Logger("FirebaseAuth", "FirebaseAuthFallback:");
    /**
     * Client that performs every request; set once in the constructor and used by each typed
     * method.
     */
    private final AuthApiClient requestManager;
    /**
     * Holds in-flight SMS sessions keyed by an id; deleteUserAccount, reauthenticate and
     * updateEmail read and change it, and it supplies the app hash attached to new requests.
     */
    private final SmsSessionStore smsSessionStore;

    /**
     * Builds the request pipeline; the AuthApi and the AuthCheck receive the same ClientConfig
     * singleton, so both work from one configuration.
     */
    public FallbackAuthService(Context context, String apiKey) {
        Checks.notNull(context);
        ClientConfig config = ClientConfig.getInstance();
        // Checks.notEmpty returns its argument, so the API key is validated inline as it is passed
        // to AuthApi.
        AuthApi api = new AuthApi(context, Checks.notEmpty(apiKey), config);
        AuthApiClient requestManager =
                new AuthApiClient(api, new AuthCheck(AuthCheckProvider.getInstance(), config));
        this.requestManager = requestManager;
        // The session store gets the same context as the API but is built separately from the
        // request client.
        this.smsSessionStore = new SmsSessionStore(context);
    }

    /**
     * Decides whether a request gets the app hash: true only for a positive timeout with the flag
     * set, e.g. (60000, true) gives true, while (0, true) or (60000, false) log a warning and give
     * false.
     */
    private static boolean shouldAppendAppHash(long timeoutMillis, boolean autoVerifyOnly) {
        if (timeoutMillis > 0 && autoVerifyOnly) {
            return true;
        }
        LOG.warn("App hash will not be appended to the request.");
        return false;
    }

    @Override
    public final void addIdpCredential(zzjs paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzjs params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.addIdpCredential(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void applyActionCode(String email, AuthCallbacks callbacks) throws RemoteException {
        sendVerificationEmail(email, null, callbacks);
    }

    @Override
    public final void changePassword(zzly paramsWrapper, AuthCallbacks callbacks) {
        zzly params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.changePassword(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void changeEmail(zzky paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzky params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.changeEmail(
                params.a(),
                params.u(),
                params.w(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void checkActionCode(String oobCode, AuthCallbacks callbacks) throws RemoteException {
        zzku paramsWrapper = new zzku(oobCode);
        getAccountInfoUser(paramsWrapper, callbacks);
    }

    @Override
    public final void confirmEmail(zzka paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzka params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.confirmEmail(
                params.a(),
                params.u(),
                params.w(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void confirmPasswordReset(String oobCode, String newPassword, AuthCallbacks callbacks) throws RemoteException {
        zzka paramsWrapper = new zzka(oobCode, newPassword, null);
        confirmEmail(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void confirmPhoneNumber(String id, String paramData, AuthCallbacks callbacks) {
        zzlk paramsWrapper = new zzlk(id, paramData, null);
        reauthenticateWithIdp(paramsWrapper, callbacks);
    }

    @Override
    public final void createAuthUri(zzju paramsWrapper, AuthCallbacks callbacks) {
        zzju params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.createAuthUri(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void createAuthUriRequest(zzkk paramsWrapper, AuthCallbacks callbacks) {
        zzkk params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        Checks.notEmpty(params.a());
        requestManager.createAuthUriRequest(
                params.a(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void createUser(zzkc paramsWrapper, AuthCallbacks callbacks) {
        zzkc params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.createUser(
                params.a(),
                params.u(),
                params.w(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void createUserWithPassword(zzjw paramsWrapper, AuthCallbacks callbacks) {
        zzjw params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.createUserWithPassword(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void deleteAccount(zzjy paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzjy params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.deleteAccount(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void deleteCustomToken(zzkg paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzkg params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.deleteCustomToken(null,
                ya.c(params.w(), params.u().F(),
                        params.u().y(), params.x()), params.w(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void deleteUserAccount(zzlq paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzlq params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        // The same id keys the SMS session and is the second value given to bc.b.
        String id = params.u();
        AuthResultCallback authResultCallback =
                new AuthResultCallback(callback, LOG);
        // A session already open for this id either absorbs this call or is replaced: with y()
        // false the callback joins it and no request is sent, so one reply reaches both callers;
        // with y() true the old session is dropped and a fresh request follows.
        if (smsSessionStore.hasSession(id)) {
            if (!params.y()) {
                smsSessionStore.addCallback(authResultCallback, id);
                return;
            }
            smsSessionStore.removeSession(id);
        }

        // Both values feed shouldAppendAppHash and startSession; e.g. a timeout of 0 skips the
        // hash and logs a warning.
        long timeoutMillis = params.x();
        boolean affix = params.C();
        bc request =
                bc.b(params.a(), params.u(), params.w(),
                        params.A(), params.z());
        // The hash object is attached to the request before sending, and only when
        // shouldAppendAppHash agrees.
        if (shouldAppendAppHash(timeoutMillis, affix)) {
            request.c(new ra(smsSessionStore.getAppHash()));
        }
        // Starting the session before sending means another call for this id that arrives while
        // this request is pending sees hasSession(id) true and is handled by the check above
        // instead of sending again.
        smsSessionStore.startSession(id,
                authResultCallback, timeoutMillis, affix);
        requestManager.deleteUserAccount(request, smsSessionStore.wrapCallback(authResultCallback, id));
    }

    @Override
    @Deprecated
    public final void fetchProvidersForEmail(String email, AuthCallbacks callbacks) {
        // Delegates to setAccountInfo, which requires a non-empty a().
        zzlw paramsWrapper = new zzlw(email);
        setAccountInfo(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void fetchSignInMethods(String email, AuthCallbacks callbacks) throws RemoteException {
        // Delegates to addIdpCredential with null as the second constructor argument.
        zzjs paramsWrapper = new zzjs(email, null);
        addIdpCredential(paramsWrapper, callbacks);
    }

    @Override
    public final void getAccountInfoUser(zzku paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzku params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.getAccountInfo(
                params.a(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void getCurrentUser(AuthCallbacks callbacks) {
        // Checks the callbacks, then delegates to updateProfile with a zzle built from null;
        // updateProfile forwards a() without a check.
        AuthCallbacks callback = Checks.notNull(callbacks);
        zzle paramsWrapper = new zzle(null);
        updateProfile(paramsWrapper, callback);
    }

    @Override
    public final void getOobConfirmationCode(zzkm paramsWrapper, AuthCallbacks callbacks) {
        zzkm params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        requestManager.getOobConfirmationCode(
                params.a(),
                params.u(),
                new AuthResultCallback(callbacks, LOG));
    }

    @Override
    @Deprecated
    public final void getProviders(String email, AuthCallbacks callbacks) {
        // Delegates to updateAccountEmail, which builds a gc from the resulting zzli.
        zzli paramsWrapper = new zzli(email, null);
        updateAccountEmail(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void getRecaptchaConfig(String clientType, AuthCallbacks callbacks) throws RemoteException {
        // Delegates to sendPasswordReset, which forwards a() without a non-empty check.
        zzlc paramsWrapper = new zzlc(clientType);
        sendPasswordReset(paramsWrapper, callbacks);
    }

    @Override
    public final void getRecaptchaParam(zzki paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzki params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.getRecaptchaParam(null, ab.b(params.w(), params.u().F(), params.u().y()), new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void getTokenResult(zzks paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        AuthCallbacks callback = Checks.notNull(callbacks);
        zzks params = Checks.notNull(paramsWrapper);
        PhoneAuthCredential phoneAuthCredential = Checks.notNull(params.u());
        String id = Checks.notEmpty(params.a());
        requestManager.getTokenResult(null, id, PhoneCredentialMapper.map(phoneAuthCredential), new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void handleRecaptcha(zznt paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzla paramsWrapper2 = new zzla(paramsWrapper);
        updateEmail(paramsWrapper2, callbacks);
    }

    @Override
    @Deprecated
    public final void linkWithEmail(String email, String password, AuthCallbacks callbacks) {
        zzju paramsWrapper = new zzju(email, password);
        createAuthUri(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void linkWithPhoneCredential(String paramData, PhoneAuthCredential phoneAuthCredential, AuthCallbacks callbacks) throws RemoteException {
        zzks paramsWrapper = new zzks(paramData, phoneAuthCredential);
        getTokenResult(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void linkWithProvider(String paramData, String paramData2, String paramData3, AuthCallbacks callbacks) {
        zzko paramsWrapper = new zzko(paramData, paramData2, paramData3);
        signInWithIdp(paramsWrapper, callbacks);
    }

    @Override
    public final void reauthenticateWithIdp(zzlk paramsWrapper, AuthCallbacks callbacks) {
        zzlk params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.reauthenticateWithIdp(null, params.a(),
                params.u(), params.w(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void reauthenticate(zzls paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzls params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        // u() is dereferenced here, so a null u() throws NullPointerException before any session
        // check.
        String id = params.u().z();
        AuthResultCallback authResultCallback =
                new AuthResultCallback(callback, LOG);
        if (smsSessionStore.hasSession(id)) {
            if (!params.z()) {
                smsSessionStore.addCallback(authResultCallback, id);
                return;
            }
            smsSessionStore.removeSession(id);
        }

        long timeoutMillis = params.y();
        boolean affix = params.F();
        // dc.b takes six values, two read from u(); the u().z() value serves as both session id
        // and request field.
        dc request =
                dc.b(params.w(), params.u().x(),
                        params.u().z(), params.x(),
                        params.C(), params.A());
        if (shouldAppendAppHash(timeoutMillis, affix)) {
            request.c(new ra(smsSessionStore.getAppHash()));
        }
        // As in deleteUserAccount, the session is registered before the request goes out so
        // concurrent calls for the id are routed through the session check.
        smsSessionStore.startSession(id,
                authResultCallback, timeoutMillis, affix);
        requestManager.reauthenticate(request, smsSessionStore.wrapCallback(authResultCallback, id));
    }

    @Override
    public final void reloadUser(zzkw paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzkw params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.reloadUser(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void resetPassword(String oobCode, AuthCallbacks callbacks) throws RemoteException {
        zzke paramsWrapper = new zzke(oobCode);
        sendEmailLink(paramsWrapper, callbacks);
    }

    @Override
    public final void revokeToken(String providerId, AuthCallbacks callbacks) throws RemoteException {
        sendPasswordResetEmail(providerId, null, callbacks);
    }

    @Override
    public final void sendEmailLink(zzke paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzke params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.sendEmailLink(
                params.a(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void sendPasswordReset(zzlc paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzlc params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.sendPasswordReset(
                params.a(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void sendPasswordResetEmail(String email, ActionCodeSettings actionCodeSettings, AuthCallbacks callbacks) throws RemoteException {
        zzkw paramsWrapper = new zzkw(email, actionCodeSettings);
        reloadUser(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void sendVerificationCode(String email, AuthCallbacks callbacks) {
        zzkk paramsWrapper = new zzkk(email);
        createAuthUriRequest(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void sendVerificationEmail(String email, ActionCodeSettings actionCodeSettings, AuthCallbacks callbacks) throws RemoteException {
        // A null settings argument is replaced by the object from ActionCodeSettings.C(), so F(1)
        // always has a target.
        if (actionCodeSettings == null) {
            actionCodeSettings = ActionCodeSettings.C();
        }
        // F(1) is called on the caller's own instance when one is supplied, not on a copy made
        // here.
        actionCodeSettings.F(1);
        sendSignInLink(email, actionCodeSettings, callbacks);
    }

    @Override
    @Deprecated
    public final void sendSignInLink(String email, ActionCodeSettings actionCodeSettings, AuthCallbacks callbacks) throws RemoteException {
        zzky paramsWrapper = new zzky(email, actionCodeSettings, null);
        changeEmail(paramsWrapper, callbacks);
    }

    @Override
    public final void setAccountInfo(zzlw paramsWrapper, AuthCallbacks callbacks) {
        zzlw params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.setAccountInfo(
                params.a(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void setUserProfile(zzlm paramsWrapper, AuthCallbacks callbacks) {
        zzlm params = Checks.notNull(paramsWrapper);
        Checks.notNull(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.setUserProfile(
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void signInAnonymously(String key, String token, AuthCallbacks callbacks) {
        zzly paramsWrapper = new zzly(key, token);
        changePassword(paramsWrapper, callbacks);
    }

    @Override
    public final void signInWithCredential(zzlg paramsWrapper, AuthCallbacks callbacks) {
        zzlg params = Checks.notNull(paramsWrapper);
        Checks.notNull(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.signInWithCredential(null, params.u(), new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void signInWithCustomToken(zzoi paramsWrapper, AuthCallbacks callbacks) {
        zzlg paramsWrapper2 = new zzlg(paramsWrapper);
        signInWithCredential(paramsWrapper2, callbacks);
    }

    @Override
    @Deprecated
    public final void signInWithEmail(EmailAuthCredential emailAuthCredential, AuthCallbacks callbacks) {
        zzlm paramsWrapper = new zzlm(emailAuthCredential);
        setUserProfile(paramsWrapper, callbacks);
    }

    @Override
    public final void signInWithIdp(zzko paramsWrapper, AuthCallbacks callbacks) {
        zzko params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notEmpty(params.u());
        Checks.notEmpty(params.w());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.signInWithIdp(
                params.a(),
                params.u(),
                params.w(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void signInWithPassword(zzkq paramsWrapper, AuthCallbacks callbacks) {
        zzkq params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        Checks.notNull(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.signInWithPassword(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void signInWithPhone(PhoneAuthCredential phoneAuthCredential, AuthCallbacks callbacks) throws RemoteException {
        zzlo paramsWrapper = new zzlo(phoneAuthCredential, null);
        updatePhoneNumber(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void signInWithToken(String token, zzoi customToken, AuthCallbacks callbacks) {
        zzkq paramsWrapper = new zzkq(token, customToken);
        signInWithPassword(paramsWrapper, callbacks);
    }

    @Override
    public final void unlinkProvider(zzma paramsWrapper, AuthCallbacks callbacks) {
        zzma params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.w());
        Checks.notNull(params.u());
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.updateUserProfile(
                params.w(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void updateAccountEmail(zzli paramsWrapper, AuthCallbacks callbacks) {
        zzli params = Checks.notNull(paramsWrapper);
        Checks.notEmpty(params.a());
        AuthCallbacks callback = Checks.notNull(callbacks);
        gc request = new gc(params.a(), params.u());
        requestManager.updateAccountEmail(request, new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void updateEmail(zzla paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        AuthCallbacks callback = Checks.notNull(callbacks);
        zzla params = Checks.notNull(paramsWrapper);
        zznt user = Checks.notNull(params.u());
        String id = user.w();
        AuthResultCallback authResultCallback =
                new AuthResultCallback(callback, LOG);
        if (smsSessionStore.hasSession(id)) {
            if (!user.y()) {
                smsSessionStore.addCallback(authResultCallback, id);
                return;
            }
            smsSessionStore.removeSession(id);
        }

        long timeoutMillis = user.x();
        boolean affix = user.A();
        if (shouldAppendAppHash(timeoutMillis, affix)) {
            // user.u(...) is called on the same zznt that is later sent, so no separate request
            // object is built.
            user.u(new ra(smsSessionStore.getAppHash()));
        }
        // Registered before sending, as in the other session methods, so a concurrent call for
        // this id joins or replaces this session.
        smsSessionStore.startSession(id,
                authResultCallback, timeoutMillis, affix);
        requestManager.updateEmail(user, smsSessionStore.wrapCallback(authResultCallback, id));
    }

    @Override
    public final void updatePassword(zzlu paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        zzlu params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.updatePassword(
                params.a(),
                params.u(),
                new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void updatePhoneNumber(zzlo paramsWrapper, AuthCallbacks callbacks) throws RemoteException {
        AuthCallbacks callback = Checks.notNull(callbacks);
        zzlo params = Checks.notNull(paramsWrapper);
        PhoneAuthCredential phoneAuthCredential = Checks.notNull(params.u());
        requestManager.updatePhoneNumber(null, PhoneCredentialMapper.map(phoneAuthCredential), new AuthResultCallback(callback, LOG));
    }

    @Override
    public final void updateProfile(zzle paramsWrapper, AuthCallbacks callbacks) {
        zzle params = Checks.notNull(paramsWrapper);
        AuthCallbacks callback = Checks.notNull(callbacks);
        requestManager.updateProfile(params.a(), new AuthResultCallback(callback, LOG));
    }

    @Override
    @Deprecated
    public final void updateProfileRequest(String paramData, UserProfileChangeRequest userProfileChangeRequest, AuthCallbacks callbacks) {
        zzma paramsWrapper = new zzma(userProfileChangeRequest, paramData);
        unlinkProvider(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void verifyCustomToken(String token, String key, AuthCallbacks callbacks) {
        zzjw paramsWrapper = new zzjw(token, key);
        createUserWithPassword(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void verifyEmailLink(String token, AuthCallbacks callbacks) throws RemoteException {
        zzjy paramsWrapper = new zzjy(token, null);
        deleteAccount(paramsWrapper, callbacks);
    }

    @Override
    @Deprecated
    public final void verifyIosClientId(String key, AuthCallbacks callbacks) {
        zzkm paramsWrapper = new zzkm(key, null);
        getOobConfirmationCode(paramsWrapper, callbacks);
    }

    @Override
    public final void verifyPassword(zzmc paramsWrapper, AuthCallbacks callbacks) {
        zzmc params = Checks.notNull(paramsWrapper);
        hb request = hb.c(params.w(), params.a(), params.u());
        requestManager.verifyPassword(request, new AuthResultCallback(callbacks, LOG));
    }

    @Override
    @Deprecated
    public final void verifyPhoneNumber(String clientType, String mask, AuthCallbacks callbacks) {
        zzkc paramsWrapper = new zzkc(clientType, mask, null);
        createUser(paramsWrapper, callbacks);
    }
}
