package auth;

import java.util.concurrent.Future;

import api.ApiDefinition;
import tasks.PendingTask;

/**
 * Opens its connection lazily once and reuses it for every later call.
 */
public abstract class ApiClientHolder<T extends BaseRequest> {
    private ApiClientHolder2<T> connection;

    abstract Future<ApiClientHolder2<T>> connect();

    private final ApiClientHolder2<T> getConnection() {
        Object lock = this;
        // Locking on this ensures concurrent first calls connect only once.
        synchronized (lock) {
            if (this.connection == null) {
                try {
                    // get() blocks until connecting finishes; any failure becomes a
                    // RuntimeException and leaves the connection null, so the next call tries
                    // again.
                    this.connection = this.connect().get();
                }
                catch (Exception exception) {
                    String message;
                    throw new RuntimeException((message = String.valueOf(exception.getMessage())).length() != 0 ? "There was an error while initializing the connection to the GoogleApi: ".concat(message) : new String("There was an error while initializing the connection to the GoogleApi: "));
                }
            }
            return this.connection;
        }
    }

    public final <ResultT, A extends ApiDefinition.Client> PendingTask<ResultT> execute(TaskApiCall<A, ResultT> taskApiCall) {
        // withFallback is applied before the remote call is taken, for both run and queue paths.
        taskApiCall.withFallback();
        return this.getConnection().client.runTask(taskApiCall.getRemoteCall());
    }

    public final <ResultT, A extends ApiDefinition.Client> PendingTask<ResultT> enqueue(TaskApiCall<A, ResultT> taskApiCall) {
        taskApiCall.withFallback();
        return this.getConnection().client.queueTask(taskApiCall.getRemoteCall());
    }
}
