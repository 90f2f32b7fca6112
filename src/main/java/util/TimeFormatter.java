package util;

/**
 * Durations as the route sheet shows them.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Formats a duration given in seconds as whole minutes, rounded up, e.g. 270 gives "5 min"
     * and 4500 gives "1 h 15 min".
     */
    public static String format(int totalTime) {
        // Negative input counts as 0. Adding 59 rounds up, so 61 gives "2 min" and 0 gives "0
        // min".
        int minutes = (Math.max(totalTime, 0) + 59) / 60;
        if (minutes < 60) {
            return minutes + " min";
        }
        return (minutes / 60) + " h " + (minutes % 60) + " min";
    }
}
