package clock;

/**
 * Clock backed by the system wall clock time.
 */
public class SystemClock implements Clock {

    private static SystemClock instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static SystemClock getInstance() {
        if (instance == null) {
            instance = new SystemClock();
        }
        return instance;
    }

    private SystemClock() {
    }

    // Gets the current time in milliseconds since January 1, 1970.
    @Override
    public long now() {
        // Wall-clock time jumps when the device clock is changed, so the difference between two
        // readings can be negative.
        return System.currentTimeMillis();
    }
}
