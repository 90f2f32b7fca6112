package io.solmedor.subwayalarm.activity;

import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import app.core.BaseActivity;
import app.station.AlarmList;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import ui.SplashFragment;

/**
 * The launcher: a drawer around the content_view container that the screens are shown in. The
 * splash screen comes first.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        setDrawerLocked(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_view, new SplashFragment(), SplashFragment.TAG)
                    .commit();
        }
    }

    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void setDrawerLocked(boolean locked) {
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void openAlarmSetting(ArrayList<StationModel> start, ArrayList<StationModel> end,
                                 ArrayList<StationModel> destination, int mode, AlarmList route) {
    }

    public void startRouteService(ArrayList<StationModel> start, ArrayList<StationModel> destination,
                                  ArrayList<StationModel> inter, int kind, AlarmList route) {
    }

    public void showHelpFragment() {
    }
}
