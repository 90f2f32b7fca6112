package app.station;

import android.content.Context;

import x3.c_2;

public class WifiCandidate {
    @c_2("bssid")
    public String bssid;

    @c_2("cnt")
    public int count;
    @c_2("score")
    public int score;

    @c_2("regioncode")
    public String regionCode;
    @c_2("linecode")
    public String lineCode;
    @c_2("stname_kor")
    public String stationNameKor;
    @c_2("stcode")
    public String stationCode;

    /**
     * Same trimming as CellCandidate: spaces removed, at most 4 characters kept.
     */
    private String shortName() {
        String strName = stationNameKor.replace(" ", "");
        return 4 < strName.length() ? strName.substring(0, 4) : strName;
    }

    public String label(Context c) {
        // Unlike CellCandidate, the raw stationCode is shown, without formatting.
        String strRet = shortName() + "[" + stationCode + "]s" + score + "/c" + count;
        return strRet;
    }

    @Override
    public String toString() {
        String strRet = bssid + " " + stationNameKor + "[" + lineCode + "] " +
                "s" + score + "/c" + count + " " + stationCode + " ";
        return strRet;
    }
}
