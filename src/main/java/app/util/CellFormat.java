package app.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.TelephonyManager;

/**
 * Text form of LTE cell identity values, as stored in the station cell table.
 */
public class CellFormat {

    /**
     * The MNC as a string, keeping a leading zero (e.g. "05"). From API 28 it comes from the cell
     * identity; before that from the network operator ("45005" gives "05"), and the cell's integer
     * MNC is the fallback.
     */
    public static String getMnc(Context context, CellIdentityLte lte) {
        if (Build.VERSION.SDK_INT >= 28) {
            String mnc = lte.getMncString();
            if (mnc != null) {
                return mnc;
            }
        }
        // A null context skips straight to the integer MNC.
        TelephonyManager tm = context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        String operator = tm != null ? tm.getNetworkOperator() : null;
        // The operator string is the three-digit MCC followed by the MNC, so only a longer string
        // holds an MNC.
        if (operator != null && operator.length() > 3) {
            return operator.substring(3);
        }
        // The integer drops a leading zero, e.g. 5 instead of "05".
        return "" + lte.getMnc();
    }
}
