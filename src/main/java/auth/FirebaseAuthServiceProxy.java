/*
 * Client-side Binder proxy that turns each auth request into a Parcel bound for the remote auth
 * service. Every method follows one pattern: take a fresh parcel from newRequestParcel, write the
 * request arguments in a fixed order, write the AuthCallbacks last, then pass the parcel to j with
 * a method-specific integer code. No method reads anything back from the parcel here, and none
 * catches RemoteException, so Binder failures reach the caller. Instances hold no state beyond
 * what the base class keeps from the constructor.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth_api.ParcelCodec;
import com.google.android.gms.internal.firebase_auth_api.ProxyBase;
import com.google.android.gms.internal.firebase_auth_api.zzkk;
import com.google.android.gms.internal.firebase_auth_api.zzko;
import com.google.android.gms.internal.firebase_auth_api.zzkq;
import com.google.android.gms.internal.firebase_auth_api.zzks;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;

public final class FirebaseAuthServiceProxy extends ProxyBase implements IFirebaseAuthService {

    /**
     * Package-private, so only code in the auth package can build one around a remote service's
     * IBinder.
     */
    FirebaseAuthServiceProxy(IBinder delegate) {
        // The descriptor string is handed to the base; under Binder's interface convention it has
        // to match the name the service side expects, so changing it breaks the pairing.
        super(delegate, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    /**
     * Parcel data is read back strictly in write order, so the phone number must come before the
     * callbacks; reordering the writes would misalign what the service reads.
     */
    @Override
    public final void sendVerificationCode(String phoneNumber, AuthCallbacks callbacks)
            throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(phoneNumber);
        // Callbacks go last in every method here, after all request arguments, so the receiving
        // side can rely on that position.
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(1, parcel);
    }

    /**
     * Writes three values in order: the token string, the zzoi options as a parcelable, then the
     * callbacks.
     */
    @Override
    public final void signInWithToken(String firebaseToken, zzoi options, AuthCallbacks callbacks)
            throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(firebaseToken);
        ParcelCodec.writeParcelable(parcel, options);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(12, parcel);
    }

    /**
     * Same shape as signInWithToken without the leading string: one parcelable request, then
     * callbacks, under code 103.
     */
    @Override
    public final void signInWithCredential(zzlg credential, AuthCallbacks callbacks)
            throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, credential);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(103, parcel);
    }

    /**
     * signInWithPhone and signInWithEmail differ only in the credential type written and the code
     * passed to j.
     */
    @Override
    public final void signInWithPhone(PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, credential);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(23, parcel);
    }

    @Override
    public final void signInWithEmail(EmailAuthCredential credential, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, credential);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(29, parcel);
    }

    /**
     * Unlike signInWithToken, this writes only the zzoi options with no token string before them,
     * and uses code 3.
     */
    @Override
    public final void signInWithCustomToken(zzoi options, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, options);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(3, parcel);
    }

    @Override
    public final void signInWithIdp(zzko request, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(111, parcel);
    }

    @Override
    public final void signInWithPassword(zzkq request, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(112, parcel);
    }

    /**
     * Two strings written positionally, phone number then verify code; swapping the writes would
     * silently swap the values the service reads.
     */
    @Override
    public final void confirmPhoneNumber(String phoneNumber, String verifyCode, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(phoneNumber);
        parcel.writeString(verifyCode);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(8, parcel);
    }

    /**
     * Three plain strings with nothing in the parcel to tell them apart, so argument order is the
     * only contract with the service.
     */
    @Override
    public final void linkWithProvider(String rpcIn, String rawCred, String tokenId, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(rpcIn);
        parcel.writeString(rawCred);
        parcel.writeString(tokenId);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(11, parcel);
    }

    /**
     * Mixes kinds: the rpc string goes first, then the credential as a parcelable, then callbacks.
     */
    @Override
    public final void linkWithPhoneCredential(String rpc, PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(rpc);
        ParcelCodec.writeParcelable(parcel, credential);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(24, parcel);
    }

    /**
     * This and the remaining methods each wrap a single parcelable request plus callbacks; only
     * the request type and the code differ.
     */
    @Override
    public final void createAuthUriRequest(zzkk request, AuthCallbacks callbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, callbacks);
        j(101, parcel);
    }

    @Override
    public final void getTokenResult(zzks request, AuthCallbacks authCallbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, authCallbacks);
        j(124, parcel);
    }

    @Override
    public final void updatePhoneNumber(zzlo request, AuthCallbacks authCallbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, authCallbacks);
        j(123, parcel);
    }

    @Override
    public final void reauthenticateWithIdp(zzlk request, AuthCallbacks authCallbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, authCallbacks);
        j(108, parcel);
    }

    @Override
    public final void setUserProfile(zzlm request, AuthCallbacks authCallbacks) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongBinder(parcel, authCallbacks);
        j(129, parcel);
    }
}
