package x4;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps the Wi-Fi radio available for scanning while an alarm session runs, with a scan-only
 * Wi-Fi lock taken at start and released at stop.
 */
public class ScanSession {
    /**
     * One lock for the process, created on the first start and reused after.
     */
    private static WifiManager.WifiLock wifiLock;

    public static synchronized void start(Context context) {
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "SubwayAlarm:scan");
            // Not reference counted: any number of starts is undone by a single stop.
            wifiLock.setReferenceCounted(false);
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    public static synchronized void stop(Context context) {
        // A stop before any start, or a second stop, does nothing.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}
