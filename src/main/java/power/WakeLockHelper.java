package power;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock for the process, so tracking keeps running with the screen off.
 */
public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock;

    /**
     * Acquires the partial wake lock unless it is already held; repeated calls keep one lock.
     */
    public static synchronized void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SubwayAlarm:tracker");
            // The lock is not reference-counted, so one release frees it however many times
            // acquire ran.
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            // Without a timeout, the lock stays held until it is released.
            wakeLock.acquire();
        }
    }
}
