/*
 * Client-side binder proxy for the auth callbacks interface. Each callback writes its arguments
 * into a fresh parcel from newRequestParcel and hands it to m with a fixed integer code. The
 * descriptor string given to the base constructor names the remote interface these calls target.
 * Codes 1 through 15 are each used by exactly one method, so the code, not the method name,
 * identifies the callback once the parcel leaves this class. Arguments are written in the order of
 * the method's parameters, and whoever reads the parcel must take them back in that same order.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.ParcelCodec;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznr;
import com.google.firebase.auth.PhoneAuthCredential;

public final class AuthCallbackProxy extends com.google.android.gms.internal.firebase_auth_api.ProxyBase implements AuthCallbacks {
    AuthCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    @Override
    public final void onFailureWithInfo(zzme info) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, info);
        m(14, parcel);
    }

    @Override
    public final void onComplete() throws RemoteException {
        // Callbacks without arguments still send a fresh parcel. Only the code, 13 here, tells
        // this apart from onSuccess (7) and onRetrieveUser (6).
        m(13, newRequestParcel());
    }

    @Override
    public final void onEmailVerified(String str) throws RemoteException {
        Parcel parcel = newRequestParcel();
        // Strings are written directly on the parcel, while Parcelable arguments go through
        // ParcelCodec.
        parcel.writeString(str);
        m(11, parcel);
    }

    @Override
    public final void onError(String str) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(str);
        // Code 8 carries a single string, as codes 9 and 11 do, so only the code tells an error
        // from an SMS code or a verified email.
        m(8, parcel);
    }

    @Override
    public final void onLinkResult(Status status, PhoneAuthCredential phoneAuthCredential) throws RemoteException {
        Parcel parcel = newRequestParcel();
        // Status is written before the credential, and the reader must take them in this order.
        ParcelCodec.writeParcelable(parcel, status);
        ParcelCodec.writeParcelable(parcel, phoneAuthCredential);
        m(12, parcel);
    }

    @Override
    public final void onPhoneCredential(PhoneAuthCredential phoneAuthCredential) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, phoneAuthCredential);
        m(10, parcel);
    }

    @Override
    public final void onRetrieveUser() throws RemoteException {
        m(6, newRequestParcel());
    }

    @Override
    public final void onRevoke(zznr response) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, response);
        m(4, parcel);
    }

    @Override
    public final void onSmsCode(String str) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(str);
        m(9, parcel);
    }

    @Override
    public final void onStatus(Status status) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, status);
        m(5, parcel);
    }

    @Override
    public final void onSuccess() throws RemoteException {
        m(7, newRequestParcel());
    }

    @Override
    public final void onTokenResponse(zzml response) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, response);
        m(3, parcel);
    }

    @Override
    public final void onUserInfo(zzmg info) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, info);
        m(15, parcel);
    }

    @Override
    public final void onCreateUser(zzni token) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelCodec.writeParcelable(parcel, token);
        m(1, parcel);
    }

    @Override
    public final void onUserLoaded(zzni token, zzmz user) throws RemoteException {
        Parcel parcel = newRequestParcel();
        // Token then user go under code 2; onCreateUser sends the same token type alone under code
        // 1.
        ParcelCodec.writeParcelable(parcel, token);
        ParcelCodec.writeParcelable(parcel, user);
        m(2, parcel);
    }
}
