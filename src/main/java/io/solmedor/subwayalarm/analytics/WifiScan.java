package io.solmedor.subwayalarm.analytics;

import android.net.wifi.ScanResult;

/**
 * Serializable form of one Wi-Fi scan result.
 */
public class WifiScan {
    @x3.c_2("ssid")
    public String ssid;
    @x3.c_2("bssid")
    public String bssid;
    @x3.c_2("rssi")
    public int rssi;
    @x3.c_2("frequency")
    public int frequency;
    @x3.c_2("stInfo")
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
