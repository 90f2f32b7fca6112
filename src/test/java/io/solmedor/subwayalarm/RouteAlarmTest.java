package io.solmedor.subwayalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import alarm.StationTracker;
import alarm2.AlarmController;
import alarm2.AlarmService;
import app.core.AppPreferences;
import app.database.StationDatabase;
import app.net.AnalyticsClient;
import app.settings.AlarmType;
import app.station.AlarmList;
import io.solmedor.subalarmroute.LineStations;
import io.solmedor.subalarmroute.RouteResult;
import io.solmedor.subalarmroute.RouteStep;
import io.solmedor.subalarmroute.Station;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import io.solmedor.subwayalarm.service.SubwayAlarm;

/**
 * A route alarm started as the app starts it (MainActivity.startRouteService), its service run and
 * Wi-Fi scans fed along the route: M06 to M09 on line M, a change at Shinjuku-sanchome to S02, then
 * S03 (the intermediate stop) to S05.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SubwayAlarm> service;

    /**
     * Stops the service and waits for its tracker to end; then drops the analytics client, a
     * singleton that keeps the unsent events of this test for the tests after it.
     */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            Thread thread = tracker().getHandler().getLooper().getThread();
            service.destroy();
            thread.join(10_000);
        }
        Field client = AnalyticsClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
    }

    @Test
    public void wifiScansRaiseTheTransferAndIntermediateAlarmsAtTheirStations() throws Exception {
        startRouteAlarm();
        StationModel transfer = station("M09");
        StationModel inter = station("S03");

        scanUntil("M09", app.getString(R.string.notification_transfer, transfer.stationName));
        turnOffAlarm(transfer);

        rideOn();
        scanUntil("S03", app.getString(R.string.notification_intermediate, inter.stationName));
        turnOffAlarm(inter);
    }

    @Test
    public void theStationBeforeTheTransferAndBeforeTheIntermediateStopRaisesTheirSoonAlarms() throws Exception {
        startRouteAlarm();

        // Still at M08 when the train leaves for the transfer station.
        scan("M08");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        idle();
        assertEquals(app.getString(R.string.notification_transfer_soon, station("M09").stationName), notificationText());

        // Changed to S02; still there when the train leaves for the intermediate stop.
        rideOn();
        scan("S02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        idle();
        assertEquals(app.getString(R.string.notification_intermediate_soon, station("S03").stationName), notificationText());
    }

    @Test
    public void aSecondStartIntentLeavesOneTrackerRunning() throws Exception {
        Set<Thread> before = trackerThreads();
        startRouteAlarm();
        service.startCommand(0, 2);
        idle();

        Set<Thread> running = trackerThreads();
        running.removeAll(before);
        assertEquals(1, running.size());
    }

    @Test
    public void turningOffTheArrivalAlarmWithinItsFirstSecondKeepsItSilent() throws Exception {
        startRouteAlarm();
        scanUntil("S05", app.getString(R.string.notification_arrival, station("S05").stationName));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("io.solmedor.subwayalarm.action.useroffalarm"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** A finite error alarm is turned off as the error alarm when the screen goes off. */
    @Test
    public void theScreenGoingOffTurnsOffTheErrorAlarm() throws Exception {
        startRouteAlarm();
        AppPreferences.setAlarmDestinationInfinite(false);
        timeOut();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[1]);
        }
        assertTrue(events.contains("subway_error_alarm_off"));
    }

    /** An infinite alarm starts again when the screen goes off, and its off action silences it. */
    @Test
    public void theScreenGoingOffRestartsAnInfiniteAlarmWithOneRingtone() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        startRouteAlarm();
        AppPreferences.setAlarmDestination(AlarmType.SOUND_ONLY);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        timeOut();
        Ringtone first = ringtone();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(ringtone().isPlaying());
        notification().actions[0].actionIntent.send();
        idle();
        assertFalse(first.isPlaying());
        assertFalse(ringtone().isPlaying());
    }

    /** The registered cell of M06, reported once the first-cell block after the start has passed. */
    @Test
    public void aCellUpdateIsHandledOnTheTrackerThread() throws Exception {
        List<CellInfo> cells = List.of(CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("440").setMnc("10").setTac(4352).setCi(20971520).setPci(100).build()).build());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(cells);
        shadowOf(telephony).setCallbackCellInfos(cells);
        startRouteAlarm();

        Field startTime = StationTracker.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(tracker(), startTime.getLong(tracker()) - 60_000L);
        shadowOf(tracker().getHandler().getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.notification_station_enter, station("M06").stationName), notificationText());
    }

    private void startRouteAlarm() throws Exception {
        ActivityController<MainActivity> main = AppStartTest.startApp();

        List<RouteStep> steps = new ArrayList<>();
        LineStations line = new LineStations();
        for (String code : new String[]{"M06", "M07", "M08", "M09", "S02", "S03", "S04", "S05"}) {
            StationModel sm = station(code);
            if (!sm.lineCode.equals(line.lineName)) {
                line = new LineStations();
                line.lineName = sm.lineCode;
            }
            steps.add(new RouteStep(new Station(sm.stationName, sm.stationCode), line, 120));
        }
        RouteResult route = new RouteResult(steps, 1, steps.size() - 1, 120 * (steps.size() - 1));

        ArrayList<StationModel> start = new ArrayList<>();
        start.add(station("M06"));
        ArrayList<StationModel> inter = StationDatabase.getInstance().findStationsByName("J", station("S03").stationName);
        main.get().startRouteService(start, StationDatabase.getInstance().findStationsByName("J", station("S05").stationName),
                inter, 1, AlarmList.build(route, inter));

        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SubwayAlarm.class, intent).create().startCommand(0, 1);
        idle();
    }

    /** Feeds scans of the station's Wi-Fi until the alarm notification shows the expected text. */
    private void scanUntil(String code, String expected) throws Exception {
        for (int i = 0; i < 10 && !expected.equals(notificationText()); i++) {
            scan(code);
        }
        assertEquals(expected, notificationText());
    }

    private void scan(String code) throws Exception {
        List<ScanResult> results = new ArrayList<>();
        JSONArray wifi = new JSONArray(new String(app.getAssets().open("data/wifi.json").readAllBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < wifi.length(); i++) {
            if (code.equals(wifi.getJSONObject(i).getString("stcode"))) {
                results.add(ShadowScanResult.newInstance("subway", wifi.getJSONObject(i).getString("bssid"), "", -60, 2412));
            }
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** The tracker's enter time is moved back past its exit and change delays, as the train rides on. */
    private void rideOn() throws Exception {
        Field enterTime = StationTracker.class.getDeclaredField("lastEnterTime");
        enterTime.setAccessible(true);
        enterTime.setLong(tracker(), enterTime.getLong(tracker()) - 60_000L);
    }

    /**
     * The alarm starts a second after its notification; the notification's action turns it off and
     * puts back the notification of the station the user is at.
     */
    private void turnOffAlarm(StationModel at) throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Notification alarm = notification();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(vibrator).isVibrating());

        assertEquals(app.getString(R.string.do_off_alarm), alarm.actions[0].title.toString());
        alarm.actions[0].actionIntent.send();
        idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(app.getString(R.string.notification_station_enter, at.stationName), notificationText());
    }

    /** No station is entered within the enter timeout: the error alarm starts. */
    private void timeOut() throws Exception {
        shadowOf(tracker().getHandler().getLooper()).idleFor(Duration.ofMinutes(15));
        idle();
        assertEquals(app.getString(R.string.notification_enter_timeout), notificationText());
    }

    private Ringtone ringtone() throws Exception {
        Field ringtone = AlarmController.class.getDeclaredField("ringtone");
        ringtone.setAccessible(true);
        return (Ringtone) ringtone.get(controller());
    }

    private void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tracker().getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StationTracker tracker() throws Exception {
        Field tracker = AlarmController.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        return (StationTracker) tracker.get(controller());
    }

    private AlarmController controller() throws Exception {
        Field controller = AlarmService.class.getDeclaredField("controller");
        controller.setAccessible(true);
        return (AlarmController) controller.get(service.get());
    }

    private static Set<Thread> trackerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("StationTracker-\\d+")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static StationModel station(String code) {
        return StationDatabase.getInstance().findStationByCodes("J", code);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String notificationText() {
        Notification notification = notification();
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
