package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting in the device's time zone.
 */
public class TimeFormat {

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern, e.g. "HH:mm:ss.SSS".
     */
    public static String format(long timeMs, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // digits ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMs));
    }

    /**
     * A calendar set to the current time.
     */
    public static Calendar now() {
        return Calendar.getInstance();
    }
}
