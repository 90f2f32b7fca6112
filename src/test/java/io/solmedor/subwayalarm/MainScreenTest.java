package io.solmedor.subwayalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.database.AlarmDatabase;
import dialog.ConfirmDialogFragment;
import dialog.StationSelectDialog;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import ui.AlarmListFragment;
import ui.RunningFragment;
import ui.RunningFragment2;
import ui.SettingFragment;

/**
 * The main screen and what comes back to it: the saved alarm after the running screen, the drawer
 * lock around Settings, and system back over Settings and the Help mock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static Fragment shown(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void savedAlarmShowsAndSearchIsClearedWhenTheRunningScreenCloses() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        // The in-memory databases keep what earlier tests saved.
        int saved = AlarmDatabase.getInstance().getAlarms("J").size();

        EditText search = activity.findViewById(R.id.editTextSearch);
        search.requestFocus();
        search.setText("Akasaka");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView results = activity.findViewById(R.id.recyclerViewStation);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).performClick();
        AppStartTest.idle();
        StationSelectDialog dialog = (StationSelectDialog) shown(activity, StationSelectDialog.TAG);
        dialog.getDialog().findViewById(R.id.buttonStart).performClick();
        AppStartTest.idle();
        assertEquals(saved + 1, AlarmDatabase.getInstance().getAlarms("J").size());

        RunningFragment2 running = (RunningFragment2) shown(activity, RunningFragment2.TAG);
        running.getView().findViewById(R.id.layoutCancel).performClick();
        AppStartTest.idle();
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) running.getChildFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.buttonYes).performClick();
        AppStartTest.idle();

        assertNull(shown(activity, RunningFragment2.TAG));
        assertEquals(View.GONE, activity.findViewById(R.id.viewAlarmEmpty).getVisibility());
        // The saved alarms and the list's filler row.
        assertEquals(saved + 2, ((RecyclerView) activity.findViewById(R.id.recyclerViewAlarm)).getAdapter().getItemCount());
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.constraintLayoutSearchList).getVisibility());
    }

    @Test
    public void drawerIsLockedWhileSettingsShowAndOpensBySwipeAfter() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        int start = android.view.Gravity.START;
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(start));

        activity.findViewById(R.id.menuSetting).performClick();
        AppStartTest.idle();
        assertTrue(shown(activity, SettingFragment.TAG) instanceof SettingFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(start));

        shown(activity, SettingFragment.TAG).getView().findViewById(R.id.imageViewBack).performClick();
        AppStartTest.idle();
        assertNull(shown(activity, SettingFragment.TAG));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(start));
    }

    @Test
    public void backClosesSettingsAndTheHelpMockAndStaysOnTheMainScreen() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        activity.findViewById(R.id.menuSetting).performClick();
        AppStartTest.idle();
        activity.onBackPressed();
        AppStartTest.idle();
        assertNull(shown(activity, SettingFragment.TAG));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.menuHelp).performClick();
        AppStartTest.idle();
        assertTrue(shown(activity, RunningFragment.TAG) instanceof RunningFragment);
        activity.onBackPressed();
        AppStartTest.idle();
        assertNull(shown(activity, RunningFragment.TAG));
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof AlarmListFragment);
    }
}
