/*
 * Binder interface for the remote auth service. Every method returns void, may throw
 * RemoteException and takes AuthCallbacks as its last parameter. Results therefore come back only
 * through callback methods such as onTokenResponse, onStatus or onFailureWithInfo, never as return
 * values. Deprecated methods take loose values such as strings, credentials or ActionCodeSettings.
 * The current ones, apart from applyActionCode and revokeToken, take one request object whose type
 * differs per method. Several names are close, such as updateProfile, updateProfileRequest and
 * setUserProfile, so choose a call by its request type, not its name.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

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

public interface IFirebaseAuthService extends IInterface {
    /**
     * One of two current methods taking a bare string; revokeToken is the other.
     */
    void applyActionCode(String value, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Not interchangeable with deleteUserAccount, which takes a zzlq instead of this zzjy.
     */
    void deleteAccount(zzjy request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void signInWithCustomToken(zzoi request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void verifyPhoneNumber(String first, String second, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void linkWithPhoneCredential(String value, PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void updateProfileRequest(String value, UserProfileChangeRequest profileChange, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzle; updateProfileRequest and setUserProfile use other inputs and cannot receive
     * this request.
     */
    void updateProfile(zzle request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void getCurrentUser(AuthCallbacks callbacks) throws RemoteException;
    /**
     * Differs from createAuthUriRequest, which takes a zzkk rather than this zzju.
     */
    void createAuthUri(zzju request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzmc, while signInWithPassword and createUserWithPassword take zzkq and zzjw, so the
     * password calls do not share a request type.
     */
    void verifyPassword(zzmc request, AuthCallbacks callbacks) throws RemoteException;
    void sendPasswordReset(zzlc request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void verifyEmailLink(String value, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void verifyCustomToken(String first, String second, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void signInWithEmail(EmailAuthCredential credential, AuthCallbacks callbacks) throws RemoteException;
    void changePassword(zzly request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void verifyIosClientId(String value, AuthCallbacks callbacks) throws RemoteException;
    void signInWithIdp(zzko request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void resetPassword(String value, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void sendPasswordResetEmail(String value, ActionCodeSettings settings, AuthCallbacks callbacks) throws RemoteException;
    void reauthenticateWithIdp(zzlk request, AuthCallbacks callbacks) throws RemoteException;
    void getRecaptchaParam(zzki request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * One of three email-change calls with distinct request types: zzla here, zzli for
     * updateAccountEmail and zzky for changeEmail.
     */
    void updateEmail(zzla request, AuthCallbacks callbacks) throws RemoteException;
    void reloadUser(zzkw request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void handleRecaptcha(zznt request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void sendVerificationCode(String value, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void getRecaptchaConfig(String value, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void checkActionCode(String value, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void sendVerificationEmail(String value, ActionCodeSettings settings, AuthCallbacks callbacks) throws RemoteException;
    void getTokenResult(zzks request, AuthCallbacks callbacks) throws RemoteException;
    void setAccountInfo(zzlw request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void confirmPhoneNumber(String first, String second, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void signInWithToken(String value, zzoi request, AuthCallbacks callbacks) throws RemoteException;
    void unlinkProvider(zzma request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzlu, while changePassword takes a zzly; the two requests are separate types.
     */
    void updatePassword(zzlu request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void signInAnonymously(String first, String second, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void getProviders(String value, AuthCallbacks callbacks) throws RemoteException;
    void getAccountInfoUser(zzku request, AuthCallbacks callbacks) throws RemoteException;
    void addIdpCredential(zzjs request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzls; reauthenticateWithIdp takes a zzlk instead.
     */
    void reauthenticate(zzls request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzlq; deleteAccount is the zzjy form.
     */
    void deleteUserAccount(zzlq request, AuthCallbacks callbacks) throws RemoteException;
    void signInWithPassword(zzkq request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void sendSignInLink(String value, ActionCodeSettings settings, AuthCallbacks callbacks) throws RemoteException;
    void sendEmailLink(zzke request, AuthCallbacks callbacks) throws RemoteException;
    void changeEmail(zzky request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void linkWithEmail(String first, String second, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void linkWithProvider(String first, String second, String third, AuthCallbacks callbacks) throws RemoteException;
    void confirmEmail(zzka request, AuthCallbacks callbacks) throws RemoteException;
    void createUser(zzkc request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void confirmPasswordReset(String first, String second, AuthCallbacks callbacks) throws RemoteException;
    void createUserWithPassword(zzjw request, AuthCallbacks callbacks) throws RemoteException;
    void getOobConfirmationCode(zzkm request, AuthCallbacks callbacks) throws RemoteException;
    void deleteCustomToken(zzkg request, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void signInWithPhone(PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void fetchProvidersForEmail(String value, AuthCallbacks callbacks) throws RemoteException;
    @Deprecated
    void fetchSignInMethods(String value, AuthCallbacks callbacks) throws RemoteException;
    void updatePhoneNumber(zzlo request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzlm, distinct from the zzle that updateProfile takes.
     */
    void setUserProfile(zzlm request, AuthCallbacks callbacks) throws RemoteException;
    void updateAccountEmail(zzli request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Current path used by SignInWithCredentialOperation with the zzlg built from the credential;
     * its deprecated branch goes to signInWithCustomToken instead.
     */
    void signInWithCredential(zzlg request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Takes a zzkk; createAuthUri takes a zzju.
     */
    void createAuthUriRequest(zzkk request, AuthCallbacks callbacks) throws RemoteException;
    /**
     * Not deprecated despite taking a bare string, like applyActionCode.
     */
    void revokeToken(String value, AuthCallbacks callbacks) throws RemoteException;
}
