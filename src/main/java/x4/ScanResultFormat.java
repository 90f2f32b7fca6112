package x4;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Text helpers for Wi-Fi scan results and SSIDs.
 */
public class ScanResultFormat {

    /**
     * One line for logs, e.g. "Metro_WiFi 00:11:22:33:44:55 -67dBm 2412MHz".
     */
    public static String format(ScanResult result) {
        return result.SSID + " " + result.BSSID + " " + result.level + "dBm " + result.frequency + "MHz";
    }

    /**
     * True for a named network: false for null, empty (also after removing the quotes that
     * WifiInfo adds) and the "<unknown ssid>" placeholder.
     */
    public static boolean isValid(String ssid) {
        if (ssid == null) {
            return false;
        }
        // Quotes are stripped only for the emptiness check, so a bare pair of quotes counts as
        // empty.
        String name = ssid.replace("\"", "");
        // The placeholder is compared with the string as given, not with the stripped name.
        return !TextUtils.isEmpty(name) && !TextUtils.equals(ssid, WifiManager.UNKNOWN_SSID);
    }
}
