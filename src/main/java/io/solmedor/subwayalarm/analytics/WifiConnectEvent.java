package io.solmedor.subwayalarm.analytics;

import android.net.wifi.WifiInfo;

import io.solmedor.subwayalarm.model.StationModel;

import alarm.AlarmState;
import alarm.StationEventType;
import alarm.StationReport;

import device.DeviceInfo;

/**
 * Analytics record of a Wi-Fi connection; -1 fields mean not measured.
 */
public class WifiConnectEvent {
    @x3.c_2("userId")
    public String userId;
    @x3.c_2("sessionId")
    public long sessionId;
    @x3.c_2("tsStart")
    public long tsStart;
    @x3.c_2("tsEnd")
    public long tsEnd;

    @x3.c_2("regionCode")
    public String regionCode;
    @x3.c_2("event")
    public String event;

    @x3.c_2("stName")
    public String stationName;
    @x3.c_2("stCode")
    public String stationCode;

    @x3.c_2("ssid")
    public String ssid;
    @x3.c_2("bssid")
    public String bssid;
    @x3.c_2("rssi")
    public int rssi;

    @x3.c_2("spd")
    public long speed;
    @x3.c_2("connectTime")
    public long connectTime;

    @x3.c_2("statusCode")
    public int statusCode;
    @x3.c_2("errorCode")
    public int errorCode;

    /**
     * wifiInfo and evt must be non-null; the userId comes from the device, not the report.
     */
    public static WifiConnectEvent create(final StationReport station,
            final WifiInfo wifiInfo,
            final AlarmState state,
            final StationEventType evt,
            final StationModel displayedStation) {

        WifiConnectEvent analyticsEvent = new WifiConnectEvent();
        analyticsEvent.userId = DeviceInfo.getUserId();
        analyticsEvent.sessionId = station.timestamp;

        analyticsEvent.bssid = wifiInfo.getBSSID();
        String ss = wifiInfo.getSSID();
        if (ss !=null) {
            // Remove any quotes from the SSID
            ss = ss.replace("\"", "");
        }
        analyticsEvent.ssid = ss;
        analyticsEvent.rssi = wifiInfo.getRssi();
        analyticsEvent.connectTime = -1;
        analyticsEvent.statusCode = -1;
        analyticsEvent.speed = -1;
        analyticsEvent.errorCode = 0;

        // tsEnd is left at 0 here.
        analyticsEvent.tsStart = System.currentTimeMillis();

        analyticsEvent.regionCode = station.firstStationId;
        analyticsEvent.event = evt.getLabel();

        if (displayedStation != null) {
            analyticsEvent.stationName = displayedStation.stationName;
            analyticsEvent.stationCode = displayedStation.stationCode;
        }

        return analyticsEvent;
    }
}
