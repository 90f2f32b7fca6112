/*
 * Declares the transport contract for authentication requests. Each of the 20 abstract methods
 * takes one request object and a ResponseCallback typed with the matching response type. Every
 * method returns void, so results and errors arrive only through the callback. Callback adapters
 * such as ResultCallback and TokenCallback depend on those types, casting the untyped result back
 * to tb and zznr.
 */
package auth;

import android.content.Context;

import com.google.android.gms.internal.firebase_auth_api.ab;
import com.google.android.gms.internal.firebase_auth_api.ac;
import com.google.android.gms.internal.firebase_auth_api.bb;
import com.google.android.gms.internal.firebase_auth_api.bc;
import com.google.android.gms.internal.firebase_auth_api.cc;
import com.google.android.gms.internal.firebase_auth_api.db;
import com.google.android.gms.internal.firebase_auth_api.dc;
import com.google.android.gms.internal.firebase_auth_api.gc;
import com.google.android.gms.internal.firebase_auth_api.hb;
import com.google.android.gms.internal.firebase_auth_api.hc;
import com.google.android.gms.internal.firebase_auth_api.jc;
import com.google.android.gms.internal.firebase_auth_api.kb;
import com.google.android.gms.internal.firebase_auth_api.kc;
import com.google.android.gms.internal.firebase_auth_api.lc;
import com.google.android.gms.internal.firebase_auth_api.mc;
import com.google.android.gms.internal.firebase_auth_api.nc;
import com.google.android.gms.internal.firebase_auth_api.oc;
import com.google.android.gms.internal.firebase_auth_api.rb;
import com.google.android.gms.internal.firebase_auth_api.sa;
import com.google.android.gms.internal.firebase_auth_api.ta;
import com.google.android.gms.internal.firebase_auth_api.tb;
import com.google.android.gms.internal.firebase_auth_api.va;
import com.google.android.gms.internal.firebase_auth_api.vb;
import com.google.android.gms.internal.firebase_auth_api.wa;
import com.google.android.gms.internal.firebase_auth_api.wb;
import com.google.android.gms.internal.firebase_auth_api.xa;
import com.google.android.gms.internal.firebase_auth_api.xb;
import com.google.android.gms.internal.firebase_auth_api.ya;
import com.google.android.gms.internal.firebase_auth_api.za;
import com.google.android.gms.internal.firebase_auth_api.zb;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmx;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznr;
import com.google.android.gms.internal.firebase_auth_api.zznt;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.android.gms.internal.firebase_auth_api.zzom;

public abstract class RpcClient {

    /**
     * The first five methods also take an Android Context, which each implementation receives
     * alongside the request. The rest take only the request and the callback.
     */
    public abstract void sendSignInRequest(
            Context context,
            ya signInRequest,
            ResponseCallback<xa> responseCallback
    );

    public abstract void sendCreateUserRequest(
            Context context,
            ab accountCreationRequest,
            ResponseCallback<za> responseCallback
    );

    public abstract void sendVerifyAssertion(
            Context context,
            zzoi karBlob,
            ResponseCallback<hc> responseCallback
    );

    public abstract void sendGetAccountInfo(
            Context context,
            kc getAccountInfoRequest,
            ResponseCallback<jc> responseCallback
    );

    public abstract void sendSetAccountInfo(
            Context context,
            mc setAccountInfoRequest,
            ResponseCallback<lc> responseCallback
    );

    /**
     * From here on, no Context is passed.
     */
    public abstract void sendPasswordReset(
            sa resetPasswordRequest,
            ResponseCallback<zzml> responseCallback
    );

    /**
     * Typed with Void, so success carries no payload. sendPasswordRecovery does the same.
     */
    public abstract void sendDeleteAccount(
            ta deleteAccountRequest,
            ResponseCallback<Void> responseCallback
    );

    public abstract void sendEmailVerification(
            wa verifyAccountRequest,
            ResponseCallback<va> responseCallback
    );

    /**
     * The parameter name matches the one in sendReauthenticate, but the types differ: bb and zzni
     * here, gc and zzom there.
     */
    public abstract void sendVerificationCode(
            bb verifyPasswordRequest,
            ResponseCallback<zzni> responseCallback
    );

    public abstract void sendVerifyPhoneNumber(
            db verifyPhoneNumberRequest,
            ResponseCallback<zzmx> responseCallback
    );

    public abstract void sendGetOobCode(
            hb createAuthUriRequest,
            ResponseCallback<kb> responseCallback
    );

    /**
     * zznr is the type that TokenCallback.onSuccess casts to before calling onProjectConfig.
     */
    public abstract void sendGetProjectConfig(
            rb getProjectConfigRequest,
            ResponseCallback<zznr> responseCallback
    );

    /**
     * tb is the type that ResultCallback.onSuccess casts to before passing a() to
     * onSignUpResponse.
     */
    public abstract void sendSignUp(
            zznt signupNewUserRequest,
            ResponseCallback<tb> responseCallback
    );

    public abstract void sendRefreshToken(
            wb getAccessTokenRequest,
            ResponseCallback<vb> responseCallback
    );

    public abstract void sendSetAccountName(
            zb setFirebaseDisplayNameRequest,
            ResponseCallback<xb> responseCallback
    );

    public abstract void sendVerifyCustomToken(
            bc verifyCustomTokenRequest,
            ResponseCallback<ac> verifyCustomTokenResponseCallback
    );

    public abstract void sendUpdateProfile(
            dc updateProfileRequest,
            ResponseCallback<cc> responseCallback
    );

    public abstract void sendReauthenticate(
            gc verifyPasswordRequest,
            ResponseCallback<zzom> responseCallback
    );

    public abstract void sendCheckEmailExistence(
            oc checkEmailRequest,
            ResponseCallback<nc> responseCallback
    );

    /**
     * The only method that takes a plain String instead of a request object.
     */
    public abstract void sendPasswordRecovery(
            String accountEmail,
            ResponseCallback<Void> responseCallback
    );
}
