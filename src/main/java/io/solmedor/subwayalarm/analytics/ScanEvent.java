/*
 * Builds a Gson-serializable record of one WiFi scan for analytics. It takes user and session from
 * the station report, the current time, cell and location data when given, up to 100 scanned
 * access points, an event label and the displayed station. Anything not supplied keeps its
 * default: empty mcc and mnc, -1 for cid and lac, and null for location, the scan list and the
 * station.
 */
package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

import android.location.Location;
import android.net.wifi.ScanResult;

import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.AlarmState;
import alarm.RadioInfo;
import alarm.StationEvent;
import alarm.StationReport;

public class ScanEvent {
    @SerializedName("userId")
    public String userId;
    @SerializedName("sessionId")
    public long sessionId;
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("regionCode")
    public String regionCode;
    @SerializedName("event")
    public String event;

    @SerializedName("stName")
    public String stationName;
    @SerializedName("stCode")
    public String stationCode;

    /**
     * These defaults mean no cell info. create overwrites all four only when cellInfo is non-null.
     */
    @SerializedName("mcc")
    public String mcc = "";
    @SerializedName("mnc")
    public String mnc = "";
    @SerializedName("cid")
    public int cid = -1;
    @SerializedName("lac")
    public int lac = -1;

    @SerializedName("location")
    public GeoLocation location;
    /**
     * Stays null, not empty, when no scan results are given.
     */
    @SerializedName("scanned")
    public ArrayList<WifiScan> scanned;

    public static ScanEvent create(
            final StationReport report,
            final List<ScanResult> scanResults,
            final RadioInfo cellInfo,
            final Location location,
            final AlarmState state,
            final StationEvent stationEvent,
            final StationModel displayedStation) {

        ScanEvent analyticsEvent = new ScanEvent();

        analyticsEvent.userId = report.deviceId;
        analyticsEvent.sessionId = report.sessionId;
        // Taken when the record is built, in milliseconds since the epoch.
        analyticsEvent.timestamp = Calendar.getInstance().getTimeInMillis();

        analyticsEvent.regionCode = report.regionCode;

        if (cellInfo != null) {
            analyticsEvent.lac = cellInfo.lac;
            analyticsEvent.cid = cellInfo.cid;
            analyticsEvent.mcc = cellInfo.mcc;
            analyticsEvent.mnc = cellInfo.mnc;
        }

        if (location != null) {
            GeoLocation geoLocation = new GeoLocation();
            geoLocation.latitude = location.getLatitude();
            geoLocation.longitude = location.getLongitude();
            analyticsEvent.location = geoLocation;
        }

        if (scanResults != null) {
            analyticsEvent.scanned = new ArrayList<>();
            int scanCount = 0;
            for (ScanResult scanResult : scanResults) {
                // Each kept result also triggers a StationDatabase lookup by BSSID through
                // StationStats.
                WifiScan wifiScan = WifiScan.fromScanResult(scanResult);

                analyticsEvent.scanned.add(wifiScan);
                // The increment happens after the add, so the 100th add brings scanCount to 100
                // and ends the loop, keeping at most 100 entries.
                if (++scanCount >= 100) {
                    break;
                }
            }
        }

        // NOTE: event is not the same as 'state'. For START and ARRIVAL, when a station event is
        // given, the station event's label is used
        if ((state == AlarmState.START || state == AlarmState.ARRIVAL) && stationEvent != null) {
            analyticsEvent.event = stationEvent.getLabel();
        } else {
            // Also used for START or ARRIVAL when no station event is given. state must be
            // non-null here.
            analyticsEvent.event = state.getLabel();
        }

        if (displayedStation != null) {
            analyticsEvent.stationName = displayedStation.stationName;
            analyticsEvent.stationCode = displayedStation.stationCode;
        }

        return analyticsEvent;
    }
}
