/*
 * Fans out the outcome of one SMS code request to every callback gathered in the store's session
 * for sessionKey. If no session is found, either method returns without notifying anyone. A
 * failure notifies all callbacks and then drops the session.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.l_2;

import java.util.Iterator;

import codes.StatusCodeNames;

final class SmsCodeSendCallback extends AuthResultCallback {
    private final String sessionKey;
    private final SmsSessionStore store;

    public SmsCodeSendCallback(SmsSessionStore store, AuthResultCallback callbacks, String sessionKey) {
        super(callbacks);
        this.store = store;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void onVerificationFailed(Status status) {
        SmsSessionStore.LOG.error("SMS verification code request failed: ".concat(String.valueOf(StatusCodeNames.nameOf(status.w()))).concat(" ").concat(String.valueOf(status.x())));
        SmsSession session = (SmsSession) this.store.sessions.get(this.sessionKey);
        if (session == null) {
            return;
        }
        Iterator<AuthResultCallback> it = session.callbacks.iterator();
        while (it.hasNext()) {
            it.next().onVerificationFailed(status);
        }
        // Removal comes after the loop so every joined callback hears the failure first.
        this.store.removeSession(this.sessionKey);
    }

    @Override
    public final void onCodeSent(String verificationId) {
        SmsSessionStore.LOG.debug("onCodeSent");
        SmsSession session = (SmsSession) this.store.sessions.get(this.sessionKey);
        if (session == null) {
            return;
        }
        for (AuthResultCallback callback : session.callbacks) {
            callback.onCodeSent(verificationId);
        }
        session.codeSent = true;
        session.smsCode = verificationId;
        // The next step depends on the session: a timeout of 0 or less calls onTimeout at once;
        // e.g. timeout 30000 with autoVerify false schedules auto verify; with autoVerify true,
        // scheduleResend runs only when l_2.d(token) is false.
        if (session.timeoutMillis <= 0) {
            this.store.onTimeout(this.sessionKey);
        } else if (!session.autoVerify) {
            this.store.scheduleAutoVerify(this.sessionKey);
        } else if (!l_2.d(session.token)) {
            this.store.scheduleResend(this.sessionKey);
        }
    }
}
