package transport;

// Transport that turns each event's payload into bytes and hands it on as a send request.
final class EncodedTransport<T> implements q0.f_2<T> {
    // Turns the event payload into a byte array.
    private final q0.e_2<T, byte[]> transformer;

    // Context built from the destination's name and extras.
    private final m_2 factory;

    // Name of this transport.
    private final String name;

    private final q0.b_2 encoding;

    private final Uploader uploader;

    EncodedTransport(
            m_2 factory,
            String name,
            q0.b_2 encoding,
            q0.e_2<T, byte[]> transformer,
            Uploader uploader) {
        this.factory = factory;
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
        this.uploader = uploader;
    }

    /**
     * Sends an event. The {@link q0.h_2} is passed on to report whether the event has been sent.
     *
     * @param payload The payload to be sent.
     * @param callback A {@link q0.h_2}.
     */
    @Override
    public void a(q0.c_2<T> payload, q0.h_2 callback) {
        // A new job is built for every send, carrying this transport's context, name, transformer
        // and encoding along with the payload. The transformer is only passed along here, not
        // applied.
        l_2 job = l_2.a().e(factory).c(payload).f(name).d(transformer).b(encoding).a();

        uploader.upload(job, callback);
    }
}
