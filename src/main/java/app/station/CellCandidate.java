/*
 * Gson-mapped cell candidate that ties cell identifiers (mcc, mnc, tac, cid, pci) to a station
 * with a score and a count, and formats itself as short text labels.
 */
package app.station;

import android.content.Context;

import util.StationFormatter;
import com.google.gson.annotations.SerializedName;

public class CellCandidate {
    @SerializedName("mcc")
    public String mcc;
    @SerializedName("mnc")
    public String mnc;
    @SerializedName("tac")
    public String tac;
    @SerializedName("cid")
    public String cid;
    @SerializedName("pci")
    public String pci;

    @SerializedName("cnt")
    public int count;
    @SerializedName("score")
    public int score;

    @SerializedName("regioncode")
    public String regionCode;
    @SerializedName("linecode")
    public String lineCode;
    @SerializedName("stname")
    public String stationName;
    @SerializedName("stexcode")
    public String stationExCode;

    /**
     * Removes spaces and keeps at most 4 characters, so "Ab Cdef" gives "AbCd". stationName must
     * be non-null.
     */
    private String shortName() {
        String strName = stationName.replace(" ", "");
        return 4 < strName.length() ? strName.substring(0, 4) : strName;
    }

    /**
     * Output shape: with shortName "Ab", score 7 and count 3 the result is "Ab[...]s7/c3", where
     * the bracket text comes from StationFormatter.
     */
    public String label(Context context) {
        return shortName() +
                "[" + StationFormatter.formatStationCode(context, regionCode, lineCode,  stationExCode)
                + "]s" + score + "/c" + count;
    }

    @Override
    public String toString() {
        // mcc and mnc are joined with no separator, and the string ends in a space.
        return mcc + mnc + "_"
                + cid + "_" + pci + " " +
                stationName + "[" + lineCode + "] " +
                "s" + score + "/c" + count + " " + stationExCode + " ";
    }
}
