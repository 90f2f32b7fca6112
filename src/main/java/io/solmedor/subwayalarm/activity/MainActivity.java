package io.solmedor.subwayalarm.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import alarm2.AlarmService;
import app.core.AppExecutors;
import app.core.AppPreferences;
import app.core.BaseActivity;
import app.database.AlarmDatabase;
import app.database.AssetInstaller;
import app.database.UserDatabase;
import app.station.AlarmList;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import ui.AlarmListFragment;
import ui.CheckMapCoordFragment;
import ui.RunningMockupFragment;
import ui.RunningFragment;
import ui.SettingFragment;
import ui.SplashFragment;

/**
 * The launcher: a drawer around the content_view container that the screens are shown in. The
 * splash screen stays while the station data is imported (once per data version), then the alarm
 * list, or the running alarm when the alarm service is already running.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each request code must stay distinct, because onRequestPermissionsResult tells the two
     * prompts apart by it.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_BACKGROUND_LOCATION = 2;

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The drawer stays locked closed while the splash shows, and showMainScreen unlocks it
        // once the list is in place.
        setDrawerUnlocked(false);
        findViewById(R.id.menuSetting).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            new SettingFragment().showInActivity(this, R.id.content_view);
        });
        findViewById(R.id.menuHelp).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            showHelpFragment();
        });
        // This runs only on a fresh start. After recreation the fragment manager restores whatever
        // screen was showing, and a second splash would stack on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_view, new SplashFragment(), SplashFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The splash's views exist from onStart on, so its progress can be shown from here.
        if (savedInstanceState == null) {
            // This also runs only on a fresh start, so a recreated activity does not import again
            // or look up a splash that may be gone.
            installData((SplashFragment) getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));
        }
    }

    private void installData(SplashFragment splash) {
        if (!AssetInstaller.needsInstall()) {
            showMainScreen();
            return;
        }
        splash.showProgress();
        // The import runs off the main thread. showMainScreen is posted back because fragment
        // transactions have to run on the main thread.
        AppExecutors.runInBackground(() -> {
            AssetInstaller.install(getApplicationContext());
            AppExecutors.postToMainThread(this::showMainScreen);
        });
    }

    private void showMainScreen() {
        // The import can finish after the activity is no longer usable, and then nothing is shown.
        if (!isUsable()) {
            return;
        }
        Fragment splash = getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        // The posted call may arrive after the state was saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .remove(splash)
                .add(R.id.content_view, new AlarmListFragment(), AlarmListFragment.TAG)
                .commitAllowingStateLoss();
        setDrawerUnlocked(true);
        // When an alarm is already running, its screen goes over the list.
        if (AlarmService.isServiceRunning(this)) {
            new RunningFragment().showFragment(this, R.id.content_view, false);
        }
        // The prompt is asked only after the splash is gone, so it does not cover the import
        // progress.
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // Below API 23, location permissions are granted at install time.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // Background location is asked for only once fine location is granted, as Android 10 and
        // later require.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Each prompt is shown at most once. After any answer, granted or not, the flag stops
            // further prompts.
            if (!AppPreferences.isPermissionResultReceived()) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
        } else if (Build.VERSION.SDK_INT >= 29
                && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
                && !AppPreferences.isBgPermissionResultReceived()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_BACKGROUND_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            AppPreferences.setPermissionResultReceived(true);
            // The check runs again so that, once fine location is granted, the background prompt
            // follows at once.
            requestLocationPermission();
        } else if (requestCode == REQUEST_BACKGROUND_LOCATION) {
            AppPreferences.setBgPermissionResultReceived(true);
        }
    }

    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * As the screens over the main one call it: false while they show (the drawer stays closed),
     * true when they close.
     */
    public void setDrawerUnlocked(boolean unlocked) {
        // LOCKED_CLOSED also stops the drawer from being swiped open.
        drawerLayout.setDrawerLockMode(unlocked ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Starts the alarm for the end stations (every line of the chosen station) and keeps the choice
     * as a saved alarm and a recent search.
     */
    public void openAlarmSetting(ArrayList<StationModel> start, ArrayList<StationModel> end,
                                 ArrayList<StationModel> destination, int mode, AlarmList route) {
        // start and destination may be null or empty, and are then saved as null. end must hold at
        // least one station, or get(0) throws.
        StationModel out = (start == null || start.isEmpty()) ? null : start.get(0);
        StationModel to = (destination == null || destination.isEmpty()) ? null : destination.get(0);
        UserDatabase.getInstance().updateSearchTime(end.get(0), System.currentTimeMillis());
        AlarmDatabase.getInstance().addAlarm(out, end.get(0), to, mode, System.currentTimeMillis());
        AppPreferences.setDestinationStationCode(end.get(0).stationCode);
        AppPreferences.setRouteInfo(route);
        startAlarm(end);
    }

    /**
     * Starts the alarm for a planned route: kind 1 is the shortest time, 2 the fewest transfers.
     * The alarm is saved as start, arrival and via station with the kind as its mode, the way
     * openAlarmSetting saves a station alarm, and startAlarm closes the route sheet.
     */
    public void startRouteService(ArrayList<StationModel> start, ArrayList<StationModel> destination,
                                  ArrayList<StationModel> inter, int kind, AlarmList route) {
        // The destination list goes in as end and inter as destination. So the alarm runs for the
        // arrival stations, and the via station is saved in the destination slot.
        openAlarmSetting(start, destination, inter, kind, route);
    }

    public void startAlarm(ArrayList<StationModel> stations) {
        // The list under the running screen, out of search and without the route sheet, shows the
        // alarm just saved when that screen closes.
        Fragment list = getSupportFragmentManager().findFragmentByTag(AlarmListFragment.TAG);
        if (list instanceof AlarmListFragment) {
            ((AlarmListFragment) list).closeSearchAndRoute();
            ((AlarmListFragment) list).refreshAlarmList();
        }
        // The service is started before its screen is shown.
        AlarmService.start(this, stations);
        new RunningFragment().showFragment(this, R.id.content_view, true);
    }

    public void showHelpFragment() {
        new RunningMockupFragment().attachTo(this, R.id.content_view, true);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: drawer, privacy policy, coordinate check, running
        // settings, help, settings, then the list's own back handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        Fragment setting = getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);
        if (setting instanceof SettingFragment && ((SettingFragment) setting).dismissPrivacyPolicy()) {
            return;
        }
        // The coordinate check lives in the settings screen's child manager, not in the
        // activity's.
        Fragment check = (setting == null) ? null : setting.getChildFragmentManager().findFragmentByTag(CheckMapCoordFragment.TAG);
        if (check instanceof CheckMapCoordFragment) {
            ((CheckMapCoordFragment) check).removeFragment();
            return;
        }
        Fragment running = getSupportFragmentManager().findFragmentByTag(RunningFragment.TAG);
        if (running instanceof RunningFragment && ((RunningFragment) running).isSettingShowing()) {
            ((RunningFragment) running).dismissSetting();
            return;
        }
        // The Help mock can be opened from Settings, over it.
        Fragment help = getSupportFragmentManager().findFragmentByTag(RunningMockupFragment.TAG);
        if (help instanceof RunningMockupFragment) {
            ((RunningMockupFragment) help).removeFragment(this);
            return;
        }
        if (setting instanceof SettingFragment) {
            ((SettingFragment) setting).removeFromActivity(this);
            return;
        }
        Fragment list = getSupportFragmentManager().findFragmentByTag(AlarmListFragment.TAG);
        if (list instanceof AlarmListFragment && ((AlarmListFragment) list).handleBackPress()) {
            return;
        }
        // The default handling runs only when no layer took the press.
        super.onBackPressed();
    }
}
