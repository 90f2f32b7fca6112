package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

import android.net.wifi.ScanResult;

/**
 * Serializable form of one Wi-Fi scan result.
 */
public class WifiScan {
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("bssid")
    public String bssid;
    @SerializedName("rssi")
    public int rssi;
    @SerializedName("frequency")
    public int frequency;
    @SerializedName("stInfo")
    public StationStats stationInfo;

    public static WifiScan fromScanResult(ScanResult s) {
        WifiScan w = new WifiScan();
        w.bssid = s.BSSID;
        w.ssid = s.SSID;
        w.frequency = s.frequency;
        w.rssi = s.level;
        // Null when the BSSID is not in the station database.
        w.stationInfo = StationStats.fromStationCode(s.BSSID);

        return w;
    }
}
