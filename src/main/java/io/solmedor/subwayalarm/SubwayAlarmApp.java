/*
 * Application class that sets up the libraries, then loads route data when the process starts.
 * initSdks runs app info, device setup, Realm and both analytics steps in sequence, then raises a
 * static flag. onTerminate stops the analytics session and flushes logs.
 */
package io.solmedor.subwayalarm;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import app.database.AssetInstaller;
import app.debug.AppInfo;

import device.DeviceSetup;

import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.analytics.AnalyticsTracker;
import io.realm.Realm;

public class SubwayAlarmApp extends MultiDexApplication {

    /**
     * Set only after every initSdks step has returned, so if any step throws, the flag stays
     * false.
     */
    private static boolean initialized = false;

    public static void initSdks(Context appContext) {
        AppInfo.init(appContext);
        DeviceSetup.init(appContext);

        Realm.init(appContext); // Local database
        AnalyticsTracker.start(appContext);
        AnalyticsManager.init(appContext);  // Crashlytics/Firebase/AWS
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks(getApplicationContext());
        AssetInstaller.loadRoutes(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Shutdown AWS Pinpoint
        AnalyticsManager.shutdown();

        AppInfo.flushLogs();
    }
}
