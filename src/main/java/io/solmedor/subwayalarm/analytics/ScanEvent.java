package io.solmedor.subwayalarm.analytics;

import android.location.Location;
import android.net.wifi.ScanResult;

import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.AlarmState;
import alarm.RadioInfo;
import alarm.StationEventType;
import alarm.StationReport;

/**
 * Analytics record of one scan with cell, location and Wi-Fi data.
 */
public class ScanEvent {
    @x3.c_2("userId")
    public String userId;
    @x3.c_2("sessionId")
    public long sessionId;
    @x3.c_2("timestamp")
    public long timestamp;

    @x3.c_2("regionCode")
    public String regionCode;
    @x3.c_2("event")
    public String event;

    @x3.c_2("stName")
    public String stationName;
    @x3.c_2("stCode")
    public String stationCode;

    @x3.c_2("mcc")
    public String mcc = "";
    @x3.c_2("mnc")
    public String mnc = "";
    /**
     * -1 marks cid and lac as not given when no cell info is passed.
     */
    @x3.c_2("cid")
    public int cid = -1;
    @x3.c_2("lac")
    public int lac = -1;

    @x3.c_2("location")
    public GeoLocation location;
    @x3.c_2("scanned")
    public ArrayList<WifiScan> scanned;

    /**
     * Station and state must be non-null; other inputs may be null and leave their fields unset.
     */
    public static ScanEvent create(
            final StationReport station,
            final List<ScanResult> scanResults,
            final RadioInfo cellInfo,
            final Location location,
            final AlarmState state,
            final StationEventType evt,
            final StationModel displayedStation) {

        ScanEvent analyticsEvent = new ScanEvent();

        analyticsEvent.userId = station.deviceId;
        analyticsEvent.sessionId = station.timestamp;
        analyticsEvent.timestamp = Calendar.getInstance().getTimeInMillis();

        analyticsEvent.regionCode = station.firstStationId;

        if (cellInfo != null) {
            // Fields are cross-assigned as written: lac gets cellId, cid gets lac, mcc gets bssid,
            // mnc gets ssid.
            analyticsEvent.lac = cellInfo.cellId;
            analyticsEvent.cid = cellInfo.lac;
            analyticsEvent.mcc = cellInfo.bssid;
            analyticsEvent.mnc = cellInfo.ssid;
        }

        if (location != null) {
            GeoLocation geoLocation = new GeoLocation();
            geoLocation.latitude = location.getLatitude();
            geoLocation.longitude = location.getLongitude();
            analyticsEvent.location = geoLocation;
        }

        // At most 100 scan results are kept; a null list leaves scanned null, an empty one gives
        // an empty list.
        if (scanResults != null) {
            analyticsEvent.scanned = new ArrayList<>();
            int numScan = 0;
            for (ScanResult s : scanResults) {
                WifiScan wifiScan = WifiScan.fromScanResult(s);

                analyticsEvent.scanned.add(wifiScan);
                if (++numScan >= 100) {
                    break;
                }
            }
        }

        // NOTE: event is not the same as 'state'. For START, and for ARRIVAL when a station
        // event is given, the station event's label is used
        if (state == AlarmState.START || ( state == AlarmState.ARRIVAL && evt != null)) {
            analyticsEvent.event = evt.getLabel();
        } else {
            analyticsEvent.event = state.getLabel();
        }

        if (displayedStation != null) {
            analyticsEvent.stationName = displayedStation.stationName;
            analyticsEvent.stationCode = displayedStation.stationCode;
        }

        return analyticsEvent;
    }
}
