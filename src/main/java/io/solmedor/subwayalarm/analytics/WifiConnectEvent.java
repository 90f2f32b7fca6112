/*
 * Builds a Gson-serializable analytics record of the current WiFi connection during an alarm
 * session. It records session, SSID, BSSID, signal, start time, region, event label and the
 * displayed station. Connection time, status code and speed start at -1 and the error code at 0.
 * create does not measure any of these.
 */
package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

import android.net.wifi.WifiInfo;

import io.solmedor.subwayalarm.model.StationModel;

import alarm.AlarmState;
import alarm.StationEvent;
import alarm.StationReport;

import device.DeviceInfo;

public class WifiConnectEvent {
    @SerializedName("userId")
    public String userId;
    @SerializedName("sessionId")
    public long sessionId;
    @SerializedName("tsStart")
    public long tsStart;
    @SerializedName("tsEnd")
    public long tsEnd;

    @SerializedName("regionCode")
    public String regionCode;
    @SerializedName("event")
    public String event;

    @SerializedName("stName")
    public String stationName;
    @SerializedName("stCode")
    public String stationCode;

    @SerializedName("ssid")
    public String ssid;
    @SerializedName("bssid")
    public String bssid;
    @SerializedName("rssi")
    public int rssi;

    @SerializedName("spd")
    public long speed;
    @SerializedName("connectTime")
    public long connectTime;

    @SerializedName("statusCode")
    public int statusCode;
    @SerializedName("errorCode")
    public int errorCode;

    /**
     * wifiInfo and stationEvent must be non-null; the userId comes from the device, not the report.
     */
    public static WifiConnectEvent create(final StationReport report,
            final WifiInfo wifiInfo,
            final AlarmState state,
            final StationEvent stationEvent,
            final StationModel displayedStation) {

        WifiConnectEvent analyticsEvent = new WifiConnectEvent();
        analyticsEvent.userId = DeviceInfo.getUserId();
        analyticsEvent.sessionId = report.sessionId;

        analyticsEvent.bssid = wifiInfo.getBSSID();
        String ssid = wifiInfo.getSSID();
        // getSSID can return the name wrapped in double quotes. Removing every quote character
        // stores "abc" as abc.
        if (ssid !=null) {
            // Remove any quotes from the SSID
            ssid = ssid.replace("\"", "");
        }
        analyticsEvent.ssid = ssid;
        analyticsEvent.rssi = wifiInfo.getRssi();
        // -1 marks values that this method does not measure.
        analyticsEvent.connectTime = -1;
        analyticsEvent.statusCode = -1;
        analyticsEvent.speed = -1;
        analyticsEvent.errorCode = 0;

        // Start time in milliseconds since the epoch. tsEnd is not set here, so it stays 0.
        analyticsEvent.tsStart = System.currentTimeMillis();

        analyticsEvent.regionCode = report.regionCode;
        analyticsEvent.event = stationEvent.getLabel();

        if (displayedStation != null) {
            analyticsEvent.stationName = displayedStation.stationName;
            analyticsEvent.stationCode = displayedStation.stationCode;
        }

        return analyticsEvent;
    }
}
