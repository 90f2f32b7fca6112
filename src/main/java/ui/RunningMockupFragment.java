/*
 * Shows the running-trip screen filled with canned data instead of live alarm events, using the
 * same layout as the live screen. onCreateView builds a sample route of station events from a
 * fixed code list, ending in an ARRIVAL at the destination code, and sets the alarm-off look. No
 * broadcast receiver is registered, so the screen never changes on its own. Cancel, confirm and
 * setting taps send the same local broadcasts and open the same setting screen as the live
 * version.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPreferences;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.settings.City;
import app.subway.ui.StationEventAdapter;
import alarm.StationEvent;
import dialog.ConfirmDialogFragment;
import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationEventModel;
import io.solmedor.subwayalarm.model.StationModel;
import util.StationFormatter;

import java.util.ArrayList;
import java.util.List;

public class RunningMockupFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ConfirmDialogFragment.ConfirmListener {
    public static final String TAG = "d";
    private TextView headerText, stationNameText, clearText;
    private View errorLayout, arrivalSoonView;
    private LinearLayout subwayLineLayout;
    private City region;
    private ImageView settingButton;
    private FragmentActivity activity;
    private ConstraintLayout cancelLayout;
    private List<StationEventModel> events;
    private StationEventModel lastEvent;
    /**
     * Destination code of the sample route; both the event loop and the header lookup compare
     * against it.
     */
    private String defaultStationCode = "S01";
    private int selectedIndex = 0;
    private RecyclerView lastStationList;
    private StationEventAdapter adapter;
    private SettingFragment settingsFragment;

    /**
     * Walked in order. The last entry equals defaultStationCode, so the destination's ARRIVAL is
     * always the final sample event.
     */
    private String stationCodes[] = {
            "S09", "S08", "S07", "S06", "S05",
            "S04", "S03", "S02", "S01"
    };

    public RunningMockupFragment() {
        events = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    /**
     * Same alarm-off look as the live screen: the off label and a primary-color background.
     */
    private void showAlarmOffState() {
        clearText.setText(getString(R.string.do_off_alarm));
        cancelLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_running_old, container, false);
        rootView.setOnTouchListener(this);

        headerText = rootView.findViewById(R.id.textViewRunningHeader);
        errorLayout = rootView.findViewById(R.id.layoutError);
        arrivalSoonView = rootView.findViewById(R.id.viewArrivalSoon);
        stationNameText = rootView.findViewById(R.id.textViewStationName);
        subwayLineLayout = rootView.findViewById(R.id.layoutSubwayLine);
        region = City.fromCode(AppPreferences.getLastRegion());
        cancelLayout = rootView.findViewById(R.id.layoutCancel);
        lastStationList = rootView.findViewById(R.id.recyclerViewLastStation);
        settingButton = rootView.findViewById(R.id.imageViewSetting);
        clearText = rootView.findViewById(R.id.textViewClear);

        adapter = new StationEventAdapter(activity);
        lastStationList.setLayoutManager(new LinearLayoutManager(activity));
        lastStationList.setAdapter(adapter);

        // Sample events along a fixed route, 100 seconds apart
        long time = 1578265213000L;
        // Timing example: eight non-destination codes add two events each and the destination adds
        // one, 17 events in all, each 100000 ms after the previous. The ARRIVAL therefore lands
        // 1,700,000 ms after the start value.
        for (String code : stationCodes) {
            // Sample stations are always looked up in City.TOKYO, whatever region is saved.
            StationModel station = StationDatabase.getInstance().findStationByCodes(City.TOKYO.getCode(), code);
            // Only the destination gets a single ARRIVAL event, kept as the last event, and the
            // screen switches to its alarm-off state. Every other station gets an ENTER event
            // followed by an EXIT event.
            if (TextUtils.equals(code, defaultStationCode)) {
                time += 100000L;
                lastEvent = StationEventModel.createAt(station, StationEvent.ARRIVAL, time);
                adapter.addStationEvent(lastEvent);
                showAlarmOffState();
            } else {
                time += 100000L;
                adapter.addStationEvent(StationEventModel.createAt(station, StationEvent.ENTER, time));
                time += 100000L;
                adapter.addStationEvent(StationEventModel.createAt(station, StationEvent.EXIT, time));
            }
        }

        // Unlike the events, the header is looked up in the saved region. It appears only when
        // that region has a station with the destination code.
        StationModel destination = StationDatabase.getInstance().findStationByCodes(region.getCode(), defaultStationCode);
        if (destination != null) {
            headerText.setText(StationFormatter.getDisplayName(destination));
        }

        cancelLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onResume");
        }

        super.onResume();

        // The adapter exists only once onCreateView has run; refreshLoadingItem is then called on
        // every resume.
        if (adapter != null) {
            adapter.refreshLoadingItem();
        }
    }

    /**
     * Custom animations are applied only when animate is true; the fragment is added under TAG
     * without a back-stack entry.
     */
    public void attachTo(FragmentActivity activity, int containerId, boolean animate) {
        if (activity != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out,
                        R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }

            transaction.add(containerId, this, TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Removal always animates and finds the fragment by TAG, so it removes whichever fragment
     * holds that tag.
     */
    public void removeFragment(FragmentActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out,
                                R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Reached only through the dialog branch of onClick. It sends the same usercancle action as
     * the live screen and then closes this one.
     */
    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.setAction("io.solmedor.subwayalarm.action.usercancle");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        removeFragment(activity);
    }

    /**
     * Claims every touch on the root so that nothing beneath the sample screen reacts.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutCancel: {
                // lastEvent is the sample's ARRIVAL, so a tap turns the alarm off at once.
                if (lastEvent != null &&
                        (StationEvent.matches(lastEvent.event, StationEvent.ARRIVAL) ||
                                StationEvent.matches(lastEvent.event, StationEvent.DESTSOON))) {
                    Intent intent = new Intent();
                    intent.setAction("io.solmedor.subwayalarm.action.useroffalarm");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    removeFragment(activity);
                } else {
                    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                    dialog.setListener(this);
                    dialog.show(getChildFragmentManager(), ConfirmDialogFragment.TAG);
                }
            }
            break;
            // Each setting tap adds a new SettingFragment to the child manager and logs the same
            // analytics event as the live screen.
            case R.id.imageViewSetting:
                settingsFragment = new SettingFragment();
                settingsFragment.showInManager(getChildFragmentManager(), R.id.content_view);

                AnalyticsManager.logEvent("setting_click");
                break;
        }
    }
}
