/*
 * Callback contract receiving a result value together with its Status.
 */
package auth;

import com.google.android.gms.common.api.Status;

interface ResultCallback2<ResultT> {
    void onResult(ResultT resultt, Status status);
}
