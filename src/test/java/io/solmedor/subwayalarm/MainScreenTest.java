/*
 * Robolectric tests that start the app through AppStartTest.startApp, work the main screen by
 * clicking its views, and check afterwards which fragments the activity's fragment manager holds
 * by tag. Every test starts its own MainActivity, but the in-memory alarm database keeps what
 * earlier tests saved, so counts are taken relative to what is already there. After each click
 * AppStartTest.idle drains the main looper so that fragment transactions and dialogs are in place
 * before the next lookup. The alarm-list fragment is expected to stay the content fragment once
 * settings, the help mock or the running screen close.
 */
package io.solmedor.subwayalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.database.AlarmDatabase;
import app.database.StationDatabase;
import app.model.Alarm;
import dialog.ConfirmDialogFragment;
import dialog.StationSelectDialog;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import ui.AlarmListFragment;
import ui.RunningMockupFragment;
import ui.RunningFragment;
import ui.SettingFragment;

/**
 * The main screen and what comes back to it: the saved alarm after the running screen, the drawer
 * lock around Settings, and system back over Settings and the Help mock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns null when no fragment with that tag is in the activity's fragment manager; the tests
     * use that null to check that a screen has closed.
     */
    private static Fragment shown(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void savedAlarmShowsAndSearchIsClearedWhenTheRunningScreenCloses() throws Exception {
        // startApp returns only once the data import has finished and the alarm list is the
        // content fragment, so the views looked up below exist.
        MainActivity activity = AppStartTest.startApp().get();
        // The in-memory databases keep what earlier tests saved.
        int saved = AlarmDatabase.getInstance().getAlarms("J").size();

        // The search box needs focus and text before the station result list fills.
        EditText search = activity.findViewById(R.id.editTextSearch);
        search.requestFocus();
        search.setText("Akasaka");
        // Advances the main looper's clock by 300 ms so that delayed work posted after the text
        // change runs and the result list is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView results = activity.findViewById(R.id.recyclerViewStation);
        // Measuring and laying out the RecyclerView gives it a size so it creates its rows;
        // without this pass getChildAt(0) would return null.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        // The first matching station row opens StationSelectDialog, which is found by its tag
        // below.
        results.getChildAt(0).performClick();
        AppStartTest.idle();
        StationSelectDialog dialog = (StationSelectDialog) shown(activity, StationSelectDialog.TAG);
        // Start saves one alarm and opens the running screen, so the count must grow by exactly
        // one.
        dialog.getDialog().findViewById(R.id.buttonStart).performClick();
        AppStartTest.idle();
        assertEquals(saved + 1, AlarmDatabase.getInstance().getAlarms("J").size());

        RunningFragment running = (RunningFragment) shown(activity, RunningFragment.TAG);
        running.getView().findViewById(R.id.layoutCancel).performClick();
        AppStartTest.idle();
        // The confirm dialog belongs to RunningFragment, so it is found in that fragment's child
        // fragment manager, not the activity's.
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) running.getChildFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.buttonYes).performClick();
        AppStartTest.idle();

        // Confirming closes the running screen; the main screen must then show the list rather
        // than its empty view.
        assertNull(shown(activity, RunningFragment.TAG));
        assertEquals(View.GONE, activity.findViewById(R.id.viewAlarmEmpty).getVisibility());
        // The saved alarms and the list's filler row.
        assertEquals(saved + 2, ((RecyclerView) activity.findViewById(R.id.recyclerViewAlarm)).getAdapter().getItemCount());
        // The search text and its result list are reset when the running screen closes.
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.constraintLayoutSearchList).getVisibility());
    }

    @Test
    public void alarmWhoseArrivalCodeNoLongerResolvesShowsAndOpensByItsName() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        // Saved under a code the station data no longer has
        StationModel renumbered = StationDatabase.getInstance().findStationByCodes("J", "M08");
        // The alarm is added with this changed model as its arrival, so it carries code M99 while
        // keeping the station's name.
        renumbered.stationCode = "M99";
        AlarmDatabase.getInstance().addAlarm(null, renumbered, null, 0, System.currentTimeMillis());
        // Index 0 is taken as the alarm just added, and row 0 of the list below as its row.
        Alarm alarm = AlarmDatabase.getInstance().getAlarms("J").get(0);
        try {
            ((AlarmListFragment) shown(activity, AlarmListFragment.TAG)).refreshAlarmList();
            RecyclerView list = activity.findViewById(R.id.recyclerViewAlarm);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View row = list.getChildAt(0);
            ViewGroup arrival = row.findViewById(R.id.viewArrivalStation);
            // The last child of the arrival view holds the station name shown; it must show the
            // stored name since M99 does not resolve.
            assertEquals("新宿", ((TextView) arrival.getChildAt(arrival.getChildCount() - 1)).getText().toString());

            row.performClick();
            AppStartTest.idle();
            StationSelectDialog dialog = (StationSelectDialog) shown(activity, StationSelectDialog.TAG);
            // The dialog opened from the row has found the station by its name and lists two line
            // entries for it.
            assertEquals(2, ((ViewGroup) dialog.getDialog().findViewById(R.id.layoutSubwayLine)).getChildCount());
            dialog.getDialog().findViewById(R.id.buttonCancel).performClick();
        } finally {
            // Runs even when an assertion fails, so later tests in the same process do not see
            // this alarm.
            AlarmDatabase.getInstance().removeAlarm(alarm.id);
        }
    }

    @Test
    public void helpMockOpensSettingsByTheGearAndClosesByTheOffButton() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        activity.findViewById(R.id.menuHelp).performClick();
        AppStartTest.idle();
        RunningMockupFragment help = (RunningMockupFragment) shown(activity, RunningMockupFragment.TAG);

        // The gear on the help mock opens settings inside the mock's own child fragment manager.
        help.getView().findViewById(R.id.imageViewSetting).performClick();
        AppStartTest.idle();
        assertTrue(help.getChildFragmentManager().findFragmentByTag(SettingFragment.TAG) instanceof SettingFragment);

        // The mock ends at its destination, so the button turns the alarm off
        help.getView().findViewById(R.id.layoutCancel).performClick();
        AppStartTest.idle();
        // The off button closes the whole mock, leaving no fragment under its tag.
        assertNull(shown(activity, RunningMockupFragment.TAG));
    }

    @Test
    public void drawerIsLockedWhileSettingsShowAndOpensBySwipeAfter() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        int start = android.view.Gravity.START;
        // The drawer starts unlocked on the main screen.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(start));

        activity.findViewById(R.id.menuSetting).performClick();
        AppStartTest.idle();
        assertTrue(shown(activity, SettingFragment.TAG) instanceof SettingFragment);
        // While settings show, the drawer is locked closed so a swipe cannot open it over them.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(start));

        shown(activity, SettingFragment.TAG).getView().findViewById(R.id.imageViewBack).performClick();
        AppStartTest.idle();
        assertNull(shown(activity, SettingFragment.TAG));
        // Leaving settings by its back arrow unlocks the drawer again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(start));
    }

    @Test
    public void backClosesSettingsAndTheHelpMockAndStaysOnTheMainScreen() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        activity.findViewById(R.id.menuSetting).performClick();
        AppStartTest.idle();
        // System back pops settings without finishing the activity.
        activity.onBackPressed();
        AppStartTest.idle();
        assertNull(shown(activity, SettingFragment.TAG));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.menuHelp).performClick();
        AppStartTest.idle();
        assertTrue(shown(activity, RunningMockupFragment.TAG) instanceof RunningMockupFragment);
        // System back likewise closes the help mock, and the alarm list stays the content
        // fragment.
        activity.onBackPressed();
        AppStartTest.idle();
        assertNull(shown(activity, RunningMockupFragment.TAG));
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof AlarmListFragment);
    }
}
