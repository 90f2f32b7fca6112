/*
 * Builds the JSON payload for a free-text analytics message, tagged with the session's device id
 * and session id.
 */
package io.solmedor.subwayalarm.analytics;

import java.util.Calendar;

import alarm.StationReport;
import com.google.gson.annotations.SerializedName;

public class SessionMessage {

    @SerializedName("userId")
    public String userId;
    @SerializedName("sessionId")
    public long sessionId;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("msg")
    public String msg;

    public static SessionMessage fromSession(StationReport source, String msg) {

        SessionMessage model = new SessionMessage();

        model.userId = source.deviceId;
        model.sessionId = source.sessionId;
        // Wall-clock milliseconds since the epoch, taken when the message is built rather than
        // when it is sent.
        model.timestamp = Calendar.getInstance().getTimeInMillis();
        model.msg = msg;

        return model;
    }
}
