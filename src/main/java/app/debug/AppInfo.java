/*
 * Holds app-wide logging switches and package metadata in static fields that start with defaults
 * and are overwritten by init. init must run first, with a context, because Logger and the getters
 * read these fields. It sets the switches from the fixed build type, reads the label, version and
 * package name, then initializes device info and preferences, and finally starts the Logger, which
 * checks the logging switches.
 */
package app.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.solmedor.subwayalarm.service.SubwayAlarm;

import app.core.AppPreferences;

import device.DeviceInfo;

public class AppInfo {
    /**
     * Fixed at DEBUG, so init turns logging, logcat and file logging on; any other value would
     * turn all three off.
     */
    public static final BuildType buildType = BuildType.DEBUG;

    public enum BuildType {
        DEBUG,
        COMMON,
        RELEASE
    }

    private static Context appContext;

    private static boolean prepared = false;
    private static boolean loggingEnabled = true;
    private static boolean logcatEnabled = true;
    private static boolean fileLoggingEnabled = false;
    private static boolean crashReportingEnabled = true;
    private static boolean offlineMode = false;

    private static String appLabel = "unknown";
    private static String versionName = "unknown";
    private static String packageName = "unknown";
    /**
     * Taken from the class object, so the name stays correct if that class is renamed or moved.
     */
    private static String serviceClassName = SubwayAlarm.class.getName();
    private static int versionCode = 0;

    public static String getAppLabel() {
        return appLabel;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getServiceClassName() {
        return serviceClassName;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Overwrites the field defaults: logging, logcat and file logging follow the build type, on in
     * a DEBUG build and off otherwise. Package info is loaded before the rest, and Logger.start
     * runs last, so it starts the file log in a DEBUG build.
     */
    public static void init(final Context context) {
        appContext = context;
        loggingEnabled = buildType == BuildType.DEBUG;
        logcatEnabled = buildType == BuildType.DEBUG;
        fileLoggingEnabled = buildType == BuildType.DEBUG;
        crashReportingEnabled = true;
        offlineMode = false;
        loadPackageInfo(appContext);
        DeviceInfo.init(appContext);
        AppPreferences.init(appContext);
        Logger.start(appContext);
    }

    public static boolean isPrepared() {
        return prepared;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public static boolean isFileLoggingEnabled() {
        return fileLoggingEnabled;
    }

    public static boolean isCrashReportEnabled() {
        return crashReportingEnabled;
    }

    /**
     * The logger stops five seconds later on its worker; a Logger.start call within that window
     * cancels the stop.
     */
    public static void flushLogs() {
        Logger.stopDelayed();
    }

    /**
     * If the package lookup fails, packageName keeps the value read before the lookup, and the
     * label and version stay at their defaults.
     */
    private static void loadPackageInfo(final Context context) {
        try {
            packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // The label is the user-visible application label, converted from a CharSequence to a
            // String.
            appLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // IGNORE
        }
    }
}
