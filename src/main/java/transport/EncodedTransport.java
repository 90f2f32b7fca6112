package transport;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;

// Transport that turns each event's payload into bytes and hands it on as a send request.
final class EncodedTransport<T> implements Transport<T> {
    // Turns the event payload into a byte array.
    private final Transformer<T, byte[]> transformer;

    // Context built from the destination's name and extras.
    private final TransportContext transportContext;

    // Name of this transport.
    private final String name;

    private final Encoding encoding;

    private final TransportInternal transportInternal;

    EncodedTransport(
            TransportContext transportContext,
            String name,
            Encoding encoding,
            Transformer<T, byte[]> transformer,
            TransportInternal transportInternal) {
        this.transportContext = transportContext;
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
        this.transportInternal = transportInternal;
    }

    /**
     * Sends an event. The {@link TransportScheduleCallback} is passed on to report whether the event has been sent.
     *
     * @param payload The payload to be sent.
     * @param callback A {@link TransportScheduleCallback}.
     */
    @Override
    public void schedule(Event<T> payload, TransportScheduleCallback callback) {
        // A new job is built for every send, carrying this transport's context, name, transformer
        // and encoding along with the payload. The transformer is only passed along here, not
        // applied.
        SendRequest job = SendRequest.builder().setTransportContext(transportContext).setEvent(payload).setTransportName(name).setTransformer(transformer).setEncoding(encoding).build();

        transportInternal.send(job, callback);
    }
}
