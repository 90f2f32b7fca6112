/*
 * Static front over the AnalyticsClient singleton that starts and stops event upload and queues
 * alarm-session analytics. Each log method builds a serializable record from the session report
 * and related data, tracks it under an event code, then flushes at once instead of waiting for the
 * interval. start saves the application context in a static field so begin can restart the client
 * later, and finish stops it. Every method is synchronized on the class, so calls from receivers
 * and services run one at a time.
 */
package io.solmedor.subwayalarm.analytics;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Build;

import alarm.AlarmState;
import alarm.LocationSource;
import alarm.RadioInfo;
import alarm.StationEvent;
import alarm.StationReport;
import app.debug.AppInfo;
import app.debug.Logger;
import app.net.AnalyticsClient;
import app.net.CellInfoTask;
import app.net.EventCode;
import net.SendConfig;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.List;

public class AnalyticsTracker {

    private static final String TAG = "h";

    /** The context start was last given, for begin. */
    private static Context context;

    /**
     * Asks the client to send what it has queued; begin calls it after start, and so does the
     * unlock handler in SubwayAlarmReceiver.
     */
    public static synchronized void dispatch() {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "dispatch");

        AnalyticsClient.getInstance().flush();

    }

    /**
     * SubwayAlarmReceiver reads this to start the client only when it is not already running.
     */
    public static synchronized boolean isActive() {
        return AnalyticsClient.getInstance().isRunning();

    }

    public static synchronized void start(Context c) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "start");

        // Keeps the application context rather than c itself, so the static field does not hold an
        // activity or receiver context alive.
        context = c.getApplicationContext();

        // On API level 28 and above the client may use any transport; below it, Wi-Fi only.
        SendConfig.Transport transport = (Build.VERSION.SDK_INT >= 28) ? SendConfig.Transport.ALL : SendConfig.Transport.WIFI;

        AnalyticsClient.getInstance().start("", AppInfo.getVersionName(), 30, true, c,
                                            "events.example", 80, CellInfoTask.TaskMode.EVENT, SendConfig.Source.ALARM,
                                            transport, 3);
    }

    public static synchronized void setInterval(long interval) {

        AnalyticsClient.getInstance().setInterval(interval);

    }

    /**
     * Runs the client for the alarm session that starts now, paired with finish at its end: a
     * client stopped by the last alarm's finish starts again, and the events queued meanwhile (the
     * new session's START) are sent.
     */
    public static synchronized void begin(long sessionId) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "begin " + sessionId);

        // start must have run once before this, because a null saved context would fail at
        // getApplicationContext inside start; sessionId is only logged.
        start(context);

        // Flushes right after starting so events already queued go out without waiting for the
        // interval.
        dispatch();

    }

    public static synchronized void finish() {

        // Stops the client; begin starts it again for the next session.
        AnalyticsClient.getInstance().stop();

    }

    public static synchronized void logDownload(WifiConnectEvent e) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "trackDownloadSpd " + e);

        AnalyticsClient.getInstance().track(EventCode.WD, e);

        AnalyticsClient.getInstance().flush();

    }

    public static synchronized void log(StationReport session, String message) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "trackMessage " + message);

        // The text is wrapped with the session's device id, session id and the current time before
        // it is tracked under SD.
        SessionMessage msg = SessionMessage.fromSession(session, message);

        AnalyticsClient.getInstance().track(EventCode.SD, msg);

        AnalyticsClient.getInstance().flush();

    }

    /**
     * scanResults must not be null, because its size is read for the log before the event is built.
     */
    public static synchronized void logScan(StationReport session, List<ScanResult> scanResults, RadioInfo info, Location loc, AlarmState state, StationEvent stationEvent, StationModel end) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "trackScanResult " + scanResults.size());

        ScanEvent event = ScanEvent.create(session, scanResults, info, loc, state, stationEvent, end);

        AnalyticsClient.getInstance().track(EventCode.SR, event);

        AnalyticsClient.getInstance().flush();

    }

    public static synchronized void logEvent(StationReport session, StationEvent event, StationModel end, LocationSource source) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "trackStdEvent " + event.getLabel());

        // Fully qualified because alarm.StationEvent, the type of the event parameter, is imported
        // under the same simple name.
        io.solmedor.subwayalarm.analytics.StationEvent record = io.solmedor.subwayalarm.analytics.StationEvent.createForEvent(session, event, end, source);

        AnalyticsClient.getInstance().track(EventCode.SE, record);

        AnalyticsClient.getInstance().flush();

    }

    public static synchronized void logState(StationReport session, AlarmState status) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "trackStdStatus " + status.getLabel());

        // Uses the same SE code as logEvent, but builds the record from the alarm state through
        // createForStart instead of from a station event.
        io.solmedor.subwayalarm.analytics.StationEvent record = io.solmedor.subwayalarm.analytics.StationEvent.createForStart(session, status);

        AnalyticsClient.getInstance().track(EventCode.SE, record);

        AnalyticsClient.getInstance().flush();
    }


    public static synchronized void logUpload(WifiConnectEvent e) {

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "trackUploadSpd " + e);

        // Upload results go under WU, the counterpart of WD in logDownload.
        AnalyticsClient.getInstance().track(EventCode.WU, e);

        AnalyticsClient.getInstance().flush();
    }


}
