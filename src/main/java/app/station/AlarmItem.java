package app.station;

import io.solmedor.subalarmroute.RouteStep;

import x3.c_2;

/**
 * pointType is 0 by default, 1 for the last point before a line change and 2 for the alarm point,
 * as set by AlarmList.build.
 */
public class AlarmItem {
    @c_2("pointType")
    public int pointType;

    @c_2("lineCode")
    public String lineCode;
    @c_2("stName")
    public String stationName;
    @c_2("stExCode")
    public String stationExCode;

    @c_2("distanceInLine")
    public int distanceInLine;

    @c_2("travelTime")
    public int travelTime;

    @c_2("isDetected")
    public boolean detected;

    public static AlarmItem create(RouteStep s, int indexInLine, int nState) {
        AlarmItem i = new AlarmItem();

        i.stationExCode = s.station.stationCode;
        i.stationName = s.station.stationName;

        i.lineCode = s.line.code;
        i.travelTime = s.travelTime;

        // Position within the current line, counted from 0 at each line change, not a distance
        // unit.
        i.distanceInLine = indexInLine;

        i.detected = false;

        return i;
    }

    public String toString() {
        String strRet = pointType + " " + stationExCode + " " + stationName + " "
                + lineCode + " " +  distanceInLine + " " + detected;
        return strRet;
    }
}
