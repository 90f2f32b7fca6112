package app.station;

import x3.c_2;

/**
 * Keys come from the annotations and differ from the field names, e.g. stationName is "stName".
 */
public class MapHit {
    @c_2("stName")
    public String stationName;

    @c_2("regionCode")
    public String regionCode;

    @c_2("centerX")
    public float centerX;
    @c_2("centerY")
    public float centerY;
    @c_2("left")
    public float left;
    @c_2("top")
    public float top;
    @c_2("right")
    public float right;
    @c_2("bottom")
    public float bottom;

    @Override
    public String toString() {
        return regionCode + " " + stationName + " " + centerX + " " + centerY + " "
                + left + " " + top + " " + right + " " + bottom;
    }
}
