/*
 * Passes the stored string to the callbacks' onMessage, ignoring the context and any extra
 * arguments.
 */
package auth;

import phone.VerificationCallbacks;

final class StringOperation
implements EventDispatcher {
    private final String value;

    StringOperation(AuthRequestContext authRequestContext, String value) {
        this.value = value;
    }

    @Override
    public final void dispatch(VerificationCallbacks callbacks, Object ... args) {
        callbacks.onMessage(this.value);
    }
}
