/*
 * Shows the alarm settings screen as a fragment layered over the host activity's content, and
 * writes each change straight to AppPreferences. onCreateView builds both spinners from enum
 * values and sets every switch and spinner from the stored preferences. It also makes this
 * fragment the one listener for clicks, switch changes and spinner selections, and each callback
 * then dispatches on the view id. The host MainActivity's drawer is locked while the view exists
 * and unlocked when the view is destroyed. Callers add the fragment with showInActivity or
 * showInManager, and the back icon removes it through whichever of the two was used.
 */
package ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.solmedor.subwayalarm.activity.DebugSettingsActivity;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import app.subway.ui.SettingAdapter;
import alarm2.AlarmService;
import app.core.AppPreferences;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import device.DeviceInfo;
import app.settings.AlarmType;
import app.settings.ExtendedAlarmType;

import java.util.Locale;

public class SettingFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Both show methods add the fragment under this tag, and both remove methods look it up by it.
     */
    public static final String TAG = SplashFragment.class.getSimpleName();

    private MainActivity mainActivity;
    /**
     * Set only by showInManager. It stays null when the fragment is shown through showInActivity,
     * which makes the back icon fall back to removeFromActivity.
     */
    private FragmentManager fragmentManager;

    private ImageView backView;
    private ImageView infiniteHelpView;

    private Spinner destinationSpinner;
    private Spinner prevDestinationSpinner;

    private SwitchCompat infiniteSwitch;
    private SwitchCompat showAppSwitch;
    private SwitchCompat stationEnterSwitch;
    private SwitchCompat stationAwaySwitch;

    private TextView versionNameView;
    private TextView privacyPolicyView;
    private TextView feedbackView;

    private TextView debugSettingView;
    private TextView debugEmailView;
    private TextView startServiceView;
    private TextView stopServiceView;
    private TextView makeLineImageView;

    private TextView subHeaderDebugView;

    /**
     * Holds only the most recently opened policy page. Each tap on the policy link replaces it,
     * and dismissPrivacyPolicy checks just this one.
     */
    private WebViewFragment privacyPolicyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onCreateView and onDestroyView can lock and unlock the drawer. The cast fails if the
        // host activity is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The fragment is added over existing content rather than replacing it. Because onTouch
        // consumes every touch that reaches the root, taps on empty areas do not fall through to
        // the views underneath.
        view.setOnTouchListener(this);

        backView = view.findViewById(R.id.imageViewBack);
        backView.setOnClickListener(this);

        // Labels are built in AlarmType.values() order, so a spinner position equals the enum
        // ordinal. onItemSelected relies on this when it indexes values() by position.
        AlarmType[] alarmTypes = AlarmType.values();
        String[] alarmTexts = new String[alarmTypes.length];
        for (int i = 0; i < alarmTypes.length; i++) {
            alarmTexts[i] = AlarmType.getDisplayName(getContext(), alarmTypes[i]);
        }
        ArrayAdapter<String> adapter = new SettingAdapter(getActivity(), alarmTexts, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.setting_alarm_dropdown_item);

        destinationSpinner = view.findViewById(R.id.spinnerAlarmDestinationSetting);
        // The listener is attached before setSelection, so the selection callback can fire for the
        // stored value. onItemSelected compares against the stored type and skips saving and
        // logging in that case. Example: a stored ordinal of 1 gives setSelection(1); the callback
        // gets position 1, values()[1] equals the stored type, and nothing is written.
        destinationSpinner.setOnItemSelectedListener(this);
        destinationSpinner.setAdapter(adapter);
        destinationSpinner.setSelection(AppPreferences.getAlarmDestination().ordinal());

        // Uses the same scheme as above for ExtendedAlarmType, with its own position-to-ordinal
        // mapping.
        ExtendedAlarmType[] prevAlarmTypes = ExtendedAlarmType.values();
        String[] prevAlarmTexts = new String[prevAlarmTypes.length];
        for (int i = 0; i < prevAlarmTypes.length; i++) {
            prevAlarmTexts[i] = ExtendedAlarmType.getDisplayName(getContext(), prevAlarmTypes[i]);
        }
        ArrayAdapter<String> prevDestinationAdapter = new SettingAdapter(getActivity(), prevAlarmTexts, android.R.layout.simple_spinner_item);
        prevDestinationAdapter.setDropDownViewResource(R.layout.setting_alarm_dropdown_item);
        prevDestinationSpinner = view.findViewById(R.id.spinnerAlarmPrevDestinationSetting);
        prevDestinationSpinner.setOnItemSelectedListener(this);
        prevDestinationSpinner.setAdapter(prevDestinationAdapter);
        prevDestinationSpinner.setSelection(AppPreferences.getAlarmPrevDestination().ordinal());

        ImageView showAppHelpView = view.findViewById(R.id.imageViewAlarmDestinationShowApp);
        showAppHelpView.setOnClickListener(this);

        ImageView prevDestinationHelpView = view.findViewById(R.id.imageViewAlarmPrevDestination);
        // The help icon for the previous-destination spinner is shown only when the default
        // locale's language is English. It keeps its click listener either way, but a GONE view
        // cannot be tapped.
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.equals(language, "en")) {
            prevDestinationHelpView.setVisibility(View.VISIBLE);
        } else {
            prevDestinationHelpView.setVisibility(View.GONE);
        }
        prevDestinationHelpView.setOnClickListener(this);

        infiniteHelpView = view.findViewById(R.id.imageViewAlarmDestinationInfinite);
        infiniteSwitch = view.findViewById(R.id.switchAlarmDestinationInfinite);
        showAppSwitch = view.findViewById(R.id.switchAlarmDestinationShowApp);
        stationEnterSwitch = view.findViewById(R.id.switchAlarmStationEnter);
        stationAwaySwitch = view.findViewById(R.id.switchAlarmStationAway);

        infiniteHelpView.setOnClickListener(this);
        // Listeners are set before the switches are seeded below, so seeding can reach
        // onCheckedChanged. That method acts only when the switch isPressed(), which keeps these
        // programmatic changes from being written back or logged.
        infiniteSwitch.setOnCheckedChangeListener(this);
        showAppSwitch.setOnCheckedChangeListener(this);
        stationEnterSwitch.setOnCheckedChangeListener(this);
        stationAwaySwitch.setOnCheckedChangeListener(this);

        infiniteSwitch.setChecked(AppPreferences.isAlarmDestinationInfinite());
        showAppSwitch.setChecked(AppPreferences.isAlarmDestinationShowApp());
        stationEnterSwitch.setChecked(AppPreferences.isAlarmStationIn());
        stationAwaySwitch.setChecked(AppPreferences.isAlarmStationOut());

        versionNameView = view.findViewById(R.id.textViewVersionName);
        versionNameView.setText(AppInfo.getVersionName());
        privacyPolicyView = view.findViewById(R.id.textViewPrivatePolicy);
        feedbackView = view.findViewById(R.id.textViewFeedback);

        subHeaderDebugView = view.findViewById(R.id.textViewSubHeaderDebug);

        debugSettingView = view.findViewById(R.id.textViewDebugSetting);
        debugEmailView = view.findViewById(R.id.textViewDebugEmail);

        startServiceView = view.findViewById(R.id.textViewStartService);
        stopServiceView = view.findViewById(R.id.textViewStopService);

        makeLineImageView = view.findViewById(R.id.textViewMakeLineImage);

        privacyPolicyView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        // The debug rows, the map-coordinate check and the mockup row are made visible and given
        // click listeners only when AppInfo.isPrepared() is false and logging is enabled.
        // Otherwise they are hidden and get no listener, so their onClick cases are reachable only
        // through the first branch. The privacy and feedback rows are wired in both cases.
        if (!AppInfo.isPrepared() && AppInfo.isLoggingEnabled()) {

            debugSettingView.setOnClickListener(this);
            debugEmailView.setOnClickListener(this);
            startServiceView.setOnClickListener(this);
            stopServiceView.setOnClickListener(this);
            makeLineImageView.setOnClickListener(this);

            final View checkMapCoordLayoutView = view.findViewById(R.id.constraintLayoutCheckMapCoord);
            checkMapCoordLayoutView.setOnClickListener(this);
            checkMapCoordLayoutView.setVisibility(View.VISIBLE);

            final View showMockupLayoutView = view.findViewById(R.id.constraintLayoutShowMockup);
            showMockupLayoutView.setOnClickListener(this);
            showMockupLayoutView.setVisibility(View.VISIBLE);

            view.findViewById(R.id.constraintLayoutSubHeaderDebug).setVisibility(View.VISIBLE);
            view.findViewById(R.id.constraintLayoutDebugSetting).setVisibility(View.VISIBLE);
            view.findViewById(R.id.constraintLayoutDebugEmail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.constraintLayoutStartService).setVisibility(View.VISIBLE);
            view.findViewById(R.id.constraintLayoutStopService).setVisibility(View.VISIBLE);
            view.findViewById(R.id.constraintLayoutMakeLineImage).setVisibility(View.VISIBLE);

        } else {

            view.findViewById(R.id.constraintLayoutSubHeaderDebug).setVisibility(View.GONE);
            view.findViewById(R.id.constraintLayoutDebugSetting).setVisibility(View.GONE);
            view.findViewById(R.id.constraintLayoutDebugEmail).setVisibility(View.GONE);
            view.findViewById(R.id.constraintLayoutStartService).setVisibility(View.GONE);
            view.findViewById(R.id.constraintLayoutStopService).setVisibility(View.GONE);
            view.findViewById(R.id.constraintLayoutMakeLineImage).setVisibility(View.GONE);

            final View checkMapCoordLayoutView = view.findViewById(R.id.constraintLayoutCheckMapCoord);
            checkMapCoordLayoutView.setVisibility(View.GONE);

            final View showMockupLayoutView = view.findViewById(R.id.constraintLayoutShowMockup);
            showMockupLayoutView.setVisibility(View.GONE);
        }

        // Locks the drawer while settings are showing. onDestroyView unlocks it again, so these two calls
        // must stay paired.
        mainActivity.setDrawerUnlocked(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity.setDrawerUnlocked(true);
    }

    public void showInActivity(final FragmentActivity activity, final int containerViewId) {
        if (activity != null) {
            // Uses add rather than replace, so the settings layer sits over the container's
            // current content. commitAllowingStateLoss avoids the exception a plain commit throws
            // after the activity has saved its state; the cost is that this transaction can be
            // lost on restore. No manager is stored here, so the back icon later uses
            // removeFromActivity.
            activity.getSupportFragmentManager().beginTransaction().add(containerViewId, this, TAG).commitAllowingStateLoss();
        }
    }

    public void showInManager(final FragmentManager fragmentManager, final int containerViewId) {
        if (fragmentManager != null) {
            // Remembered so that the back icon removes the fragment from this same manager.
            this.fragmentManager = fragmentManager;
            fragmentManager.beginTransaction().add(containerViewId, this, TAG).commitAllowingStateLoss();
        }
    }

    public void removeFromActivity(final FragmentActivity activity) {
        if (activity != null) {
            // Looks the fragment up by TAG rather than using this instance, so it removes
            // whichever fragment was added under that tag. If none is found, nothing happens.
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    public void removeFromManager(final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            final Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    public boolean hasStoragePermission(final FragmentActivity activity) {
        // Below Android M, storage permission is granted at install time, so this returns true
        // without a check. From M onward it asks the activity for the runtime grant, so activity
        // must be non-null there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when the policy page was dismissed, meaning it exists and both isAdded() and
     * isVisible() hold. Callers can use the result to decide whether a back press has been handled.
     */
    public boolean dismissPrivacyPolicy() {
        if (privacyPolicyFragment != null
                && privacyPolicyFragment.isAdded()
                && privacyPolicyFragment.isVisible()) {
            // The child fragment manager is used because onClick showed the page through it.
            privacyPolicyFragment.dismissFromManager(getChildFragmentManager());
            return true;
        } else {
            return false;
        }
    }

    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 200 identifies this request in the fragment's permission result
            // callback. Below M the call does nothing, which matches hasStoragePermission already
            // returning true there.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every case writes only when buttonView.isPressed(), meaning the user toggled the switch.
        // The setChecked calls in onCreateView also arrive here and are ignored.
        switch (buttonView.getId()) {

            case R.id.switchAlarmDestinationInfinite:
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        AnalyticsManager.logEvent("setting_station_destination_infinite_on");
                    } else {
                        AnalyticsManager.logEvent("setting_station_destination_infinite_off");
                    }
                    AppPreferences.setAlarmDestinationInfinite(isChecked);
                }
                break;

            case R.id.switchAlarmDestinationShowApp:
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        AnalyticsManager.logEvent("setting_station_destination_show_app_on");
                    } else {
                        AnalyticsManager.logEvent("setting_station_destination_show_app_off");
                    }
                    AppPreferences.setAlarmDestinationShowApp(isChecked);
                }
                break;

            // The station enter and away switches save their preference without logging any
            // analytics event.
            case R.id.switchAlarmStationEnter:
                if (buttonView.isPressed()) {
                    AppPreferences.setAlarmStationIn(isChecked);
                }
                break;

            case R.id.switchAlarmStationAway:
                if (buttonView.isPressed()) {
                    AppPreferences.setAlarmStationOut(isChecked);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Removes through the stored manager when showInManager was used, and otherwise
            // through the host activity. Removal leads to onDestroyView, which unlocks the drawer
            // again.
            case R.id.imageViewBack:
                if (fragmentManager != null) {
                    removeFromManager(fragmentManager);
                } else {
                    removeFromActivity(getActivity());
                }
                break;

            case R.id.imageViewAlarmDestinationInfinite:
                // Each help icon opens a dialog whose single positive button has no listener, so
                // tapping it only closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.setting_alarmDestination_infinite)
                        .setMessage(R.string.setting_alarmDestination_infinite_help).
                        setPositiveButton(getString(R.string.yes), null).create().show();
                break;

            case R.id.imageViewAlarmPrevDestination:
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.setting_alarmPrevDestination)
                        .setMessage(R.string.setting_alarmPrevDestination_help).
                        setPositiveButton(getString(R.string.yes), null).create().show();
                break;


            case R.id.imageViewAlarmDestinationShowApp:
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.setting_alarmDestination_showapp)
                        .setMessage(R.string.setting_alarmDestination_showapp_help).
                        setPositiveButton(getString(R.string.yes), null).create().show();
                break;

            case R.id.textViewDebugSetting:
                startActivity(new Intent(getContext(), DebugSettingsActivity.class));
                break;

            case R.id.textViewDebugEmail:
                // createReportIntent can return null, in which case the tap does nothing.
                intent = Logger.createReportIntent("");
                if (intent != null) {
                    startActivity(intent);
                }
                break;

            case R.id.textViewStartService:
                // The alarm starts only when the host is a MainActivity and the destination saved
                // under the last region and stored station code is found. startAlarm then receives
                // every station in that region that shares the found station's name, not just the
                // one entry looked up.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof MainActivity) {
                        StationModel station = StationDatabase.getInstance().findStationByCodes(AppPreferences.getLastRegion(), AppPreferences.getDestinationStationCode());
                        if (station != null) {
                            ((MainActivity) activity).startAlarm(StationDatabase.getInstance().findStationsByName(station.regionCode, station.stationName));
                        }
                    }
                }
                break;

            case R.id.textViewStopService:
                AlarmService.stop(getActivity());
                break;

            case R.id.textViewMakeLineImage:
                // Without the permission the tap only requests it. The image fragment opens on a
                // later tap once the permission has been granted.
                if (hasStoragePermission(getActivity())) {
                    new SublineImageFragment().attachTo(getChildFragmentManager(), R.id.container);
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.textViewPrivatePolicy:
                // Each tap creates a new policy page and shows it in the child container. The
                // field keeps it so that dismissPrivacyPolicy can close it.
                privacyPolicyFragment = WebViewFragment.newInstance(getString(R.string.setting_servicePrivatePolicy), getString(R.string.private_policy_url));
                privacyPolicyFragment.show(getChildFragmentManager(), R.id.container);
                break;

            case R.id.textViewFeedback:
                try {
                    // The feedback address comes from a string resource as a URI for
                    // ACTION_SENDTO. The body starts with six blank lines so the user writes above
                    // the footer of version, OS version and device model. If no app can handle the
                    // intent, startActivity throws ActivityNotFoundException and a short toast is
                    // shown instead.
                    Uri uri = Uri.parse(getString(R.string.mail_feedback));
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n"
                            + "Version: " + AppInfo.getVersionName() + "\n"
                            + "OS Version: " + DeviceInfo.getOsVersion() + "\n"
                            + "Device Model: " + DeviceInfo.getDeviceModel());
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),
                            R.string.no_mail_app, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.constraintLayoutCheckMapCoord:
                CheckMapCoordFragment checkMapCoordFragment = new CheckMapCoordFragment();
                // Both debug tools attach into R.id.container through the child fragment manager,
                // the same container the policy page uses.
                checkMapCoordFragment.attachTo(getChildFragmentManager(), R.id.container);
                break;

            case R.id.constraintLayoutShowMockup:
                // The instance check comes before the cast, so a host that is not a MainActivity
                // makes the tap do nothing.
                FragmentActivity host = getActivity();
                if (host != null && host instanceof MainActivity) {
                    ((MainActivity) getActivity()).showHelpFragment();
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes values() directly, which holds because the adapters were built from
        // values() in the same order. The stored value is compared first, so reselecting the
        // current type, including the initial selection from onCreateView, writes and logs
        // nothing.
        switch (parent.getId()) {

            case R.id.spinnerAlarmDestinationSetting:
                final AlarmType selectedAlarmType = AlarmType.values()[position];
                if (AppPreferences.getAlarmDestination() != selectedAlarmType) {
                    AppPreferences.setAlarmDestination(selectedAlarmType);
                    AnalyticsManager.logEventWithParam("setting_alarm_type", "param_alarm_type", selectedAlarmType.getLabel());
                }
                break;

            case R.id.spinnerAlarmPrevDestinationSetting:
                final ExtendedAlarmType selectedPrevAlarmType = ExtendedAlarmType.values()[position];
                if (AppPreferences.getAlarmPrevDestination() != selectedPrevAlarmType) {
                    AppPreferences.setAlarmPrevDestination(selectedPrevAlarmType);
                    AnalyticsManager.logEventWithParam("setting_alarm_type", "param_alarm_type", selectedPrevAlarmType.getLabel());
                }
                break;

            default:
                break;

        }
    }

    /**
     * Nothing is stored or cleared here, so the preference keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Always returns true, so every touch that reaches the root view ends here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
