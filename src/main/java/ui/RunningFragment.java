/*
 * Shows a running alarm trip: the destination header, the list of passed station events, an
 * arrival-soon view with the destination's line icons, and a cancel area. onCreateView rebuilds
 * the screen from the event list and engine state saved in AppPreferences. A local broadcast
 * receiver then applies new events and the off, locoff and cantenter actions. lastEvent, shared by
 * the restore path, the receiver and the cancel tap, decides whether a cancel tap turns the alarm
 * off at once or asks for confirmation. The setting icon opens SettingFragment in the child
 * manager, and isSettingShowing and dismissSetting act on it.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.subway.ui.StationEventAdapter;
import alarm.AlarmState;
import alarm.StationEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.AppPreferences;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import dialog.ConfirmDialogFragment;
import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationEventModel;
import io.solmedor.subwayalarm.model.StationModel;
import app.settings.City;
import util.StationFormatter;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RunningFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ConfirmDialogFragment.ConfirmListener {

    public final static String TAG = "f";

    private TextView headerView;
    private View errorLayout;
    private View arrivalSoonView;
    private TextView stationNameView;
    private LinearLayout subwayLineLayout;
    private ConstraintLayout cancelLayout;
    private FragmentActivity activity;
    private RecyclerView lastStationList;
    private ImageView settingButton;
    private TextView clearButton;
    private StationEventAdapter eventAdapter;
    private List<StationEventModel> eventList = new ArrayList<>();

    /**
     * The newest station event, restored from preferences or set by the receiver. Null until one
     * of those sets it, which sends a cancel tap to the confirm dialog.
     */
    private StationEventModel lastEvent;
    private City region;
    /**
     * Replaced on every setting tap; isSettingShowing and dismissSetting look only at the latest
     * instance.
     */
    private SettingFragment settingFragment;

    /**
     * Switches the cancel area to its alarm-off label and primary color. Nothing here switches it
     * back, so the look lasts for the life of the view.
     */
    private void showOffAlarmButton() {
        clearButton.setText(getString(R.string.do_off_alarm));
        cancelLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_running_old, container, false);

        view.setOnTouchListener(this);
        headerView = view.findViewById(R.id.textViewRunningHeader);
        errorLayout = view.findViewById(R.id.layoutError);
        arrivalSoonView = view.findViewById(R.id.viewArrivalSoon);
        stationNameView = view.findViewById(R.id.textViewStationName);
        subwayLineLayout = view.findViewById(R.id.layoutSubwayLine);
        // Region saved in preferences; the station lookups below and in the receiver use its code.
        region = City.fromCode(AppPreferences.getLastRegion());
        cancelLayout = view.findViewById(R.id.layoutCancel);

        lastStationList = view.findViewById(R.id.recyclerViewLastStation);
        settingButton = view.findViewById(R.id.imageViewSetting);
        clearButton = view.findViewById(R.id.textViewClear);

        eventAdapter = new StationEventAdapter(activity);
        lastStationList.setLayoutManager(new LinearLayoutManager(activity));
        lastStationList.setAdapter(eventAdapter);

        // eventList is a field that outlives the view, so it is emptied before the saved events
        // are added again.
        eventList.clear();
        eventList.addAll(AppPreferences.getLastStationEventList());
        // For a saved entry timeout the error layout is shown, and the saved events are never
        // handed to the adapter, so the list shows none of them.
        if (AppPreferences.getLastEngineState() == AlarmState.ENTERTIMEOUT) {
            headerView.setText("");

            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Counts the icons added so far; only the first icon gets no left margin.
            int idx = 0;
            int size = eventList.size();

            if (size > 0) {
                lastEvent = eventList.get(eventList.size() - 1);

                // The last stored event decides the restored state; the saved event string is a
                // label, so it is compared with matches.
                if (StationEvent.matches(lastEvent.event, StationEvent.ARRIVAL)
                        || StationEvent.matches(lastEvent.event, StationEvent.DESTSOON)) {
                    showOffAlarmButton();
                }

                if (StationEvent.matches(lastEvent.event, StationEvent.DESTSOON)) {
                    lastStationList.setVisibility(View.INVISIBLE);
                    arrivalSoonView.setVisibility(View.VISIBLE);

                    // One 50 dp square icon is added for each station sharing the event's name in
                    // the region, each after the first spaced 4 dp from the one before. Example:
                    // three matches give left margins of 0, 4 and 4 dp. The displayed name comes
                    // from the first match. The layout is freshly inflated here, so no old icons
                    // need removing.
                    List<StationModel> stationList = StationDatabase.getInstance().findStationsByName(region.getCode(), lastEvent.stationName);
                    for (StationModel station : stationList) {
                        TextView lineView = new TextView(getActivity());
                        lineView.setGravity(4);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(50.0F, activity), ViewUtils.dpToPx(50.0F, activity));
                        if (idx > 0) {
                            params.leftMargin = ViewUtils.dpToPx(4.0F, activity);
                        }
                        ViewUtils.setLineIcon(activity, lineView, station.regionCode, station.lineCode, station.stationCode);
                        idx++;
                        subwayLineLayout.addView(lineView, params);
                    }

                    stationNameView.setText(StationFormatter.getDisplayName(stationList.get(0)));
                } else {
                    lastStationList.setVisibility(View.VISIBLE);
                    arrivalSoonView.setVisibility(View.GONE);
                }
            }

            // The adapter gets the list even when it is empty, and also when the last event is
            // DESTSOON and the list itself is hidden.
            eventAdapter.setEvents(eventList);
        }


        /* Register Event Broadcast receiver */
        LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver, new IntentFilter("io.solmedor.subwayalarm.action.subway.event"));
        // One receiver is registered under four filters, one per action, and onReceive tells them
        // apart by action. The single unregister in onDestroy removes every filter registered for
        // this receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver, new IntentFilter("io.solmedor.subwayalarm.action.useroffalarm"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver, new IntentFilter("io.solmedor.subwayalarm.action.subway.locoff"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver, new IntentFilter("io.solmedor.subwayalarm.action.subway.cantenter"));

        cancelLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        // The destination comes from preferences and is looked up by code in the saved region;
        // with no match, the header keeps whatever text it has.
        StationModel endStation = StationDatabase.getInstance().findStationByCodes(region.getCode(), AppPreferences.getDestinationStationCode());
        // The header cleared for a saved entry timeout stays empty, as on the live timeout.
        if (endStation != null && AppPreferences.getLastEngineState() != AlarmState.ENTERTIMEOUT) {
            headerView.setText(StationFormatter.getDisplayName(endStation));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(eventReceiver);
    }

    @Override
    public void onResume() {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onResume");
        }
        super.onResume();

        // The adapter exists only once onCreateView has run.
        if (eventAdapter != null) {
            eventAdapter.refreshLoadingItem();
        }
    }

    /**
     * Keeps the screen in step with the alarm while the fragment lives. A station event replaces
     * lastEvent and, as on restore, switches to the alarm-off look on ARRIVAL or DESTSOON. The
     * useroffalarm and locoff actions close the screen. The cantenter action clears the header and
     * shows the error layout, the same state as a saved entry timeout.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppInfo.isLoggingEnabled()) {
                Logger.debug(TAG, "onReceive " + intent);
            }

            if (intent != null) {
                final String action = intent.getAction();
                if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.subway.event")) {
                    // A station-event intent without the event extra is ignored and leaves
                    // lastEvent unchanged.
                    if (intent.hasExtra("io.solmedor.subwayalarm.extra.subway.event")) {
                        StationEventModel event = intent.getParcelableExtra("io.solmedor.subwayalarm.extra.subway.event");

                        lastEvent = event;
                        if (StationEvent.matches(lastEvent.event, StationEvent.ARRIVAL)
                                || StationEvent.matches(lastEvent.event, StationEvent.DESTSOON)) {
                            showOffAlarmButton();
                        }

                        if (StationEvent.matches(lastEvent.event, StationEvent.DESTSOON)) {
                            lastStationList.setVisibility(View.INVISIBLE);
                            arrivalSoonView.setVisibility(View.VISIBLE);

                            // Icons from an earlier DESTSOON are cleared first so that repeated
                            // events do not pile them up.
                            subwayLineLayout.removeAllViews();

                            List<StationModel> stationList = StationDatabase.getInstance().findStationsByName(region.getCode(), lastEvent.stationName);


                            int idx = 0;
                            for (StationModel station : stationList) {
                                TextView lineView = new TextView(getActivity());
                                lineView.setGravity(4);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(50.0F, activity), ViewUtils.dpToPx(50.0F, activity));
                                if (idx > 0) {
                                    params.leftMargin = ViewUtils.dpToPx(4.0F, activity);
                                }
                                ViewUtils.setLineIcon(activity, lineView, station.regionCode, station.lineCode, station.stationCode);
                                idx++;
                                subwayLineLayout.addView(lineView, params);
                            }

                            stationNameView.setText(StationFormatter.getDisplayName(stationList.get(0)));
                        } else {
                            lastStationList.setVisibility(View.VISIBLE);
                            arrivalSoonView.setVisibility(View.GONE);

                            // Only non-DESTSOON events are appended to the visible list; a
                            // DESTSOON event swaps the list for the arrival-soon view instead.
                            eventAdapter.addStationEvent(event);
                        }
                    }
                } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.useroffalarm")
                        || TextUtils.equals(action, "io.solmedor.subwayalarm.action.subway.locoff")) {
                    removeFragment(activity);
                } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.subway.cantenter")) {
                    headerView.setText("");

                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    /**
     * Called by the confirm dialog after the user agrees. It broadcasts the usercancle action and
     * then closes the screen with the slide animation.
     */
    @Override
    public void onConfirm() {
        //Stop alarm
        Intent actionIntent = new Intent();
        actionIntent.setAction("io.solmedor.subwayalarm.action.usercancle");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(actionIntent);

        removeFragment(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With ARRIVAL or DESTSOON as the last event, the alarm is turned off at once through
            // the useroffalarm broadcast. In any other state, including before any event, a
            // confirm dialog asks first and onConfirm completes the cancel.
            case R.id.layoutCancel:
                if (lastEvent != null
                        && (StationEvent.matches(lastEvent.event, StationEvent.ARRIVAL) || StationEvent.matches(lastEvent.event, StationEvent.DESTSOON))) {
                    Intent actionIntent = new Intent();
                    actionIntent.setAction("io.solmedor.subwayalarm.action.useroffalarm");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(actionIntent);

                    removeFragment(activity);
                } else {
                    ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
                    confirmDialog.setListener(this);
                    confirmDialog.show(getChildFragmentManager(), ConfirmDialogFragment.TAG);
                }
                break;

            // Each tap builds a new SettingFragment in this fragment's child manager and keeps it
            // for isSettingShowing and dismissSetting.
            case R.id.imageViewSetting:
                settingFragment = new SettingFragment();
                settingFragment.showInManager(getChildFragmentManager(), R.id.content_view);

                AnalyticsManager.logEvent("setting_click");
                break;

            default:
                break;
        }
    }

    // Consume all touches so they do not reach the views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Adds under TAG, the tag removeFragment searches for; a null activity does nothing.
     */
    public void showFragment(FragmentActivity activity, int layoutId, boolean animate) {
        if (activity != null) {
            // Custom animations are set only when animate is true; the transaction is never added
            // to the back stack.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            if (animate) {
                ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }

            ft.add(layoutId, this, TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Removal always uses the slide animations, whatever animate was passed to showFragment. The
     * fragment is found by TAG rather than by this instance.
     */
    public void removeFragment(FragmentActivity activity) {
        if (activity != null) {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG);

            if (f != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .remove(f).commitAllowingStateLoss();
            }
        }
    }

    /**
     * True only while the most recently opened setting screen is both added and visible.
     */
    public boolean isSettingShowing() {
        return (settingFragment != null && settingFragment.isAdded() && settingFragment.isVisible());
    }

    /**
     * Uses the same three checks as isSettingShowing; when any of them fails, nothing happens.
     */
    public void dismissSetting() {
        if (settingFragment != null && settingFragment.isAdded() && settingFragment.isVisible()) {
            settingFragment.removeFromManager(getChildFragmentManager());
        }
    }
}
