/*
 * Binder interface through which the remote authentication service reports results: tokens, user
 * records, status values, phone credentials, SMS codes and error strings. AuthCallbacksStub
 * decodes each incoming transaction and calls one of these methods, so each method matches one
 * transaction code.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznr;
import com.google.firebase.auth.PhoneAuthCredential;

public interface AuthCallbacks
extends IInterface {
    public void onPhoneCredential(PhoneAuthCredential credential) throws RemoteException;

    public void onUserInfo(zzmg info) throws RemoteException;

    public void onFailureWithInfo(zzme info) throws RemoteException;

    public void onStatus(Status status) throws RemoteException;

    public void onSuccess() throws RemoteException;

    public void onComplete() throws RemoteException;

    public void onTokenResponse(zzml response) throws RemoteException;

    public void onSmsCode(String code) throws RemoteException;

    public void onError(String message) throws RemoteException;

    public void onCreateUser(zzni token) throws RemoteException;

    public void onRetrieveUser() throws RemoteException;

    /**
     * Receives a Status and a PhoneAuthCredential together in one transaction, read in that order.
     */
    public void onLinkResult(Status status, PhoneAuthCredential credential) throws RemoteException;

    /**
     * Receives both the zzni token and the zzmz user record from a single transaction.
     */
    public void onUserLoaded(zzni token, zzmz user) throws RemoteException;

    public void onRevoke(zznr response) throws RemoteException;

    public void onEmailVerified(String value) throws RemoteException;
}
