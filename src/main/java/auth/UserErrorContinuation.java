/*
 * Attached to every operation task by AuthOperationFactory.attachContinuation, along with the
 * operation that produced the task.
 */
package auth;

import api.RetryableCallException;
import tasks.Continuation;
import tasks.Task;

/**
 * Runs the call's retry variant when the task failed with a retryable exception.
 */
final class UserErrorContinuation implements Continuation {

    private final AuthOperationFactory factory;
    private final TaskApiCall resultFn;

    UserErrorContinuation(AuthOperationFactory factory, TaskApiCall resultFn) {
        this.factory = factory;
        this.resultFn = resultFn;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Object task2 = task;
        // Only a failure whose exception is a RetryableCallException changes the outcome. Success
        // and other failures return the original task, so continueWithTask yields its result
        // unchanged.
        if (task.getException() instanceof RetryableCallException) {
            // The returned task replaces the failed one in the chain.
            task2 = this.factory.execute(resultFn.withPendingTask());
        }

        return task2;
    }
}
