/*
 * Sends a SendRequest and reports back through a TransportScheduleCallback.
 */
package transport;

import com.google.android.datatransport.TransportScheduleCallback;

interface TransportInternal {
    void send(SendRequest sendRequest, TransportScheduleCallback callback);
}
