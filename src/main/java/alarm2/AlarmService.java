/*
 * Android service that owns one AlarmController per service instance and connects it to the rest
 * of the app. The static start and stop helpers send intents to the SubwayAlarm service class, and
 * start passes the destination stations as the "destStations" extra. onCreate builds the
 * controller and registers a local broadcast receiver that maps six app actions to controller
 * methods. onStartCommand hands the stations to startTracking, and onDestroy stops the controller
 * and removes the receiver.
 */
package alarm2;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.debug.AppInfo;
import app.debug.Logger;
import io.solmedor.subwayalarm.SubwayAlarmApp;
import io.solmedor.subwayalarm.model.StationModel;
import io.solmedor.subwayalarm.service.SubwayAlarm;

import java.util.ArrayList;

public class AlarmService extends Service {
    private static String TAG = "b";
    private Context context;
    private AlarmController controller;
    /**
     * Each action calls exactly one controller method, and any other action is ignored; the
     * controller is built in onCreate before this receiver is registered.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppInfo.isLoggingEnabled())
                Logger.debug(AlarmService.TAG, "onReceive " + action);
            if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.config")) {
                if (controller != null)
                    controller.onConfigChanged();
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.useroffalarm")) {
                if (controller != null)
                    controller.userOffAlarm();
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.transfer.offalarm")) {
                if (controller != null)
                    controller.userOffTransferAlarm();
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.inter.offalarm")) {
                if (controller != null)
                    controller.userOffInterAlarm();
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.usercancle")) {
                if (controller != null)
                    controller.onUserCancel();
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.error.offalarm") &&
                    controller != null) {
                controller.userOffErrorAlarm();
            }
        }
    };

    /**
     * Compares running service class names with the name of the alarm service class and is
     * true only on an exact match; null names never match. Asks for up to Integer.MAX_VALUE
     * entries so that no running service is left out.
     */
    public static boolean isServiceRunning(Context context) {
        String serviceName = AppInfo.getServiceClassName();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                String className = runningServiceInfo.service.getClassName();
                if (className != null && serviceName != null && className.equals(serviceName))
                    return true;
            }
        return false;
    }

    /**
     * Stops a running instance first, so the new start goes through onCreate with a new
     * controller; otherwise startTracking would return early on the running tracker and keep the
     * old stations. On API 26 and above it calls startForegroundService.
     */
    public static ComponentName start(Context context, ArrayList<StationModel> stations) {
        if (isServiceRunning(context))
            stop(context);
        Intent intent = new Intent(context, SubwayAlarm.class);
        intent.putParcelableArrayListExtra("destStations", stations);
        return Build.VERSION.SDK_INT >= 26 ? context.startForegroundService(intent) : context.startService(intent);
    }

    /**
     * Returns the result of stopService, which is true when a matching running service was asked
     * to stop.
     */
    public static boolean stop(Context context) {
        return context.stopService(new Intent(context, SubwayAlarm.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        // Sets up the application's SDKs when that has not happened yet, before the controller is
        // built.
        if (!SubwayAlarmApp.isInitialized())
            SubwayAlarmApp.initSdks(this.context);
        this.controller = new AlarmController(this);
        // Each action gets its own filter on the same receiver; the single unregisterReceiver call
        // in onDestroy removes all six registrations.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.alarmReceiver, new IntentFilter("io.solmedor.subwayalarm.action.config"));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.alarmReceiver, new IntentFilter("io.solmedor.subwayalarm.action.useroffalarm"));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.alarmReceiver, new IntentFilter("io.solmedor.subwayalarm.action.transfer.offalarm"));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.alarmReceiver, new IntentFilter("io.solmedor.subwayalarm.action.inter.offalarm"));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.alarmReceiver, new IntentFilter("io.solmedor.subwayalarm.action.usercancle"));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.alarmReceiver, new IntentFilter("io.solmedor.subwayalarm.action.error.offalarm"));
    }

    @Override
    public void onDestroy() {
        this.controller.stop();
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.alarmReceiver);
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onRebind " + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.debug(TAG, "onStartCommand");
        // A null intent, as after a sticky restart, leaves tracking as it is; a missing extra
        // gives null stations, which are passed on unchanged.
        if (intent != null) {
            ArrayList<StationModel> stations = intent.getParcelableArrayListExtra("destStations");
            Logger.debug(TAG, "destination " + stations);
            this.controller.startTracking(stations);
        }
        // START_STICKY: the system recreates the service after it has been killed and passes a
        // null intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
