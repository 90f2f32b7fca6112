/*
 * Decodes binder transactions for the callback interface named by the descriptor passed to
 * StubBase, turning each into one AuthCallbacks call. The numeric code picks the method. Arguments
 * are read from the parcel in order, either as strings or through ParcelCodec with the matching
 * CREATOR. Subclasses supply the callback methods.
 */
package auth;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.ParcelCodec;
import com.google.android.gms.internal.firebase_auth_api.StubBase;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznr;
import com.google.firebase.auth.PhoneAuthCredential;

public abstract class AuthCallbacksStub
extends StubBase
implements AuthCallbacks {
    public AuthCallbacksStub() {
        super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Codes outside 1 to 15 call no method and return false, which reports the transaction
            // as not handled.
            default: {
                return false;
            }
            case 15: {
                this.onUserInfo(ParcelCodec.createParcelable(parcel, zzmg.CREATOR));
                break;
            }
            case 14: {
                this.onFailureWithInfo(ParcelCodec.createParcelable(parcel, zzme.CREATOR));
                break;
            }
            case 13: {
                this.onComplete();
                break;
            }
            case 12: {
                // The parcel is read in sequence, so the Status must be read before the
                // credential. Swapping the two reads would decode the wrong bytes.
                this.onLinkResult(ParcelCodec.createParcelable(parcel, Status.CREATOR), ParcelCodec.createParcelable(parcel, PhoneAuthCredential.CREATOR));
                break;
            }
            case 11: {
                this.onEmailVerified(parcel.readString());
                break;
            }
            case 10: {
                this.onPhoneCredential(ParcelCodec.createParcelable(parcel, PhoneAuthCredential.CREATOR));
                break;
            }
            case 9: {
                this.onSmsCode(parcel.readString());
                break;
            }
            case 8: {
                this.onError(parcel.readString());
                break;
            }
            case 7: {
                this.onSuccess();
                break;
            }
            case 6: {
                this.onRetrieveUser();
                break;
            }
            case 5: {
                this.onStatus(ParcelCodec.createParcelable(parcel, Status.CREATOR));
                break;
            }
            case 4: {
                this.onRevoke(ParcelCodec.createParcelable(parcel, zznr.CREATOR));
                break;
            }
            case 3: {
                this.onTokenResponse(ParcelCodec.createParcelable(parcel, zzml.CREATOR));
                break;
            }
            case 2: {
                // The same ordering rule applies here: the zzni comes first in the parcel, then
                // the zzmz.
                this.onUserLoaded(ParcelCodec.createParcelable(parcel, zzni.CREATOR), ParcelCodec.createParcelable(parcel, zzmz.CREATOR));
                break;
            }
            case 1: {
                // This is the last case, so having no break simply leaves the switch.
                this.onCreateUser(ParcelCodec.createParcelable(parcel, zzni.CREATOR));
            }
        }
        // Every handled code returns true. The reply parcel is never written, so callers get no
        // reply data.
        return true;
    }
}
