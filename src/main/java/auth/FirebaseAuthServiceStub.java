/*
 * Receives Binder transactions sent to the IFirebaseAuthService interface and turns each one into
 * a call on a handler method that a concrete subclass supplies. For every transaction code,
 * dispatchTransaction reads that code's arguments from the incoming Parcel in a fixed order. It
 * reads the callback binder last and resolves it to an in-process AuthCallbacks object when one is
 * registered, or else wraps it in an AuthCallbackProxy. The handlers receive no reply parcel; the
 * callback is the only channel handed to them for sending results back. Codes 1 to 29 and the
 * blocks from 101 upward are reached through nested default branches, and any other code makes the
 * method return false.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth_api.ParcelCodec;
import com.google.android.gms.internal.firebase_auth_api.StubBase;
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

/**
 * Abstract because the handler methods called from dispatchTransaction are left to a subclass.
 * This class only unmarshals arguments and routes them by code. It holds no fields, so it keeps no
 * state between transactions.
 */
public abstract class FirebaseAuthServiceStub extends StubBase implements IFirebaseAuthService {
    public FirebaseAuthServiceStub() {
        // The descriptor handed to StubBase names the service interface this stub answers for. It
        // differs from the callback descriptor that dispatchTransaction uses to look up callback
        // binders; the two strings are not interchangeable.
        super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    // Unmarshals the arguments of each transaction code and dispatches to the matching service method.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every case assigns this from the binder it reads last, before it calls the handler. A
        // null value means the sender wrote a null binder, and the handler receives that null
        // unchanged, so handlers must be ready for a missing callback.
        AuthCallbacks rcb;
        // Only codes 25, 26 and 28 fill this. Each reads an ActionCodeSettings between the leading
        // string and the callback binder; no other case touches it.
        ActionCodeSettings acs;
        // Codes 1 to 29 are matched here. Every other code goes to the default branch, which
        // switches again on the next block of codes. Example: code 130 passes the defaults of the
        // first four switches and matches in the fifth.
        switch (code) {
            // Wire layout: one string, then the callback binder. Parcel reads are positional, so
            // the sender must write the string before the binder; any other order would misread
            // the bytes.
            case 1: {
                String value = data.readString();
                // readStrongBinder yields null when the sender wrote a null binder, and the check
                // below turns that into a null callback rather than a lookup.
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    // queryLocalInterface returns the object attached under the callback
                    // descriptor only when the binder lives in this process; for a binder from
                    // another process it returns null.
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    // An AuthCallbacks from the same process is used directly, so the handler's
                    // callback calls are ordinary method calls with no parceling.
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        // A remote binder, or a local one that is not an AuthCallbacks, is wrapped
                        // in an AuthCallbackProxy, which the handler can use as an AuthCallbacks.
                        // The same null, local and proxy resolution repeats in every case below.
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                // The handler runs on whichever thread called dispatchTransaction, and
                // writeNoException is reached only after it returns. A handler that blocks
                // therefore holds the transaction open.
                sendVerificationCode(value, rcb);
                break;
            }
            // The layout is identical to code 1: one string, then the callback binder. A parcel
            // written for one of these codes but sent under the other still parses cleanly and
            // reaches the other handler.
            case 2: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                getProviders(value, rcb);
                break;
            }
            // Wire layout: a zzoi rebuilt by ParcelCodec from its CREATOR, then the callback
            // binder. The whole encoding of the object must come before the binder for the binder
            // read to line up.
            case 3: {
                zzoi tok = ParcelCodec.createParcelable(data, zzoi.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                signInWithCustomToken(tok, rcb);
                break;
            }
            // Three values in order: a string, a UserProfileChangeRequest, then the callback
            // binder. Example: a parcel holding a string, a request and a binder from another
            // process yields updateProfileRequest(string, request, new AuthCallbackProxy(binder)).
            case 4: {
                String value = data.readString();
                UserProfileChangeRequest r = ParcelCodec.createParcelable(data, UserProfileChangeRequest.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                updateProfileRequest(value, r, rcb);
                break;
            }
            // Two strings, then the binder. first and second keep the order in which the sender
            // wrote them and reach linkWithEmail in that order, so swapping them on the sending
            // side swaps the handler's arguments.
            case 5: {
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                linkWithEmail(first, second, rcb);
                break;
            }
            // Two strings and the binder, the same shape as code 5. Only the code number decides
            // whether verifyCustomToken or linkWithEmail receives them.
            case 6: {
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                verifyCustomToken(first, second, rcb);
                break;
            }
            // Two strings read in sequence, then the callback binder. The strings go positionally
            // to verifyPhoneNumber.
            case 7: {
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                verifyPhoneNumber(first, second, rcb);
                break;
            }
            // Another two-string layout, the same as codes 5 to 7. The strings go to
            // confirmPhoneNumber in the order they were read.
            case 8: {
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                confirmPhoneNumber(first, second, rcb);
                break;
            }
            // One string, then the callback binder. If the sender wrote a null string, readString
            // returns null, and that null is passed on as the value.
            case 9: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                verifyIosClientId(value, rcb);
                break;
            }
            // Single-string layout shared with codes 1, 2, 9 and others. The value goes straight
            // to applyActionCode.
            case 10: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                applyActionCode(value, rcb);
                break;
            }
            // The only case that reads three strings before the binder. All three must be present
            // in the parcel, in the order first, second, third, for the binder read to find the
            // binder.
            case 11: {
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                linkWithProvider(first, second, third, rcb);
                break;
            }
            // A string followed by a zzoi, then the binder. Code 3 reads the same parcelable type
            // without the leading string, so a code-3 parcel sent as code 12 would be misaligned.
            case 12: {
                String value = data.readString();
                zzoi tok = ParcelCodec.createParcelable(data, zzoi.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                signInWithToken(value, tok, rcb);
                break;
            }
            // One string and the callback binder, routed to fetchProvidersForEmail.
            case 13: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                fetchProvidersForEmail(value, rcb);
                break;
            }
            // Two strings, then the binder; signInAnonymously receives them in the order they were
            // written.
            case 14: {
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                signInAnonymously(first, second, rcb);
                break;
            }
            // One string, then the callback binder, routed to checkActionCode.
            case 15: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                checkActionCode(value, rcb);
                break;
            }
            // The only case with no argument before the callback binder. The parcel must begin
            // directly with the binder, and getCurrentUser receives only the resolved callback.
            case 16: {
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                getCurrentUser(rcb);
                break;
            }
            // Single-string layout; the value and the resolved callback go to resetPassword.
            case 17: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                resetPassword(value, rcb);
                break;
            }
            // One string, then the callback binder, handed to revokeToken.
            case 18: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                revokeToken(value, rcb);
                break;
            }
            // One string, then the callback binder, handed to verifyEmailLink.
            case 19: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                verifyEmailLink(value, rcb);
                break;
            }
            // One string, then the callback binder, handed to fetchSignInMethods.
            case 20: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                fetchSignInMethods(value, rcb);
                break;
            }
            // Two strings in sequence, then the binder; confirmPasswordReset receives them in the
            // order they were written.
            case 21: {
                String first = data.readString();
                String second = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                confirmPasswordReset(first, second, rcb);
                break;
            }
            // Wire layout: a zznt rebuilt by ParcelCodec from its CREATOR, then the callback
            // binder. No other case reads this type.
            case 22: {
                zznt tok = ParcelCodec.createParcelable(data, zznt.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                handleRecaptcha(tok, rcb);
                break;
            }
            // A PhoneAuthCredential alone precedes the binder. Code 24 reads the same type but
            // after a string, so the two layouts cannot be swapped.
            case 23: {
                PhoneAuthCredential c = ParcelCodec.createParcelable(data, PhoneAuthCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                signInWithPhone(c, rcb);
                break;
            }
            // A string, then a PhoneAuthCredential, then the binder; linkWithPhoneCredential gets
            // them in that order.
            case 24: {
                String value = data.readString();
                PhoneAuthCredential credential = ParcelCodec.createParcelable(data, PhoneAuthCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                linkWithPhoneCredential(value, credential, rcb);
                break;
            }
            // First of the three cases that fill acs. It reads a string, then an
            // ActionCodeSettings, then the binder.
            case 25: {
                String value = data.readString();
                acs = ParcelCodec.createParcelable(data, ActionCodeSettings.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                sendVerificationEmail(value, acs, rcb);
                break;
            }
            // Same layout as code 25: string, ActionCodeSettings, binder. Only the handler called
            // differs.
            case 26: {
                String value = data.readString();
                acs = ParcelCodec.createParcelable(data, ActionCodeSettings.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                sendPasswordResetEmail(value, acs, rcb);
                break;
            }
            // One string, then the callback binder, routed to getRecaptchaConfig.
            case 27: {
                String value = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                getRecaptchaConfig(value, rcb);
                break;
            }
            // Third case with the string, ActionCodeSettings and binder layout; acs is overwritten
            // here exactly as in codes 25 and 26.
            case 28: {
                String value = data.readString();
                acs = ParcelCodec.createParcelable(data, ActionCodeSettings.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                sendSignInLink(value, acs, rcb);
                break;
            }
            // An EmailAuthCredential alone precedes the binder. It is the last case handled
            // directly by the first switch.
            case 29: {
                EmailAuthCredential credential = ParcelCodec.createParcelable(data, EmailAuthCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rcb = null;
                } else {
                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (ii instanceof AuthCallbacks) {
                        rcb=(AuthCallbacks) ii;
                    } else {
                        rcb = new AuthCallbackProxy(binder);
                    }
                }
                signInWithEmail(credential, rcb);
                break;
            }
            // Reached for code 0, negative codes and every code above 29. The next switch covers
            // 101 to 109; codes 30 to 100 match nothing there either.
            default: {
                // Switches again on the same code. From this block on, every case reads exactly
                // one request parcelable and then the callback binder.
                switch (code) {
                    // Reads a zzkk through its CREATOR. Each request type from here on belongs to
                    // a single code, so a parcel built for one code but sent under another would
                    // be decoded with the wrong CREATOR.
                    case 101: {
                        zzkk request = ParcelCodec.createParcelable(data, zzkk.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        createAuthUriRequest(request, rcb);
                        break;
                    }
                    // One zzli request, then the callback binder, passed to updateAccountEmail.
                    case 102: {
                        zzli request = ParcelCodec.createParcelable(data, zzli.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        updateAccountEmail(request, rcb);
                        break;
                    }
                    // One zzlg request, then the binder; signInWithCredential receives the request
                    // and the resolved callback.
                    case 103: {
                        zzlg request = ParcelCodec.createParcelable(data, zzlg.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        signInWithCredential(request, rcb);
                        break;
                    }
                    // One zzma request, then the binder, passed to unlinkProvider.
                    case 104: {
                        zzma request = ParcelCodec.createParcelable(data, zzma.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        unlinkProvider(request, rcb);
                        break;
                    }
                    // One zzju request, then the binder, passed to createAuthUri. Despite the
                    // similar handler name, code 101 reads a different type, zzkk, for
                    // createAuthUriRequest.
                    case 105: {
                        zzju request = ParcelCodec.createParcelable(data, zzju.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        createAuthUri(request, rcb);
                        break;
                    }
                    // One zzjw request, then the binder, routed to createUserWithPassword.
                    case 106: {
                        zzjw request = ParcelCodec.createParcelable(data, zzjw.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        createUserWithPassword(request, rcb);
                        break;
                    }
                    // One zzkc request, then the binder, routed to createUser.
                    case 107: {
                        zzkc request = ParcelCodec.createParcelable(data, zzkc.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        createUser(request, rcb);
                        break;
                    }
                    // One zzlk request, then the binder, routed to reauthenticateWithIdp.
                    case 108: {
                        zzlk request = ParcelCodec.createParcelable(data, zzlk.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        reauthenticateWithIdp(request, rcb);
                        break;
                    }
                    // One zzkm request, then the binder, routed to getOobConfirmationCode. This is
                    // the last code in the 101 block.
                    case 109: {
                        zzkm request = ParcelCodec.createParcelable(data, zzkm.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder == null) {
                            rcb = null;
                        } else {
                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (ii instanceof AuthCallbacks) {
                                rcb=(AuthCallbacks) ii;
                            } else {
                                rcb = new AuthCallbackProxy(binder);
                            }
                        }
                        getOobConfirmationCode(request, rcb);
                        break;
                    }
                    // Codes outside 101 to 109 land here. That includes 110, which no case
                    // handles, so it falls through the remaining defaults to the innermost one and
                    // returns false.
                    default: {
                        // Third level: codes 111 to 117, each again a single request followed by
                        // the callback binder.
                        switch (code) {
                            // One zzko request, then the binder, passed to signInWithIdp.
                            case 111: {
                                zzko request = ParcelCodec.createParcelable(data, zzko.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                signInWithIdp(request, rcb);
                                break;
                            }
                            // One zzkq request, then the binder, passed to signInWithPassword.
                            case 112: {
                                zzkq request = ParcelCodec.createParcelable(data, zzkq.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                signInWithPassword(request, rcb);
                                break;
                            }
                            // One zzlw request, then the binder, passed to setAccountInfo.
                            case 113: {
                                zzlw request = ParcelCodec.createParcelable(data, zzlw.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                setAccountInfo(request, rcb);
                                break;
                            }
                            // One zzly request, then the binder, passed to changePassword.
                            case 114: {
                                zzly request = ParcelCodec.createParcelable(data, zzly.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                changePassword(request, rcb);
                                break;
                            }
                            // One zzku request, then the binder, passed to getAccountInfoUser.
                            case 115: {
                                zzku request = ParcelCodec.createParcelable(data, zzku.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                getAccountInfoUser(request, rcb);
                                break;
                            }
                            // One zzle request, then the binder, passed to updateProfile. Code 4
                            // reaches a different handler, updateProfileRequest, with a string and
                            // a UserProfileChangeRequest instead.
                            case 116: {
                                zzle request = ParcelCodec.createParcelable(data, zzle.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                updateProfile(request, rcb);
                                break;
                            }
                            // One zzke request, then the binder, passed to sendEmailLink. This is
                            // the last code in the 111 block.
                            case 117: {
                                zzke request = ParcelCodec.createParcelable(data, zzke.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder == null) {
                                    rcb = null;
                                } else {
                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (ii instanceof AuthCallbacks) {
                                        rcb=(AuthCallbacks) ii;
                                    } else {
                                        rcb = new AuthCallbackProxy(binder);
                                    }
                                }
                                sendEmailLink(request, rcb);
                                break;
                            }
                            // Reached by 118, which has no case, and by every code outside the
                            // blocks already checked.
                            default: {
                                // Fourth level: codes 119 to 124, with the same one-request
                                // layout.
                                switch (code) {
                                    // One zzjy request, then the binder, passed to deleteAccount.
                                    case 119: {
                                        zzjy request = ParcelCodec.createParcelable(data, zzjy.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder == null) {
                                            rcb = null;
                                        } else {
                                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (ii instanceof AuthCallbacks) {
                                                rcb=(AuthCallbacks) ii;
                                            } else {
                                                rcb = new AuthCallbackProxy(binder);
                                            }
                                        }
                                        deleteAccount(request, rcb);
                                        break;
                                    }
                                    // One zzjs request, then the binder, passed to
                                    // addIdpCredential.
                                    case 120: {
                                        zzjs request = ParcelCodec.createParcelable(data, zzjs.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder == null) {
                                            rcb = null;
                                        } else {
                                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (ii instanceof AuthCallbacks) {
                                                rcb=(AuthCallbacks) ii;
                                            } else {
                                                rcb = new AuthCallbackProxy(binder);
                                            }
                                        }
                                        addIdpCredential(request, rcb);
                                        break;
                                    }
                                    // One zzka request, then the binder, passed to confirmEmail.
                                    case 121: {
                                        zzka request = ParcelCodec.createParcelable(data, zzka.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder == null) {
                                            rcb = null;
                                        } else {
                                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (ii instanceof AuthCallbacks) {
                                                rcb=(AuthCallbacks) ii;
                                            } else {
                                                rcb = new AuthCallbackProxy(binder);
                                            }
                                        }
                                        confirmEmail(request, rcb);
                                        break;
                                    }
                                    // One zzla request, then the binder, passed to updateEmail.
                                    case 122: {
                                        zzla request = ParcelCodec.createParcelable(data, zzla.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder == null) {
                                            rcb = null;
                                        } else {
                                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (ii instanceof AuthCallbacks) {
                                                rcb=(AuthCallbacks) ii;
                                            } else {
                                                rcb = new AuthCallbackProxy(binder);
                                            }
                                        }
                                        updateEmail(request, rcb);
                                        break;
                                    }
                                    // One zzlo request, then the binder, passed to
                                    // updatePhoneNumber.
                                    case 123: {
                                        zzlo request = ParcelCodec.createParcelable(data, zzlo.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder == null) {
                                            rcb = null;
                                        } else {
                                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (ii instanceof AuthCallbacks) {
                                                rcb=(AuthCallbacks) ii;
                                            } else {
                                                rcb = new AuthCallbackProxy(binder);
                                            }
                                        }
                                        updatePhoneNumber(request, rcb);
                                        break;
                                    }
                                    // One zzks request, then the binder, passed to getTokenResult.
                                    // This is the last code before the gap at 125.
                                    case 124: {
                                        zzks request = ParcelCodec.createParcelable(data, zzks.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder == null) {
                                            rcb = null;
                                        } else {
                                            IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (ii instanceof AuthCallbacks) {
                                                rcb=(AuthCallbacks) ii;
                                            } else {
                                                rcb = new AuthCallbackProxy(binder);
                                            }
                                        }
                                        getTokenResult(request, rcb);
                                        break;
                                    }
                                    // Reached by 125, which has no case, and by every code not yet
                                    // matched.
                                    default: {
                                        // Innermost level: codes 126 to 135. Its default is the
                                        // only branch in the method that returns false.
                                        switch (code) {
                                            // One zzkw request, then the binder, passed to
                                            // reloadUser.
                                            case 126: {
                                                zzkw request = ParcelCodec.createParcelable(data, zzkw.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                reloadUser(request, rcb);
                                                break;
                                            }
                                            // One zzlc request, then the binder, passed to
                                            // sendPasswordReset. Code 26 reaches a separate
                                            // handler, sendPasswordResetEmail, with a string and
                                            // an ActionCodeSettings.
                                            case 127: {
                                                zzlc request = ParcelCodec.createParcelable(data, zzlc.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                sendPasswordReset(request, rcb);
                                                break;
                                            }
                                            // One zzky request, then the binder, passed to
                                            // changeEmail.
                                            case 128: {
                                                zzky request = ParcelCodec.createParcelable(data, zzky.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                changeEmail(request, rcb);
                                                break;
                                            }
                                            // One zzlm request, then the binder, passed to
                                            // setUserProfile.
                                            case 129: {
                                                zzlm request = ParcelCodec.createParcelable(data, zzlm.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                setUserProfile(request, rcb);
                                                break;
                                            }
                                            // One zzlq request, then the binder, passed to
                                            // deleteUserAccount.
                                            case 130: {
                                                zzlq request = ParcelCodec.createParcelable(data, zzlq.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                deleteUserAccount(request, rcb);
                                                break;
                                            }
                                            // One zzlu request, then the binder, passed to
                                            // updatePassword.
                                            case 131: {
                                                zzlu request = ParcelCodec.createParcelable(data, zzlu.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                updatePassword(request, rcb);
                                                break;
                                            }
                                            // One zzkg request, then the binder, passed to
                                            // deleteCustomToken.
                                            case 132: {
                                                zzkg request = ParcelCodec.createParcelable(data, zzkg.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                deleteCustomToken(request, rcb);
                                                break;
                                            }
                                            // One zzls request, then the binder, passed to
                                            // reauthenticate.
                                            case 133: {
                                                zzls request = ParcelCodec.createParcelable(data, zzls.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                reauthenticate(request, rcb);
                                                break;
                                            }
                                            // One zzki request, then the binder, passed to
                                            // getRecaptchaParam.
                                            case 134: {
                                                zzki request = ParcelCodec.createParcelable(data, zzki.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                getRecaptchaParam(request, rcb);
                                                break;
                                            }
                                            // One zzmc request, then the binder, passed to
                                            // verifyPassword. 135 is the highest code recognised.
                                            case 135: {
                                                zzmc request = ParcelCodec.createParcelable(data, zzmc.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder == null) {
                                                    rcb = null;
                                                } else {
                                                    IInterface ii = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (ii instanceof AuthCallbacks) {
                                                        rcb=(AuthCallbacks) ii;
                                                    } else {
                                                        rcb = new AuthCallbackProxy(binder);
                                                    }
                                                }
                                                verifyPassword(request, rcb);
                                                break;
                                            }
                                            // Codes 30 to 100, 110, 118, 125, anything above 135,
                                            // 0 and negative codes all end here. Returning false
                                            // skips writeNoException, so this method writes
                                            // nothing to the reply for them.
                                            default: {
                                                return false;
                                            }
                                        }
                                        // Ends the fourth-level default once the innermost switch
                                        // has finished a handler call. Each enclosing level has a
                                        // matching break, so a handled code unwinds to the reply
                                        // write.
                                        break;
                                    }
                                }
                                // Leaves the third-level default after the deeper switches have
                                // handled the code.
                                break;
                            }
                        }
                        // Leaves the second-level default on the same unwinding path.
                        break;
                    }
                }
                // Leaves the outermost default, so codes from 101 upward reach the same closing
                // reply write as codes 1 to 29.
                break;
            }
        }
        // Written only after the handler returned normally. A RemoteException thrown by a handler
        // leaves the method before this line, so the reply never gets the no-exception marker.
        // Nothing follows the marker, since handlers report results through the callback.
        reply.writeNoException();
        // Tells the caller of dispatchTransaction that the code was recognised and handed to a
        // handler; only the innermost default returns false.
        return true;
    }
}
