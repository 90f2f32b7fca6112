/*
 * Builds Gson-serializable analytics records of alarm station events from a StationReport.
 * createForStart records the start of an alarm with its destination and start station, but no
 * current station, region or detection source. createForEvent records an event at the displayed
 * station, takes the region from that station, and for the listed events also records what
 * detected it. Route station codes and the intermediate station code are filled only for START or
 * ENTERR, and only when the report's route list is non-empty.
 */
package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

import io.solmedor.subwayalarm.model.StationModel;

import java.util.Calendar;
import java.util.List;

import alarm.AlarmState;
import alarm.LocationSource;
import alarm.StationReport;

public class StationEvent {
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
    @SerializedName("interStationCode")
    public String interStationCode;

    @SerializedName("destStCodes")
    public List<String> destStationCodes;
    @SerializedName("destStName")
    public String destStationName;

    @SerializedName("startStCode")
    public String startStationCode;

    @SerializedName("detectedBy")
    public String detectedBy;

    @SerializedName("routeStCodes")
    public List<String> routeStationCodes;

    /**
     * state must be non-null because it supplies the event label.
     */
    public static StationEvent createForStart(final StationReport report, final AlarmState state) {
        StationEvent analyticsEvent = new StationEvent();

        analyticsEvent.userId = report.deviceId;
        analyticsEvent.sessionId = report.sessionId;
        analyticsEvent.event = state.getLabel();

        // Set to null explicitly, because a start record names no current station.
        analyticsEvent.stationName = null;
        analyticsEvent.stationCode = null;

        analyticsEvent.destStationCodes = report.stationCodes;
        analyticsEvent.destStationName = report.stationName;

        analyticsEvent.startStationCode = report.startStationCode;

        analyticsEvent.timestamp = Calendar.getInstance().getTimeInMillis();
        analyticsEvent.detectedBy = null;

        // Example: a START with route codes [a, b] copies that list and interStationCode. A START
        // with a null or empty list, or any other state, leaves both null.
        if (state == AlarmState.START
                && report.routeStationCodes != null && report.routeStationCodes.size() > 0) {
            analyticsEvent.routeStationCodes = report.routeStationCodes;
            analyticsEvent.interStationCode = report.interStationCode;
        } else {
            analyticsEvent.routeStationCodes = null;
            analyticsEvent.interStationCode = null;
        }

        return analyticsEvent;
    }

    /**
     * report, stationEvent and displayedStation must be non-null. detectedBy must be non-null
     * whenever the event is one of those that record a source.
     */
    public static StationEvent createForEvent(final StationReport report,
            final alarm.StationEvent stationEvent,
            final StationModel displayedStation,
            final LocationSource detectedBy) {
        StationEvent analyticsEvent = new StationEvent();

        analyticsEvent.userId = report.deviceId;
        analyticsEvent.sessionId = report.sessionId;
        analyticsEvent.event = stationEvent.getLabel();

        analyticsEvent.stationName = displayedStation.stationName;
        // The region comes from the displayed station, not from the report.
        analyticsEvent.regionCode = displayedStation.regionCode;
        analyticsEvent.stationCode = displayedStation.stationCode;
        analyticsEvent.destStationCodes = report.stationCodes;
        analyticsEvent.destStationName = report.stationName;
        analyticsEvent.startStationCode = report.startStationCode;
        analyticsEvent.timestamp = Calendar.getInstance().getTimeInMillis();

        // Only these ten events carry a detection source; every other event stores null, so
        // detectedBy may be null for them.
        if (stationEvent == alarm.StationEvent.EXIT
                || stationEvent == alarm.StationEvent.ENTER
                || stationEvent == alarm.StationEvent.PRENTER
                || stationEvent == alarm.StationEvent.ENTERI
                || stationEvent == alarm.StationEvent.ENTERR
                || stationEvent == alarm.StationEvent.ENTERT
                || stationEvent == alarm.StationEvent.DESTSOON
                || stationEvent == alarm.StationEvent.TRANSOON
                || stationEvent == alarm.StationEvent.INTERSOON
                || stationEvent == alarm.StationEvent.ARRIVAL) {
            analyticsEvent.detectedBy = detectedBy.getLabel();
        } else {
            analyticsEvent.detectedBy = null;
        }

        // Route details are attached only for ENTERR, the same rule createForStart applies to
        // START.
        if (stationEvent == alarm.StationEvent.ENTERR
                && report.routeStationCodes != null && report.routeStationCodes.size() > 0 ) {
            analyticsEvent.routeStationCodes = report.routeStationCodes;
            analyticsEvent.interStationCode = report.interStationCode;
        } else {
            analyticsEvent.routeStationCodes = null;
            analyticsEvent.interStationCode = null;
        }

        return analyticsEvent;
    }
}
