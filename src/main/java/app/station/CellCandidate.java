package app.station;

import android.content.Context;

import util.StationFormatter;
import x3.c_2;

/**
 * Cell identity fields plus the station this cell was matched to, with its score and count.
 */
public class CellCandidate {
    @c_2("mcc")
    public String mcc;
    @c_2("mnc")
    public String mnc;
    @c_2("tac")
    public String tac;
    @c_2("cid")
    public String cid;
    @c_2("pci")
    public String pci;

    @c_2("cnt")
    public int count;
    @c_2("score")
    public int score;

    @c_2("regioncode")
    public String regionCode;
    @c_2("linecode")
    public String lineCode;
    @c_2("stname")
    public String stationName;
    @c_2("stexcode")
    public String stationExCode;

    /**
     * Removes spaces, then keeps at most the first 4 characters, e.g. "Ab Cd Ef" becomes "AbCd".
     */
    private String shortName() {
        String strName = stationName.replace(" ", "");
        return 4 < strName.length() ? strName.substring(0, 4) : strName;
    }

    /**
     * Example output: "AbCd[<formatted code>]s12/c3" for score 12 and count 3.
     */
    public String label(Context c) {
        String strRet = shortName() +
                "[" + StationFormatter.formatStationCode(c, regionCode, lineCode,  stationExCode)
                + "]s" + score + "/c" + count;
        return strRet;
    }

    @Override
    public String toString() {
        // mcc and mnc are joined with no separator.
        String strRet = mcc + mnc + "_"
                + cid + "_" + pci + " " +
                stationName + "[" + lineCode + "] " +
                "s" + score + "/c" + count + " " + stationExCode + " ";
        return strRet;
    }
}
