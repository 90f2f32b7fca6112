package app.net;

/**
 * Code sent with each tracked event, naming its payload: WD/WU Wi-Fi download/upload speed
 * (WifiConnectEvent), SD session message (SessionMessage), SR scan result (ScanEvent), SE station
 * event or status (analytics StationEvent).
 */
public enum EventCode {
    /**
     * Each constant names one payload, as listed in the comment above.
     */
    WD,
    WU,
    SD,
    SR,
    SE
}
