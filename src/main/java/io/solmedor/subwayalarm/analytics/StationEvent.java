package io.solmedor.subwayalarm.analytics;

import io.solmedor.subwayalarm.model.StationModel;

import java.util.Calendar;
import java.util.List;

import alarm.AlarmState;
import alarm.LocationSource;
import alarm.StationEventType;
import alarm.StationReport;

/**
 * Analytics record for alarm start or station events.
 */
public class StationEvent {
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
    @x3.c_2("interStationCode")
    public String interStationCode;

    @x3.c_2("destStCodes")
    public List<String> destStationCodes;
    @x3.c_2("destStName")
    public String destStationName;

    @x3.c_2("startStCode")
    public String startStationCode;

    @x3.c_2("detectedBy")
    public String detectedBy;

    @x3.c_2("routeStCodes")
    public List<String> routeStationCodes;

    /**
     * Route codes and transfer station are set only for START with a non-empty route.
     */
    public static StationEvent createForStart(final StationReport station, final AlarmState state) {
        StationEvent analyticsEvent = new StationEvent();

        analyticsEvent.userId = station.deviceId;
        analyticsEvent.sessionId = station.timestamp;
        analyticsEvent.event = state.getLabel();

        analyticsEvent.stationName = null;
        analyticsEvent.stationCode = null;

        analyticsEvent.destStationCodes = station.stationNames;
        analyticsEvent.destStationName = station.firstStationName;

        analyticsEvent.startStationCode = station.routeName;

        analyticsEvent.timestamp = Calendar.getInstance().getTimeInMillis();
        analyticsEvent.detectedBy = null;

        if (state == AlarmState.START
                && station.routeStationNames != null && station.routeStationNames.size() > 0) {
            analyticsEvent.routeStationCodes = station.routeStationNames;
            analyticsEvent.interStationCode = station.transferStationName;
        } else {
            analyticsEvent.routeStationCodes = null;
            analyticsEvent.interStationCode = null;
        }

        return analyticsEvent;
    }

    /**
     * displayedStation and stationEvent must be non-null here, unlike in ScanEvent.
     */
    public static StationEvent createForEvent(final StationReport station,
            final StationEventType stationEvent,
            final StationModel displayedStation,
            final LocationSource detectedBy) {
        StationEvent analyticsEvent = new StationEvent();

        analyticsEvent.userId = station.deviceId;
        analyticsEvent.sessionId = station.timestamp;
        analyticsEvent.event = stationEvent.getLabel();

        analyticsEvent.stationName = displayedStation.stationName;
        analyticsEvent.regionCode = displayedStation.regionCode;
        analyticsEvent.stationCode = displayedStation.stationCode;
        analyticsEvent.destStationCodes = station.stationNames;
        analyticsEvent.destStationName = station.firstStationName;
        analyticsEvent.startStationCode = station.routeName;
        analyticsEvent.timestamp = Calendar.getInstance().getTimeInMillis();

        // Only these event types record the detection source; detectedBy must then be non-null.
        if (stationEvent == StationEventType.EXIT
                || stationEvent == StationEventType.ENTER
                || stationEvent == StationEventType.PRENTER
                || stationEvent == StationEventType.ENTERI
                || stationEvent == StationEventType.ENTERR
                || stationEvent == StationEventType.ENTERT
                || stationEvent == StationEventType.DESTSOON
                || stationEvent == StationEventType.TRANSOON
                || stationEvent == StationEventType.INTERSOON
                || stationEvent == StationEventType.ARRIVAL) {
            analyticsEvent.detectedBy = detectedBy.getLabel();
        } else {
            analyticsEvent.detectedBy = null;
        }

        // Route data is attached only for ENTERR with a non-empty route.
        if (stationEvent == StationEventType.ENTERR
                && station.routeStationNames != null && station.routeStationNames.size() > 0 ) {
            analyticsEvent.routeStationCodes = station.routeStationNames;
            analyticsEvent.interStationCode = station.transferStationName;
        } else {
            analyticsEvent.routeStationCodes = null;
            analyticsEvent.interStationCode = null;
        }

        return analyticsEvent;
    }
}
