package auth;

import com.google.android.gms.common.api.internal.h_2;

/**
 * A remote call and its method name. The withFallback and withPendingTask methods each return a
 * TaskApiCall.
 */
public interface TaskApiCall<A extends api.ApiSpec.Client, ResultT> {
    String getMethodName();

    h_2<A, ResultT> getRemoteCall();

    TaskApiCall<A, ResultT> withFallback();

    TaskApiCall<A, ResultT> withPendingTask();
}
