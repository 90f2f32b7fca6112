/*
 * Broadcast receiver that takes a wake lock through WakeLockHelper only when the intent's
 * autostart extra is -1 and the alarm service is running. Any other value, including the -100
 * default for a missing extra, does nothing beyond logging.
 */
package io.solmedor.subwayalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alarm2.AlarmService;
import app.debug.AppInfo;
import app.debug.Logger;
import power.WakeLockHelper;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || context == null)  return;

        int autorunExtra = intent.getIntExtra("io.solmedor.subwayalarm.extra.alarm.autostart.key", -100);

        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onReceive "+intent.getAction()+" key : "+autorunExtra);
        }

        if (autorunExtra == -1) {
            if (AlarmService.isServiceRunning(context)) {
                WakeLockHelper.acquire(context);
            }
        }
    }
}
