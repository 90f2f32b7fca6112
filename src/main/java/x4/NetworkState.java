/*
 * Maps the active network from ConnectivityManager to a NetworkType: NONE when nothing is
 * connected, otherwise WIFI, MOBILE or OTHER by the network's type.
 */
package x4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Type of the active network connection.
 */
public class NetworkState {
    public enum NetworkType {
        NONE,
        WIFI,
        MOBILE,
        OTHER
    }

    /**
     * NONE when there is no connected network.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network instead of
        // throwing, so callers always get a type.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }
}
