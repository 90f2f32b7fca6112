/*
 * Drives a screen with two modes kept in viewMode: 0 shows the saved alarms for the current
 * region, and 1 shows a zoomable subway map whose image follows the chosen map language. Focusing
 * the search field enters search mode. Typing there is debounced through handler and either lists
 * matching stations or, when the field is empty, the recent-search history. Picking stations goes
 * through StationSelectDialog to MainActivity.openAlarmSetting. Map callbacks store the START,
 * INTER and ARRIVAL markers and reopen SubwayRouteFragment once start and arrival both exist,
 * while the region field is shared by every database query, the route arguments and the history
 * overlay. onCreate must run first to capture MainActivity, and onCreateView then builds the
 * views, a worker pool for the map, the first map image and the alarm list.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPreferences;
import app.database.AlarmDatabase;
import app.database.StationDatabase;
import app.database.UserDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.settings.City;
import app.settings.Language;
import app.subway.ui.AlarmListAdapter;
import app.subway.ui.SettingAdapter;
import app.subway.ui.StationListAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import io.solmedor.subwayalarm.view.SubwayMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import dialog.ConfirmDialog;
import dialog.StationSelectDialog;
import app.model.Alarm;
import app.station.LastSearchModel;
import util.StationFormatter;
import util.ViewUtils;
import app.net.AnalyticsClient;

public class AlarmListFragment extends Fragment implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, StationListAdapter.OnStationListener, StationSelectDialog.SelectionListener, AlarmListAdapter.OnAlarmActionListener, SubwayMapView.MapListener, RemoveHistoryFragment.OnHistoryChangedListener, SubsamplingScaleImageView.OnImageEventListener, View.OnKeyListener, AdapterView.OnItemSelectedListener {
    /**
     * Tag passed to every Logger.debug call in this class.
     */
    public static final String TAG = "a";
    /**
     * Static, so one counter is shared by every pool this class creates and keeps counting across
     * them: threads are named "AsyncTask #1", "AsyncTask #2" and so on, never restarting at 1.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size stays between 2 and 4, and the maximum is twice the CPU count plus one. With 8
     * CPUs: core = max(2, min(7, 4)) = 4 and max = 17. With 2 CPUs: core = max(2, min(1, 4)) = 2
     * and max = 5. A ThreadPoolExecutor only starts threads beyond the core size once its queue is
     * full.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * 0 means the alarm list and 1 means the subway map. showAlarmList and showSubwayMap set it;
     * back handling, search-mode exit, the loading indicator and station clicks read it.
     */
    private int viewMode = 0;

    private ImageView backButton;
    private ImageView menuButton;
    private ImageView subwayMapButton;
    private ImageView backToListButton;
    private ImageView clearButton;
    private ConstraintLayout searchListLayout;
    private TextView loadingText;
    private RecyclerView stationSearchList;
    private RecyclerView alarmList;
    private LinearLayout stationInfoLayout;
    private EditText searchEdit;
    private View regionSelectView;
    private View emptyAlarmView;
    private Spinner languageSpinner;

    /**
     * Used only to delay and cancel searchRunnable, so the debounced search runs on the thread
     * that constructed the fragment.
     */
    private Handler handler = new Handler();

    private AnalyticsClient analyticsClient;

    private InputMethodManager inputMethodManager;

    private TextView lastSearchHeader;

    private String recentKeyword = null;
    private String pendingKeyword = null;
    private String lastKeyword = null;

    // Worker pool handed to the subway map view
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(256);
    /**
     * Built in onCreateView on top of taskQueue. Once the 256 queued slots and MAX_POOL_SIZE
     * threads are all taken, further tasks are rejected by the executor's default policy.
     */
    private ThreadPoolExecutor executor;

    private StationListAdapter stationSearchAdapter;
    private AlarmListAdapter alarmAdapter;

    private CircularProgressView loadingView;
    /**
     * Replaced with a new instance each time showRouteFragment opens a sheet. isAdded() on it
     * tells whether the sheet is still on screen.
     */
    private SubwayRouteFragment routeFragment;
    /**
     * Holds the latest history overlay from onRemoveHistoryClick, and handleBackPress removes it
     * while it is added.
     */
    private RemoveHistoryFragment removeHistoryFragment;
    // Stations under the START, INTER and ARRIVAL markers on the map; null while not placed
    private List<StationModel> startMarker;
    private List<StationModel> interMarker;
    private List<StationModel> arrivalMarker;

    /**
     * Set in onCreate only when the host activity is a MainActivity. It supplies resources, the
     * fragment manager for dialogs and sheets, and navigation to alarm settings.
     */
    private MainActivity mainActivity;

    /**
     * The stations currently drawn in stationInfoLayout, or null after hideStations. Tapping the
     * layout opens the location of the first entry.
     */
    private List<StationModel> stations;
    /**
     * The current city. Station search, alarm loading, history and route arguments all read it, so
     * it must be set before any of them run; onCreateView sets it from the last saved region.
     */
    private City region;
    private SubwayMapView subwayMapView;

    private void resetSelection() {
    }

    /**
     * Always stores the region first, so later searches and alarm queries use it even before the
     * view exists. The map is only reconfigured while isAdded() holds; otherwise just the region is
     * pushed to any existing map view.
     */
    public void updateRegionMap(City city) {
        region = city;
        if (isAdded()) {
            refreshAlarmList();
            subwayMapView.clearSelection();
            // The loading indicator is shown only when the map is visible; the onImageLoaded callback hides
            // it again.
            if (viewMode == 1) {
                setLoading(true);
            }
            else {
                setLoading(false);
            }
            // The region is pushed to the map before the new image is set.
            subwayMapView.setCurrentRegion(city);
            subwayMapView.setOnImageEventListener(this);
            Language language = AppPreferences.getMapLanguage();
            switch (language) {
                case EN:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_en));
                    break;
                case ZH_CN:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_cn));
                    break;
                case ZH_TW:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_tw));
                    break;
                case JA:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_ja));
                    break;
                case KO:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_ko));
                    break;
                case RU:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_ru));
                    break;
                case FR:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_fr));
                    break;
                case ES:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_es));
                    break;
                case DE:
                    subwayMapView.setImage(ImageSource.resource(R.drawable.routemap_de));
                    break;
                // For any language not listed, no new image is set and the map keeps whatever
                // image it already had.
                default:
                    break;
            }
            // Starts each load zoomed to 1.4 and centred on the point (1400, 1000) in the map
            // image's own coordinates.
            subwayMapView.setScaleAndCenter(1.4F, new PointF(1400.0F, 1000.0F));
            subwayMapView.setMinScale(1.0F);
            if (mainActivity != null) {
                Resources resources = mainActivity.getResources();
                if (resources != null) {
                    // The maximum zoom comes from a float dimen resource, so it can differ per
                    // screen configuration; without an activity or resources the view keeps its
                    // own maximum.
                    subwayMapView.setMaxScale(ResourcesCompat.getFloat(resources, R.dimen.map_scale_max));
                    Logger.debug(TAG, "setMaxScale " + ResourcesCompat.getFloat(resources, R.dimen.map_scale_max));
                }
            }
            // Caps each decoded tile at 400 pixels per side.
            subwayMapView.setMaxTileSize(400);
            // Zooming out stops where the image still fills the view on both axes.
            subwayMapView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        }
        else if (subwayMapView != null) {
            subwayMapView.setCurrentRegion(city);
        }
    }

    private void searchStations() {
        // Reads the live field text rather than the Editable passed to afterTextChanged, because
        // it runs later from the debounced searchRunnable.
        String keyword = searchEdit.getText().toString();
        // Drop a trailing "역" (station) suffix before searching
        if (keyword != null && keyword.length() > 1 && keyword.endsWith("역")) {
            keyword = keyword.substring(0, keyword.length() - 1);
        }
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "try search " + keyword);
        }
        // Results are scoped to the current region's code, so region must already be set.
        List<StationModel> models = StationDatabase.getInstance().searchStations(region.getCode(), keyword);
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "try search end " + models.size());
        }
        // Passes false, where showLastSearch passes true for history entries; the recent-search
        // header is hidden because these rows are search results.
        stationSearchAdapter.setStationList(region, models, false);
        lastSearchHeader.setVisibility(View.GONE);
    }

    @Override
    public void onMarkerAdded(List<StationModel> list, SubwayMapView.MarkerType marker) {
        // Any marker type other than START or INTER is stored as the arrival marker. Each change
        // re-evaluates whether the route sheet can be shown.
        if (marker == SubwayMapView.MarkerType.START) {
            startMarker = list;
        } else if (marker == SubwayMapView.MarkerType.INTER) {
            interMarker = list;
        } else {
            arrivalMarker = list;
        }
        showRouteFragment();
    }

    @Override
    public void onMarkerRemoved(List<StationModel> list, SubwayMapView.MarkerType marker) {
        // The lists are compared by reference, so only the exact list object received in
        // onMarkerAdded clears its slot. The three checks are independent, so a list held in two
        // slots clears both.
        if (list == startMarker) {
            startMarker = null;
        }
        if (list == interMarker) {
            interMarker = null;
        }
        if (list == arrivalMarker) {
            arrivalMarker = null;
        }
        showRouteFragment();
    }

    @Override
    public void onImageLoadError(Exception e) {}

    /**
     * Back presses peel one layer at a time, in this order: the history overlay, the route sheet,
     * the focused search field, then map mode back to the list. Returns true when a layer was
     * closed, and false when none applies so the caller can run its default back action.
     */
    public boolean handleBackPress() {
        if (removeHistoryFragment != null) {
            if (removeHistoryFragment.isAdded()) {
                removeHistoryFragment.removeFragment(mainActivity);
                return true;
            }
        }
        if (routeFragment != null) {
            if (routeFragment.isAdded()) {
                // Dismissing through the activity's fragment manager assumes mainActivity is set,
                // which onCreate provides.
                routeFragment.dismiss(mainActivity.getSupportFragmentManager());
                return true;
            }
        }
        if (searchEdit.hasFocus()) {
            searchEdit.clearFocus();
            setSearchMode(false);
            return true;
        }
        if (viewMode == 1) {
            showAlarmList();
            return true;
        }

        return false;
    }

    @SuppressLint("MissingPermission")
    public void startFollowingLocation() {
    }

    private void showStations(List<StationModel> models) {
        // Kept so a later tap on stationInfoLayout can open the first station's location.
        stations = models;
        stationInfoLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Logger.debug(TAG, "models " + models.size());

        // Adds one line-icon TextView per model, each sized from the alarm_line_image_size dimen
        // with a 4 dp left margin. A station on several lines therefore shows several icons.
        for (StationModel model : models) {
            TextView view = new TextView(mainActivity);
            view.setGravity(4);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)mainActivity.getResources().getDimension(R.dimen.alarm_line_image_size), (int)mainActivity.getResources().getDimension(R.dimen.alarm_line_image_size));
            iconParams.leftMargin = ViewUtils.dpToPx(4, mainActivity);
            ViewUtils.setLineIcon(mainActivity, view, model.regionCode, model.lineCode, model.stationCode);
            stationInfoLayout.addView(view, iconParams);
        }

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        {
            TextView station = new TextView(mainActivity);
            // Only the first model's name is shown, so the list needs at least one entry; an empty
            // list makes get(0) throw.
            station.setText(StationFormatter.getDisplayName(models.get(0)));
            station.setTextColor(ContextCompat.getColor(mainActivity, R.color.textColor));
            station.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.alarm_text_size));
            layoutParams.leftMargin = ViewUtils.dpToPx(6, mainActivity);
            stationInfoLayout.addView(station, layoutParams);
        }

        stationInfoLayout.setVisibility(View.VISIBLE);
    }

    private void showSubwayMap() {
        // Setting viewMode to 1 also means a later updateRegionMap shows the loading indicator,
        // and back presses return to the list.
        viewMode = 1;
        // The station strip reappears only if a selection from the map is still held and its views
        // were not cleared.
        if (stations != null && stationInfoLayout.getChildCount() > 0) {
            stationInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            stationInfoLayout.setVisibility(View.GONE);
        }
        subwayMapButton.setVisibility(View.GONE);
        backToListButton.setVisibility(View.VISIBLE);
        regionSelectView.setVisibility(View.VISIBLE);
        subwayMapView.setVisibility(View.VISIBLE);
        resetSelection();
    }

    private void clearSearch() {
        // Turning focusability off and back on before clearFocus makes the field drop focus while
        // staying focusable for the next tap. Losing focus fires onFocusChange, which leaves
        // search mode.
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setFocusable(true);
        searchEdit.clearFocus();
        // Clearing the text fires afterTextChanged, which schedules the debounced search that
        // reloads the history list.
        searchEdit.setText("");
        hideKeyboard(searchEdit);
    }

    @Override
    public void onPreviewReleased() {

    }

    @Override
    public void onHistoryChanged() {
        showLastSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mainActivity stays null when the host activity is any other type.
        final FragmentActivity parent = getActivity();
        if (parent instanceof MainActivity) {
            mainActivity = (MainActivity)parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarmlist, container, false);
        // A new pool is made for each created view and shut down in onDestroy(). Idle core threads also
        // end after 30 s.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, taskQueue, THREAD_FACTORY);
        executor.allowCoreThreadTimeOut(true);

        inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Restores the region saved in preferences, so every query below targets it.
        region = City.fromCode(AppPreferences.getLastRegion());

        loadingView = view.findViewById(R.id.imageViewLoading);
        loadingText = view.findViewById(R.id.textViewLoading);

        emptyAlarmView = view.findViewById(R.id.viewAlarmEmpty);

        stationInfoLayout = view.findViewById(R.id.linearLayoutStationInfo);
        stationInfoLayout.setOnClickListener(this);

        regionSelectView = view.findViewById(R.id.constraintLayoutSelectRegion);

        Language[] languages = Language.values();
        String[] spinnerItems = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            spinnerItems[i] = languages[i].getDisplayName();
        }

        ArrayAdapter<String> adapter = new SettingAdapter(getActivity(), spinnerItems, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.setting_alarm_dropdown_item);
        languageSpinner = view.findViewById(R.id.spinnerMapLanguage);
        // The listener is attached before the initial selection. The spinner's first callback
        // therefore arrives for the saved language, and onItemSelected ignores it because the
        // language is unchanged.
        languageSpinner.setOnItemSelectedListener(this);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setSelection(AppPreferences.getMapLanguage().ordinal());

        backButton = view.findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(this);
        menuButton = view.findViewById(R.id.imageViewMenu);
        menuButton.setOnClickListener(this);
        subwayMapButton = view.findViewById(R.id.imageViewSubwayMap);
        subwayMapButton.setOnClickListener(this);
        backToListButton = view.findViewById(R.id.imageViewBackToList);
        backToListButton.setOnClickListener(this);

        searchListLayout = view.findViewById(R.id.constraintLayoutSearchList);

        stationSearchAdapter = new StationListAdapter(mainActivity, this);
        searchEdit = view.findViewById(R.id.editTextSearch);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnKeyListener(this);

        stationSearchList = view.findViewById(R.id.recyclerViewStation);
        stationSearchList.setAdapter(stationSearchAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
        stationSearchList.setLayoutManager(layoutManager);

        lastSearchHeader = view.findViewById(R.id.textViewLastSearchHeader);
        clearButton = view.findViewById(R.id.imageViewClear);
        clearButton.setOnClickListener(this);

        alarmList = view.findViewById(R.id.recyclerViewAlarm);
        alarmList.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The adapter must exist before updateRegionMap below, otherwise its refreshAlarmList call
        // returns without loading anything.
        alarmAdapter = new AlarmListAdapter(mainActivity, this);
        alarmList.setAdapter(alarmAdapter);

        subwayMapView = view.findViewById(R.id.subwayMapView);
        // The map receives the worker pool before updateRegionMap sets its image.
        subwayMapView.setExecutor(executor);
        // Runs while isAdded() holds, so the full map setup happens here, including the image for
        // the saved language and the load listener.
        updateRegionMap(region);
        subwayMapView.setListener(this);

        analyticsClient = AnalyticsClient.getInstance();

        refreshAlarmList();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // shutdown() lets tasks already queued finish but refuses new ones; the pool's threads end
        // once the queue drains.
        executor.shutdown();
    }

    /**
     * Does nothing until the adapter exists and isAdded() holds, so it can be called early from
     * updateRegionMap.
     */
    public void refreshAlarmList() {
        if (alarmAdapter == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        // Loads only the alarms of the current region. The empty-state view is shown exactly when
        // that list has no entries.
        List<Alarm> models = AlarmDatabase.getInstance().getAlarms(region.getCode());
        alarmAdapter.setAlarms(models);
        if (models.size() > 0) {
            emptyAlarmView.setVisibility(View.GONE);
        }
        else {
            emptyAlarmView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAlarmClick(int position, Alarm alarm) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onSelected " + alarm);
        }
        // An end station code the station data no longer has falls back to the saved arrival name.
        StationModel start = StationDatabase.getInstance().findStationByCodes(alarm.regionCode, alarm.startStationCode);
        StationModel end = StationDatabase.getInstance().findStationByCodes(alarm.regionCode, alarm.arrivalStationCode);

        StationModel destination = StationDatabase.getInstance().findStationByCodes(alarm.regionCode, alarm.destinationStationCode);

        // Holds the start station when its code still resolves. Otherwise an empty list is passed
        // on as the start selection.
        ArrayList<StationModel> selected = new ArrayList<>();
        if (start != null) {
            selected.add(start);
        }
        // Lists every station sharing the end station's name, for example the same stop on
        // different lines, so the dialog can offer a choice.
        final ArrayList<StationModel> lineStations = StationDatabase.getInstance().findStationsByName(alarm.regionCode, end != null ? end.stationName : alarm.arrivalStationName);
        StationSelectDialog dialog = StationSelectDialog.newInstance(lineStations);
        dialog.setSelectionListener(new StationSelectDialog.SelectionListener() {
            @Override
            public void onStart(ArrayList<StationModel> arrayList) {
                ArrayList<StationModel> destinationStations = null;
                // Destination stations are looked up only when the destination code resolves. The lookup
                // is by destinationStationName, not by code.
                if (destination != null) {
                    destinationStations = StationDatabase.getInstance().findStationsByName(alarm.regionCode, alarm.destinationStationName);
                }
                // Reopens alarm settings with the resolved start, the stations picked in the
                // dialog, the destination candidates (or null) and the alarm's saved mode.
                mainActivity.openAlarmSetting(selected, arrayList, destinationStations, alarm.mode, null);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(mainActivity.getSupportFragmentManager(), StationSelectDialog.TAG);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onStart(ArrayList<StationModel> stationModels) {
        Logger.debug(TAG, "onSelectStart " + stationModels);
        mainActivity.openAlarmSetting(null, stationModels, null, 0, null);
    }

    /**
     * Closes the route sheet, then opens it again for the markers on the map once both START and
     * ARRIVAL are placed (INTER, if placed, as the via station).
     */
    public void showRouteFragment() {
        if (routeFragment != null && routeFragment.isAdded()) {
            routeFragment.dismiss(mainActivity.getSupportFragmentManager());
        }
        if (startMarker != null && arrivalMarker != null) {
            Bundle args = new Bundle();
            args.putString("region", region.getCode());
            // Only the first station of each marker's list is sent, by station code, together with
            // the region code.
            args.putString("start_stcode", startMarker.get(0).stationCode);
            args.putString("arrival_stcode", arrivalMarker.get(0).stationCode);
            if (interMarker != null) {
                args.putString("inter_stcode", interMarker.get(0).stationCode);
            }
            routeFragment = new SubwayRouteFragment();
            routeFragment.setArguments(args);
            mainActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                    .add(R.id.content_view, routeFragment, SubwayRouteFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDeleteClick(int position, final Alarm alarm) {
        // Deletion happens only after the user confirms in ConfirmDialog.
        new ConfirmDialog.ConfirmDialogBuilder(mainActivity, mainActivity.getString(R.string.do_you_want_to_delete)).setPositiveListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                // The adapter's removal result picks the empty-state view: zero or less shows it.
                // The database row is removed after the dialog is dismissed.
                if (alarmAdapter.removeAlarm(alarm) <= 0) {
                    emptyAlarmView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyAlarmView.setVisibility(View.GONE);
                }
                dialog.dismiss();
                AlarmDatabase.getInstance().removeAlarm(alarm.id);
            }
        }).build().show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Ids not listed are ignored.
        switch (view.getId()) {
            case R.id.imageViewMenu:
                if (mainActivity != null) {
                    mainActivity.openMenu();
                }
                break;
            case R.id.imageViewSubwayMap: {
                showSubwayMap();
                AnalyticsManager.logEvent("subway_map_click");
                break;
            }
            case R.id.imageViewBackToList:
                showAlarmList();
                break;
            case R.id.imageViewBack: {
                setSearchMode(false);
                // Leaving search mode while in map mode keeps the region and language selector
                // visible.
                if (viewMode == 1) {
                    regionSelectView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.linearLayoutStationInfo: {
                if (stations != null && stations.size() > 0) {
                    StationModel model = stations.get(0);
                    try {
                        // Builds a geo: URI from the first station's latitude and longitude for
                        // any app that handles it. Any Throwable, such as no app being able to
                        // handle the URI, is caught so the tap does nothing instead of crashing.
                        Intent locationOpener = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + model.latitude + "," + model.longitude));
                        startActivity(locationOpener);
                    }
                    catch (Throwable t) {

                    }
                }
                break;
            }
            case R.id.imageViewClear: {
                // Clearing the text triggers the debounced search, which then shows the history
                // and hides the clear button.
                searchEdit.setText("");
                break;
            }
        }
    }

    /**
     * Resets the screen for external callers: empties and unfocuses the search field, leaves
     * search mode and closes any open route sheet.
     */
    public void closeSearchAndRoute() {
        clearSearch();
        setSearchMode(false);

        if (routeFragment != null && routeFragment.isAdded()) {
            routeFragment.dismiss(mainActivity.getSupportFragmentManager());
        }
    }

    @Override
    public void onRemoveHistoryClick() {
        // The keyboard is hidden first so it does not stay over the overlay.
        hideKeyboard(searchEdit);
        // Creates a new overlay each time; handleBackPress removes it while isAdded() holds.
        removeHistoryFragment = RemoveHistoryFragment.newInstance(region.getCode());
        removeHistoryFragment.setListener(this);
        removeHistoryFragment.attachTo(mainActivity, R.id.content_view);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the search field's focus drives search mode.
        if (v.getId() == R.id.editTextSearch) {
            setSearchMode(hasFocus);
        }
    }

    @Override
    public void onPreviewLoadError(Exception e) {

    }

    private void hideStations() {
        // Clears the views and the stations list together, so a tap on the strip cannot open a
        // stale location.
        stationInfoLayout.removeAllViews();
        stationInfoLayout.setVisibility(View.GONE);
        stations = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerMapLanguage) {
            // The position is used directly as an index into Language.values(), which matches
            // because the spinner items were built in that order.
            Language language = Language.values()[position];
            // Only a real change is saved and redrawn, so the spinner's initial callback after
            // setSelection does not reload the map or log an event.
            if (AppPreferences.getMapLanguage() != language) {
                AppPreferences.setMapLanguage(language);

                // Reloads the map image for the new language; in map mode this also shows the
                // loading indicator until onImageLoaded.
                updateRegionMap(region);
                AnalyticsManager.logEventWithParam("subway_change_map_language", "param_language_name", language.getDisplayName());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onReady() {

    }

    private void setSearchMode(boolean value) {
        if (value) {
            // Entering search mode drops any station selection strip and shows the history list,
            // which is replaced once the user types.
            hideStations();

            searchListLayout.setVisibility(View.VISIBLE);
            showLastSearch();
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.INVISIBLE);
            subwayMapButton.setVisibility(View.GONE);
            backToListButton.setVisibility(View.GONE);
        } else {
            // clearSearch runs only while the field still has focus. When this call comes from
            // onFocusChange(false), focus is already gone and clearSearch is skipped.
            if (searchEdit.hasFocus()) {
                clearSearch();
            }
            // Setting empty text here fires afterTextChanged, so a debounced history refresh
            // follows even though the list is hidden.
            searchEdit.setText("");
            clearButton.setVisibility(View.GONE);
            searchListLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);

            // The buttons restored depend on the mode: the list mode gets the map button back, and
            // the map mode gets the back-to-list button and the region selector.
            if (viewMode == 0) {
                subwayMapButton.setVisibility(View.VISIBLE);
                regionSelectView.setVisibility(View.GONE);
            }
            else {
                backToListButton.setVisibility(View.VISIBLE);
                regionSelectView.setVisibility(View.VISIBLE);
                resetSelection();
            }
        }
    }

    private void hideKeyboard(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showLastSearch() {
        // History entries are stored per region as station codes. Each code is resolved again, and
        // entries whose station no longer resolves are dropped.
        List<LastSearchModel> lastSearch = UserDatabase.getInstance().getFavorites(region.getCode());
        List<StationModel> models = new ArrayList<>();
        for (LastSearchModel entry : lastSearch) {
            StationModel stationModel = StationDatabase.getInstance().findStationByCodes(region.getCode(), entry.getStationCode());
            if (AppInfo.isLoggingEnabled()) {
                Logger.debug(TAG, "lastSearch " + stationModel);
            }
            if (stationModel != null) {
                models.add(stationModel);
            }
        }
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "showLastSearch " + models.size());
        }
        // Passes true only when at least one entry resolved. With none, the list is cleared and
        // the header hidden instead of showing an empty section.
        if (models.size() > 0) {
            stationSearchAdapter.setStationList(region, models, true);
            lastSearchHeader.setVisibility(View.VISIBLE);
        }
        else {
            stationSearchAdapter.setStationList(region, models, false);
            clearLastSearch();
        }
    }

    private void showAlarmList() {
        // Setting viewMode to 0 hides every map-only control, including any loading indicator
        // still shown from a map image load.
        viewMode = 0;
        stationInfoLayout.setVisibility(View.GONE);
        subwayMapButton.setVisibility(View.VISIBLE);
        backToListButton.setVisibility(View.GONE);
        regionSelectView.setVisibility(View.GONE);
        subwayMapView.setVisibility(View.GONE);
        setLoading(false);
    }

    private void clearLastSearch() {
        stationSearchAdapter.clearStations();
        lastSearchHeader.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the spinner and its text together; loadingView.startAnimation() runs only when showing.
     */
    public void setLoading(boolean on) {
        if (on) {
            // startAnimation() only runs when turning the indicator on; hiding just sets both
            // views to GONE.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageLoaded() {
        setLoading(false);
    }

    @Override
    public void onStationsSelected(List<StationModel> models) {
        showStations(models);
    }

    @Override
    public void onSelectionCleared() {
        hideStations();
    }

    @Override
    public void onStationClick(int position, ArrayList<StationModel> stations) {
        // Taps on search results open the station dialog only in list mode. With this fragment as
        // the dialog's listener, its onStart opens alarm settings.
        if (viewMode == 0) {
            Logger.debug(TAG, "onSelected(quick)" + position + " " + stations.get(0).stationName);
            StationSelectDialog dialog;

            dialog = StationSelectDialog.newInstance(stations);
            dialog.setSelectionListener(this);
            dialog.show(mainActivity.getSupportFragmentManager(), StationSelectDialog.TAG);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onTileLoadError(Exception e) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for every edit, including the setText("") calls in this class, so each of them
        // also schedules a search.
        scheduleSearch();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKey " + keyCode + " " + event);
        if (v.getId() == R.id.editTextSearch) {
            // A Search or Enter key-down only hides the keyboard. The search itself was already
            // scheduled by the text change, and returning true consumes the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideKeyboard(searchEdit);
                return true;
            }
        }
        return false;
    }

    // Debounces typing: runs the search 200 ms after the last change
    private void scheduleSearch() {
        // Removing the pending run first means only the last edit in a burst searches. Three
        // keystrokes 100 ms apart each cancel the previous post, so one search runs 200 ms after
        // the third.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 200);
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty field shows history and hides the clear button; any text shows the button
            // and runs a station search.
            if (searchEdit.getText() == null || searchEdit.getText().toString().isEmpty()) {
                clearButton.setVisibility(View.GONE);
                showLastSearch();
            }
            else {
                clearButton.setVisibility(View.VISIBLE);
                searchStations();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
