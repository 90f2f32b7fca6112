/*
 * When run, locks the owner's verificationCallbacks list and, only if the list is non-empty,
 * passes its first entry to the stored EventDispatcher. Later entries get nothing, and the
 * emptiness check and the read happen under the same lock.
 */
package auth;

final class PendingCallRunner
implements Runnable {
    private final AuthRequestContext owner;
    private final EventDispatcher operation;

    PendingCallRunner(AuthRequestContext authRequestContext, EventDispatcher eventDispatcher) {
        this.owner = authRequestContext;
        this.operation = eventDispatcher;
    }

    @Override
    public final void run() {
        Object lock = this.owner.operation.verificationCallbacks;
        synchronized (lock) {
            if (!this.owner.operation.verificationCallbacks.isEmpty()) {
                this.operation.dispatch(this.owner.operation.verificationCallbacks.get(0));
            }
            return;
        }
    }
}
