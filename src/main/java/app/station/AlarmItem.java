/*
 * Gson-mapped route point built from a RouteStep. AlarmList.build sets its routeIndex and
 * pointType, and AlarmList.markDetected sets detected.
 */
package app.station;

import io.solmedor.subalarmroute.RouteStep;

import com.google.gson.annotations.SerializedName;

public class AlarmItem {
    /**
     * AlarmList.build assigns the values: 0 for an ordinary point, 1 for the last point before a
     * line change, and 2 for the first alarm-station match.
     */
    @SerializedName("pointType")
    public int pointType;

    @SerializedName("lineCode")
    public String lineCode;
    @SerializedName("stName")
    public String stationName;
    @SerializedName("stExCode")
    public String stationExCode;

    @SerializedName("distanceInLine")
    public int distanceInLine;

    @SerializedName("travelTime")
    public int travelTime;

    @SerializedName("isDetected")
    public boolean detected;

    /**
     * Position of this point in the route, counted from 0 at the first point; set by AlarmList.build.
     */
    @SerializedName("routeIndex")
    public int routeIndex;

    /**
     * Copies the station code and name, the line's lineName and the travelTime. distanceInLine
     * receives indexInLine, which is a position count. pointType keeps its default of 0.
     */
    public static AlarmItem create(RouteStep step, int indexInLine, int nState) {
        AlarmItem item = new AlarmItem();

        item.stationExCode = step.station.stationCode;
        item.stationName = step.station.stationName;

        item.lineCode = step.line.lineName;
        item.travelTime = step.travelTime;

        item.distanceInLine = indexInLine;

        item.detected = false;

        return item;
    }

    public String toString() {
        return pointType + " " + stationExCode + " " + stationName + " "
                + lineCode + " " +  distanceInLine + " " + detected;
    }
}
