package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small view helpers: dp conversion and the line badges and labels drawn next to station names.
 */
public class ViewUtils {

    /**
     * Static helpers only; no instances.
     */
    private ViewUtils() {
    }

    /**
     * Converts dp to whole pixels for the context's screen density.
     */
    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, so 8 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Paints the round badge of a station on its line: a white disc ringed in the line colour,
     * with the station code inside. The caller gives the view its size.
     */
    public static void setLineIcon(Context context, TextView view, String regionCode, String lineCode, String stationCode) {
        int lineColor = StationFormatter.getLineColor(context, regionCode, lineCode);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.WHITE);
        // The ring is 3 dp wide at every density and takes the line colour; the disc stays white
        // so the black code reads on any line.
        badge.setStroke(dpToPx(3, context), lineColor);
        view.setBackground(badge);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        // A longer code may wrap to a second line inside the disc; anything past two lines is cut.
        view.setMaxLines(2);
        // Drops the font's extra top and bottom padding so the small text sits centred in the
        // disc.
        view.setIncludeFontPadding(false);
        view.setText(StationFormatter.formatStationCode(context, regionCode, lineCode, stationCode));
    }

    /**
     * Paints a text label on a rounded bar in the line colour, e.g. a station name or a code.
     */
    public static void setStationLabel(Context context, TextView view, String regionCode, String lineCode, String text) {
        int lineColor = StationFormatter.getLineColor(context, regionCode, lineCode);
        GradientDrawable label = new GradientDrawable();
        label.setCornerRadius(dpToPx(4, context));
        label.setColor(lineColor);
        view.setBackground(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColorOn(lineColor));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dpToPx(8, context), 0, dpToPx(8, context), 0);
        view.setSingleLine(true);
        view.setText(text);
    }

    /**
     * Paints the small line tag of a timeline row: the station code on a pill in the line colour.
     */
    public static void setLineName(Context context, TextView view, String regionCode, String lineCode, String stationCode) {
        setStationLabel(context, view, regionCode, lineCode,
                StationFormatter.formatStationCode(context, regionCode, lineCode, stationCode));
        // Must come after setStationLabel, which sets 14 sp; set before it, this size would be
        // overwritten.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * Black or white, whichever reads better on the given background colour.
     */
    private static int textColorOn(int background) {
        // Weighted sum on the 0 to 255 scale; alpha is ignored. Red (255, 0, 0) gives 76.2 and
        // white text; yellow (255, 255, 0) gives 225.9 and black text.
        double luminance = 0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background);
        return luminance > 160 ? Color.BLACK : Color.WHITE;
    }
}
