/*
 * Turns notification button actions into broadcasts inside the app and restarts analytics when the
 * user unlocks the device. Each of the four off-clicked actions maps to its own offalarm action,
 * sent through LocalBroadcastManager so only receivers registered with it in this process get it.
 * On ACTION_USER_PRESENT the analytics client is started and flushed, but only if it is not
 * already running. Any other action is only logged.
 */
package io.solmedor.subwayalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.solmedor.subwayalarm.analytics.AnalyticsTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.debug.AppInfo;
import app.debug.Logger;

public class SubwayAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "SubwayAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || context == null)  return;

        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onReceive " + intent.getAction());
        }

        // TextUtils.equals accepts a null action, which then matches no branch.
        if(TextUtils.equals(intent.getAction(), "io.solmedor.subwayalarm.action.inter.alarm.off.clicked")){

            Intent notiIntent = new Intent("io.solmedor.subwayalarm.action.inter.offalarm");

            LocalBroadcastManager.getInstance(context).sendBroadcast(notiIntent);//Stop Msg

        } else if(TextUtils.equals(intent.getAction(), "io.solmedor.subwayalarm.action.transfer.alarm.off.clicked")){

            Intent notiIntent = new Intent("io.solmedor.subwayalarm.action.transfer.offalarm");

            LocalBroadcastManager.getInstance(context).sendBroadcast(notiIntent);//Stop Msg

        }else if (TextUtils.equals(intent.getAction(), "io.solmedor.subwayalarm.action.alarm.off.clicked")) {

            Intent notiIntent = new Intent("io.solmedor.subwayalarm.action.useroffalarm");

            LocalBroadcastManager.getInstance(context).sendBroadcast(notiIntent);//Stop Msg

        } else if (TextUtils.equals(intent.getAction(), "io.solmedor.subwayalarm.action.error.alarm.off.clicked")) {

            Intent notiIntent = new Intent("io.solmedor.subwayalarm.action.error.offalarm");

            LocalBroadcastManager.getInstance(context).sendBroadcast(notiIntent);//Stop Msg

        } else if(TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            // start keeps the application context of this receiver's context, which also gives
            // begin a context to reuse later.
            if(!AnalyticsTracker.isActive()){

                AnalyticsTracker.start(context);
                // Flushes right after starting so events queued while the client was stopped are
                // handed over at unlock.
                AnalyticsTracker.dispatch();

            }

        }

    }
}
