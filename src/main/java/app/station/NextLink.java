/*
 * Gson-mapped link from one station to the next. Each side has its own line code and line sub
 * value, and a long order is read from the "ord" key.
 */
package app.station;

import com.google.gson.annotations.SerializedName;

public class NextLink {
    @SerializedName("regioncode")
    public String regionCode;
    @SerializedName("stname")
    public String stationName;
    @SerializedName("stcode")
    public String stationCode;
    @SerializedName("linecode")
    public String lineCode;
    @SerializedName("linesub")
    public String lineSub;
    @SerializedName("nextstname")
    public String nextStationName;
    @SerializedName("nextstcode")
    public String nextStationCode;
    @SerializedName("nextlinecode")
    public String nextLineCode;
    @SerializedName("nextlinesub")
    public String nextLineSub;
    @SerializedName("ord")
    public long order;

    @Override
    public String toString() {
        // The output order differs from the declarations: stationCode comes after lineSub, and the
        // next station's code comes before its name.
        return stationName + " " + lineCode + " " + lineSub + " " + stationCode + " " + order + " " +
                nextLineCode + " " + nextLineSub + " " + nextStationCode + " " + nextStationName;
    }
}
