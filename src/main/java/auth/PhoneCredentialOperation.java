/*
 * Delivers the stored PhoneAuthCredential to a VerificationCallbacks through onCredential. The
 * AuthRequestContext and any extra arguments are ignored.
 */
package auth;

import com.google.firebase.auth.PhoneAuthCredential;

import phone.VerificationCallbacks;

final class PhoneCredentialOperation
implements EventDispatcher {
    private final PhoneAuthCredential credential;

    PhoneCredentialOperation(AuthRequestContext authRequestContext, PhoneAuthCredential phoneAuthCredential) {
        this.credential = phoneAuthCredential;
    }

    @Override
    public final void dispatch(VerificationCallbacks callbacks, Object ... args) {
        callbacks.onCredential(this.credential);
    }
}
