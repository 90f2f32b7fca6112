package net;

/**
 * Where and how AnalyticsClient sends its batches: plain HTTP POST to host:port, on which
 * networks, how often a failed batch is tried again, and the source named in each batch.
 */
public final class SendConfig {

    /** The part of the app the events come from. */
    public enum Source {
        ALARM
    }

    /** The networks a batch may be sent over: any, or Wi-Fi only. */
    public enum Transport {
        ALL,
        WIFI
    }

    public final String host;
    public final int port;
    public final Source source;
    public final Transport transport;
    /** A batch that fails is tried again up to this many times before its events are dropped. */
    public final int maxRetries;

    /**
     * The values are stored as given, with no null or range check, so a port outside 1 to 65535 or
     * a negative retry count is kept as is.
     */
    public SendConfig(String host, int port, Source source, Transport transport, int maxRetries) {
        this.host = host;
        this.port = port;
        this.source = source;
        this.transport = transport;
        this.maxRetries = maxRetries;
    }
}
