package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

import app.database.StationDatabase;

import app.station.WifiCandidate;

/**
 * Statistics for any WiFi stations detected by the application
 */
public class StationStats {
    /**
     * Station code from the Wi-Fi database entry.
     */
    @SerializedName("stCode")
    public String stationCode;

    @SerializedName("count")
    public int count;

    @SerializedName("score")
    public int score;

    /**
     * The region code for the station
     */
    @SerializedName("regionCode")
    public String regionCode;

    /**
     * Looks up the known WiFi station for the given BSSID.
     *
     * @param bssid the BSSID to look up
     * @return a `StationStats` object with the score, user count & info, or null if not found
     */
    public static StationStats fromBssid(String bssid) {
        // Returns null when the BSSID is not in the station database.
        StationStats result = null;

        final WifiCandidate candidate = StationDatabase.getInstance().findWifiStation(bssid);
        if (candidate != null) {
            result = new StationStats();
            result.stationCode = candidate.stationCode;
            result.score = candidate.score;
            result.count = candidate.count;
            result.regionCode = candidate.regionCode;
        }

        return result;
    }
}
