/*
 * Drives the settings screen under Robolectric, reached either from the drawer or from the running
 * screen's gear, and checks what its station switch and debug rows start. The public static
 * helpers are also used by other test classes. runAlarmUntilStationEntered and stopAlarm share the
 * static field running, which holds the alarm service between a run and its stop, so a run must
 * come before each stop. The @After method destroys any service still left, so the next test
 * starts without one. Each click is followed by AppStartTest.idle before the screen is inspected.
 */
package io.solmedor.subwayalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppPreferences;
import app.database.MapDatabase;
import app.debug.LogOverlay;
import app.debug.Logger;
import app.station.MapHit;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import io.solmedor.subwayalarm.service.SubwayAlarm;
import ui.CheckMapCoordFragment;
import ui.RunningFragment;
import ui.SettingFragment;

/**
 * The settings screen as a user reaches it from the drawer: the station switches, the debug rows
 * this (DEBUG) build shows, and what those rows do.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A destination kept from an earlier alarm: 四ツ谷, far from 中野坂上 where the scans find the rider. */
    static final String KEPT_DESTINATION = "M12";

    @Test
    public void stationEnterSwitchMakesEnteringAStationAlertOnlyWhenOn() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        View settings = openSettings(activity);

        // The switch is tapped with down and up touch events rather than performClick, so it is
        // pressed while it handles the click.
        tap(settings.findViewById(R.id.switchAlarmStationEnter));
        Notification on = runAlarmUntilStationEntered(settings);
        // With the switch on, FLAG_ONLY_ALERT_ONCE is cleared, so masking the flags with it yields
        // 0.
        assertEquals(0, on.flags & Notification.FLAG_ONLY_ALERT_ONCE);
        assertEquals(Notification.CATEGORY_ALARM, on.category);

        // The running screen's gear opens the settings again; the alarm is stopped there, the
        // switch turned off and the alarm started again.
        View runningSettings = openRunningSettings(activity);
        // The first alarm must be stopped here: the next run assigns running anew, and the first
        // service would then never be destroyed.
        stopAlarm(runningSettings);
        tap(runningSettings.findViewById(R.id.switchAlarmStationEnter));
        Notification off = runAlarmUntilStationEntered(runningSettings);
        // With the switch off, the bit is set, so the mask returns the flag itself.
        assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, off.flags & Notification.FLAG_ONLY_ALERT_ONCE);
    }

    @Test
    public void debugRowsShowAndStartServiceStartsTheKeptDestination() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        // The destination is kept before Settings opens; Start service is expected to start the
        // alarm with this one station.
        AppPreferences.setDestinationStationCode(KEPT_DESTINATION);
        View settings = openSettings(activity);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.constraintLayoutSubHeaderDebug).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.constraintLayoutStartService).getVisibility());

        settings.findViewById(R.id.textViewDebugEmail).performClick();
        // The debug email row hands off to another app with an ACTION_SEND intent, read from the
        // activity's record of started activities.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());

        settings.findViewById(R.id.textViewStartService).performClick();
        AppStartTest.idle();
        // Robolectric only records the service start; the intent's "destStations" extra holds the
        // stations the alarm was asked to watch.
        Intent started = shadowOf(app()).getNextStartedService();
        ArrayList<StationModel> stations = started.getParcelableArrayListExtra("destStations");
        assertEquals(1, stations.size());
        assertEquals(KEPT_DESTINATION, stations.get(0).stationCode);
        // Starting the service also brings in the running screen.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RunningFragment.TAG));
    }

    @Test
    public void mapCoordinateCheckRunsOverTheShippedStationsAndBackClosesIt() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        View settings = openSettings(activity);
        // The check screen is a child of the settings fragment, so it is looked up through that
        // fragment's child manager.
        SettingFragment setting = (SettingFragment) activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);

        settings.findViewById(R.id.constraintLayoutCheckMapCoord).performClick();
        AppStartTest.idle();
        CheckMapCoordFragment check = (CheckMapCoordFragment) setting.getChildFragmentManager().findFragmentByTag(CheckMapCoordFragment.TAG);
        // One second of main-looper time lets the first station be checked and its message shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("check success J 中野坂上", check.messageText.getText().toString());

        // Every shipped station has its map entry and every map entry its station: the run ends
        // and the check screen closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(setting.getChildFragmentManager().findFragmentByTag(CheckMapCoordFragment.TAG));

        settings.findViewById(R.id.constraintLayoutCheckMapCoord).performClick();
        AppStartTest.idle();
        // The second check is closed with back instead, and the settings fragment must stay added.
        activity.onBackPressed();
        AppStartTest.idle();
        assertNull(setting.getChildFragmentManager().findFragmentByTag(CheckMapCoordFragment.TAG));
        assertTrue(setting.isAdded());
    }

    @Test
    public void continueAfterAReverseCheckMissFinishesTheReversePass() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        // The shipped entries are read first so the finally block can write them back; the
        // database outlives this test.
        List<MapHit> shipped = MapDatabase.getInstance().getMapCoords();
        MapHit unknown = new MapHit();
        unknown.regionCode = "J";
        unknown.stationName = "nowhere";
        List<MapHit> withUnknown = new ArrayList<>(shipped);
        // The entry with no matching station is put first in the list.
        withUnknown.add(0, unknown);
        MapDatabase.getInstance().saveMapCoords(withUnknown);
        try {
            View settings = openSettings(activity);
            SettingFragment setting = (SettingFragment) activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);
            settings.findViewById(R.id.constraintLayoutCheckMapCoord).performClick();
            AppStartTest.idle();
            CheckMapCoordFragment check = (CheckMapCoordFragment) setting.getChildFragmentManager().findFragmentByTag(CheckMapCoordFragment.TAG);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The run halts on the entry with no station, naming its region code and station name.
            assertEquals("reverse check failed J nowhere", check.messageText.getText().toString());

            // Continue resumes past the miss; the remaining entries all match, so the run ends and
            // the screen closes.
            check.continueButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(setting.getChildFragmentManager().findFragmentByTag(CheckMapCoordFragment.TAG));
        } finally {
            MapDatabase.getInstance().saveMapCoords(shipped);
        }
    }

    @Test
    public void debugLogRotatesOnceADayAndOverlayForcedBeforeSetupShowsOnceSetUp() throws Exception {
        // A day after the log started, a message makes the files reopen once; the reopen's own
        // line must not make them reopen again.
        Field nextRotateTime = Logger.class.getDeclaredField("nextRotateTime");
        nextRotateTime.setAccessible(true);
        nextRotateTime.setLong(null, System.currentTimeMillis() - 1);
        Logger.info("T", "a day later");
        File log = new File(Logger.getLogFilePath(app(), Logger.LogTarget.DEBUG, false));
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until the message reaches the
        // file.
        for (int i = 0; i < 100 && !readLog(log).contains("a day later"); i++) {
            Thread.sleep(50);
        }
        // The extra half second lets any second reopen reach the file too, so it would be counted.
        Thread.sleep(500);
        // Limit 2 splits at the first occurrence only, keeping everything logged after the
        // message.
        String after = readLog(log).split("a day later", 2)[1];
        // Splitting with limit -1 keeps trailing empty pieces, so n markers always give n + 1
        // pieces: one reopen gives 2 pieces, hence 1.
        assertEquals(1, after.split(" Logger java.io.BufferedWriter@", -1).length - 1);

        // A forced show before setup waits for setup; the overlay then shows on the next call.
        LogOverlay.destroy();
        LogOverlay.show(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // Counts the windows the shadow window manager holds before setup, so only the overlay's
        // own window is measured.
        int shown = windows.getViews().size();
        LogOverlay.setup(app());
        LogOverlay.show(true);
        AppStartTest.idle();
        assertEquals(shown + 1, windows.getViews().size());
        // Destroyed so the overlay window does not carry over into later tests.
        LogOverlay.destroy();
        AppStartTest.idle();
    }

    private static String readLog(File log) throws IOException {
        // A missing file reads as empty, so the polling loop keeps waiting instead of failing.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    @After
    public void stopRunningAlarm() {
        // Null when the test started no alarm or stopAlarm already ended it.
        if (running != null) {
            running.destroy();
            running = null;
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens Settings from the drawer and returns its view. */
    public static View openSettings(MainActivity activity) {
        activity.findViewById(R.id.menuSetting).performClick();
        AppStartTest.idle();
        // From the drawer, Settings sits in the activity's own fragment manager.
        return activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG).getView();
    }

    /** Opens Settings with the running screen's gear and returns its view. */
    public static View openRunningSettings(MainActivity activity) {
        activity.findViewById(R.id.imageViewSetting).performClick();
        AppStartTest.idle();
        // From the gear, Settings is a child of the running fragment, so it is found through that
        // fragment's child manager.
        return ((RunningFragment) activity.getSupportFragmentManager().findFragmentByTag(RunningFragment.TAG))
                .getChildFragmentManager().findFragmentByTag(SettingFragment.TAG).getView();
    }

    /** A finger's tap: the view is pressed while it handles the click, as on a device. */
    static void tap(View view) {
        // Both events share one down time and event time, taken from the uptime clock that
        // MotionEvent uses.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppStartTest.idle();
    }

    /**
     * Taps Start service (with KEPT_DESTINATION kept), runs the service the app asked for as the
     * system would, and lets the Wi-Fi scans find 中野坂上's access point until the rider is
     * entered there. Returns the station notification.
     */
    public static Notification runAlarmUntilStationEntered(View settings) throws InterruptedException {
        Context context = app();
        // The destination is set again here, so the helper works whichever way Settings was
        // opened.
        AppPreferences.setDestinationStationCode(KEPT_DESTINATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        settings.findViewById(R.id.textViewStartService).performClick();
        AppStartTest.idle();
        Intent intent = shadowOf(app()).getNextStartedService();
        // Robolectric only records startService; a controller built from that same intent creates
        // the service and delivers one start command (flags 0, start id 1), as the system would.
        running = Robolectric.buildService(SubwayAlarm.class, intent).create().startCommand(0, 1);

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Every scan from now on returns this single access point.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("station", "02:4a:10:20:00:00", "", -50, 2412)));
        String entered = context.getString(R.string.notification_station_enter, "中野坂上");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 200 rounds with 50 ms sleeps, about 10 seconds plus idle time. Each round
        // broadcasts that scan results are available so the service reads the list.
        for (int i = 0; i < 200; i++) {
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppStartTest.idle();
            Notification notification = shadowOf(manager).getNotification(1);
            // The entry is recognised by the notification's text equalling the app's station-enter
            // string formatted with 中野坂上; String.valueOf turns missing text into "null" instead of
            // throwing.
            if (notification != null && entered.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no station was entered");
    }

    /** The alarm service last run by runAlarmUntilStationEntered. */
    static ServiceController<SubwayAlarm> running;

    /** Taps Stop service; the system then ends the running alarm service. */
    public static void stopAlarm(View settings) {
        settings.findViewById(R.id.textViewStopService).performClick();
        // Robolectric only records the stop request, so the helper checks that it was made and
        // destroys the controller itself.
        assertNotNull(shadowOf(app()).getNextStoppedService());
        running.destroy();
        running = null;
        AppStartTest.idle();
    }
}
