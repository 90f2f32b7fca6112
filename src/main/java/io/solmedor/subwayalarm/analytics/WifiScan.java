/*
 * Converts an Android ScanResult into a Gson-serializable record of SSID, BSSID, signal level,
 * frequency and any known station stats for that BSSID.
 */
package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

import android.net.wifi.ScanResult;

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

    public static WifiScan fromScanResult(ScanResult scanResult) {
        WifiScan wifiScan = new WifiScan();
        wifiScan.bssid = scanResult.BSSID;
        wifiScan.ssid = scanResult.SSID;
        wifiScan.frequency = scanResult.frequency;
        wifiScan.rssi = scanResult.level;
        // Null when StationDatabase has no station for this BSSID. With default settings, Gson
        // then leaves stInfo out of the JSON.
        wifiScan.stationInfo = StationStats.fromBssid(scanResult.BSSID);

        return wifiScan;
    }
}
