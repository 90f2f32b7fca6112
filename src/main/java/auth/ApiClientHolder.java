/*
 * Holds one lazily created ApiConnection and routes TaskApiCalls through its client, either
 * running them at once or queueing them. The first execute or enqueue blocks on the Future from
 * connect(), and later calls reuse the stored connection.
 */
package auth;

import java.util.concurrent.Future;

import api.ApiDefinition;
import tasks.PendingTask;

public abstract class ApiClientHolder<T extends BaseRequest> {
    private ApiConnection<T> connection;

    abstract Future<ApiConnection<T>> connect();

    private final ApiConnection<T> getConnection() {
        // Locking on the holder makes concurrent first calls share a single connect() instead of
        // each opening a connection.
        synchronized (this) {
            if (this.connection == null) {
                try {
                    this.connection = this.connect().get();
                }
                catch (Exception exception) {
                    // On failure the field stays null, so the next call tries connect() again.
                    throw new RuntimeException("There was an error while initializing the connection to the GoogleApi: " + exception.getMessage());
                }
            }
            return this.connection;
        }
    }

    public final <ResultT, A extends ApiDefinition.Client> PendingTask<ResultT> execute(TaskApiCall<A, ResultT> taskApiCall) {
        taskApiCall.withFallback();
        return this.getConnection().client.runTask(taskApiCall.getRemoteCall());
    }

    public final <ResultT, A extends ApiDefinition.Client> PendingTask<ResultT> enqueue(TaskApiCall<A, ResultT> taskApiCall) {
        taskApiCall.withFallback();
        return this.getConnection().client.queueTask(taskApiCall.getRemoteCall());
    }
}
