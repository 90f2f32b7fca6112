/*
 * Wraps a Play services TaskApiCall with a method name and two variant accessors.
 */
package auth;

public interface TaskApiCall<A extends api.ApiSpec.Client, ResultT> {
    String getMethodName();

    com.google.android.gms.common.api.internal.TaskApiCall<A, ResultT> getRemoteCall();

    TaskApiCall<A, ResultT> withFallback();

    TaskApiCall<A, ResultT> withPendingTask();
}
