package app.station;

import x3.c_2;

/**
 * Keys are all lower case ("stname", "ord"), unlike MapHit's "stName"; keep them exact when
 * renaming fields.
 */
public class NextLink {
    @c_2("regioncode")
    public String regionCode;
    @c_2("stname")
    public String stationName;
    @c_2("stcode")
    public String stationCode;
    @c_2("linecode")
    public String lineCode;
    @c_2("linesub")
    public String lineSub;
    @c_2("nextstname")
    public String nextStationName;
    @c_2("nextstcode")
    public String nextStationCode;
    @c_2("nextlinecode")
    public String nextLineCode;
    @c_2("nextlinesub")
    public String nextLineSub;
    @c_2("ord")
    public long order;

    @Override
    public String toString() {
        return stationName + " " + lineCode + " " + lineSub + " " + stationCode + " " + order + " " +
                nextLineCode + " " + nextLineSub + " " + nextStationCode + " " + nextStationName;
    }
}
