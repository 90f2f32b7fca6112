/*
 * Stores one Wi-Fi access point seen at a station and converts it to and from WifiCandidate. Both
 * conversions copy the same seven fields; the id stays on the row only.
 */
package app.database.entity;

import app.station.WifiCandidate;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored access point ("StationWiFiModelRealm"): a BSSID seen at a station, with its score and
 * count.
 */
public class StationWiFiModel extends RealmObject {
    @PrimaryKey
    private long id;

    private String bssid;
    private String regionCode;
    private String lineCode;
    private String stExCode;
    private String stName;
    private int score;
    private int cnt;

    /**
     * Unlike the other entities' factories, the id comes before the source object here.
     */
    public static StationWiFiModel fromWifiCandidate(long id, WifiCandidate wifi) {
        StationWiFiModel model = new StationWiFiModel();
        model.id = id;
        model.bssid = wifi.bssid;
        model.regionCode = wifi.regionCode;
        model.lineCode = wifi.lineCode;
        model.stExCode = wifi.stationCode;
        // The stored name comes from stationNameKor and is written back to the same field.
        model.stName = wifi.stationNameKor;
        model.score = wifi.score;
        model.cnt = wifi.count;
        return model;
    }

    public static WifiCandidate toWifiCandidate(StationWiFiModel model) {
        WifiCandidate wifi = new WifiCandidate();
        wifi.bssid = model.bssid;
        wifi.regionCode = model.regionCode;
        wifi.lineCode = model.lineCode;
        wifi.stationCode = model.stExCode;
        wifi.stationNameKor = model.stName;
        wifi.score = model.score;
        wifi.count = model.cnt;
        return wifi;
    }
}
