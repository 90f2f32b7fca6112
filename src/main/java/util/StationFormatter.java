package util;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

/**
 * Station names, codes and line colours as the screens show them.
 */
public class StationFormatter {

    /**
     * Line codes with their own colour; any other code gets one of these colours by its hash.
     */
    private static final String[] LINE_CODES = {
            "G", "M", "Mb", "H", "T", "C", "Y", "Z", "N", "F", "A", "I", "S", "E"
    };
    /**
     * This array is index-aligned with LINE_CODES: entry i is the colour of code i, and "M" and
     * "Mb" share line_m. Both arrays must keep 14 entries.
     */
    private static final int[] LINE_COLORS = {
            R.color.line_g, R.color.line_m, R.color.line_m, R.color.line_h, R.color.line_t,
            R.color.line_c, R.color.line_y, R.color.line_z, R.color.line_n, R.color.line_f,
            R.color.line_a, R.color.line_i, R.color.line_s, R.color.line_e
    };

    private StationFormatter() {
    }

    /**
     * The station name in the device language: stationName for Japanese, stationNameFor for
     * Korean, stationNameEng otherwise; stationName when the chosen one is empty.
     */
    public static String getDisplayName(StationModel station) {
        String language = Locale.getDefault().getLanguage();
        String name;
        if ("ja".equals(language)) {
            name = station.stationName;
        } else if ("ko".equals(language)) {
            name = station.stationNameFor;
        } else {
            name = station.stationNameEng;
        }
        return TextUtils.isEmpty(name) ? station.stationName : name;
    }

    /**
     * The colour of a line as an ARGB int; grey when the line code is missing.
     */
    public static int getLineColor(Context context, String regionCode, String lineCode) {
        if (TextUtils.isEmpty(lineCode)) {
            return ContextCompat.getColor(context, R.color.line_unknown);
        }
        for (int i = 0; i < LINE_CODES.length; i++) {
            // The match is exact and case-sensitive, so "m" falls through to the hash colour.
            if (LINE_CODES[i].equals(lineCode)) {
                return ContextCompat.getColor(context, LINE_COLORS[i]);
            }
        }
        // The mask clears the sign bit so the index is never negative. A hash of -1 becomes
        // 2147483647, and 2147483647 % 14 is 1, which is line_m.
        return ContextCompat.getColor(context, LINE_COLORS[(lineCode.hashCode() & 0x7fffffff) % LINE_COLORS.length]);
    }

    /**
     * The station code as it is printed on badges and in logs, e.g. "M01"; the line code when
     * the station has none.
     */
    public static String formatStationCode(Context context, String regionCode, String lineCode, String stationCode) {
        if (!TextUtils.isEmpty(stationCode)) {
            // Surrounding spaces are dropped, so a code made only of spaces gives "".
            return stationCode.trim();
        }
        return lineCode != null ? lineCode : "";
    }
}
