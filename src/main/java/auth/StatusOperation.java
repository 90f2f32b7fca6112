/*
 * Converts the stored Status with AuthResultFactory.fromStatus and reports the result through the
 * callbacks' onFailure, ignoring any extra arguments.
 */
package auth;

import com.google.android.gms.common.api.Status;

import phone.VerificationCallbacks;

final class StatusOperation
implements EventDispatcher {
    private final Status status;

    StatusOperation(AuthRequestContext authRequestContext, Status status) {
        this.status = status;
    }

    @Override
    public final void dispatch(VerificationCallbacks callbacks, Object ... args) {
        callbacks.onFailure(AuthResultFactory.fromStatus(this.status));
    }
}
