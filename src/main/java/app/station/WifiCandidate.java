/*
 * Gson-mapped pairing of a Wi-Fi BSSID with a station, its score and its count. It uses the same
 * label format as CellCandidate, but builds it from stationNameKor and stationCode.
 */
package app.station;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class WifiCandidate {
    @SerializedName("bssid")
    public String bssid;

    @SerializedName("cnt")
    public int count;
    @SerializedName("score")
    public int score;

    @SerializedName("regioncode")
    public String regionCode;
    @SerializedName("linecode")
    public String lineCode;
    @SerializedName("stname_kor")
    public String stationNameKor;
    @SerializedName("stcode")
    public String stationCode;

    private String shortName() {
        String strName = stationNameKor.replace(" ", "");
        return 4 < strName.length() ? strName.substring(0, 4) : strName;
    }

    /**
     * The bracket holds stationCode as stored, whereas CellCandidate formats it. stationNameKor
     * must be non-null for shortName.
     */
    public String label(Context context) {
        return shortName() + "[" + stationCode + "]s" + score + "/c" + count;
    }

    @Override
    public String toString() {
        return bssid + " " + stationNameKor + "[" + lineCode + "] " +
                "s" + score + "/c" + count + " " + stationCode + " ";
    }
}
