/*
 * Lets the user select favorite stations of one region and delete them. newInstance puts the
 * region in the arguments bundle. onCreateView resolves that region's favorites to stations and
 * fills a selectable list. A delete tap removes the favorites on a background executor, then
 * notifies the listener and closes the screen on the main thread; the back tap only closes it. The
 * fragment is added and removed under SettingFragment.TAG rather than its own TAG.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppExecutors;
import app.database.StationDatabase;
import app.database.UserDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.station.LastSearchModel;
import app.settings.City;
import app.subway.ui.StationListAdapter;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.List;

public class RemoveHistoryFragment extends Fragment implements View.OnTouchListener, StationListAdapter.OnStationListener, View.OnClickListener {
    private static final String TAG = "e";
    private FragmentActivity activity;
    private RecyclerView stationList;
    private TextView deleteText;
    private StationListAdapter adapter;
    private String region;
    private OnHistoryChangedListener listener;

    public RemoveHistoryFragment() {

    }

    /**
     * onCreate reads the region back from the "region" key, so create the fragment through this
     * method.
     */
    public static RemoveHistoryFragment newInstance(String region) {
        RemoveHistoryFragment fragment = new RemoveHistoryFragment();
        Bundle args = new Bundle();
        args.putString("region", region);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        region = getArguments().getString("region");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_remove_history, container, false);
        rootView.setOnTouchListener(this);

        ImageView backButton = rootView.findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(this);
        deleteText = rootView.findViewById(R.id.textViewDelete);
        TextView selectAllText = rootView.findViewById(R.id.textViewSelectAll);

        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity);
        stationList = rootView.findViewById(R.id.recyclerViewStation);
        stationList.setLayoutManager(manager);

        adapter = new StationListAdapter(activity, this, true);
        stationList.setAdapter(adapter);

        // Favorites are stored by station code; each one is turned back into a station of this
        // region before display.
        List<LastSearchModel> lastSearches = UserDatabase.getInstance().getFavorites(region);
        final List<StationModel> stations = new ArrayList<>();
        for (LastSearchModel lastSearch : lastSearches) {
            // A favorite whose code no longer matches a station is skipped.
            final StationModel station = StationDatabase.getInstance().findStationByCodes(region, lastSearch.getStationCode());
            if (station != null) stations.add(station);
        }

        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "showLastSearch " + stations.size());
        }

        // When no station resolves, the adapter is left untouched and the list stays empty.
        if (stations.size() > 0) {
            adapter.setStationList(City.fromCode(region), stations, false);
        }

        return rootView;
    }

    /**
     * Uses SettingFragment.TAG, the same tag removeFragment searches for. The back and delete taps
     * therefore remove whichever fragment holds that tag in the activity's manager.
     */
    public void attachTo(FragmentActivity activity, int containerId) {
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(containerId, this, SettingFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void removeFragment(FragmentActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setListener(OnHistoryChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter keeps the selection itself; this callback only logs how many stations are
     * selected.
     */
    @Override
    public void onStationClick(int position, ArrayList<StationModel> items) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onSelected " + adapter.getSelectedStations().size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                removeFragment(activity);
                break;
            case R.id.textViewDelete:
                // The selection is read on the main thread and captured before the background task
                // starts.
                final List<StationModel> selected = adapter.getSelectedStations();
                AppExecutors.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // All stations found under a selected station's name in this region lose
                        // their favorite, not only the one shown. Example: a name found as two
                        // stations gives two removeFavorite calls.
                        for (StationModel station : selected) {
                            final List<StationModel> stations = StationDatabase.getInstance().findStationsByName(region, station.stationName);
                            for (final StationModel s : stations) {
                                UserDatabase.getInstance().removeFavorite(s);
                            }
                        }

                        // UI work goes back to the main thread. With an empty selection, the
                        // listener is not told and the screen stays open.
                        AppExecutors.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selected.size() > 0) {
                                    if (listener != null) {
                                        listener.onHistoryChanged();
                                    }

                                    removeFragment(activity);
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.textViewSelectAll:
                adapter.selectAll();
                break;
            default:
                break;
        }
    }

    /**
     * Required by the adapter's listener interface; this screen does nothing with it.
     */
    @Override
    public void onRemoveHistoryClick() {

    }

    /**
     * Called once after a non-empty delete, just before the fragment removes itself.
     */
    public interface OnHistoryChangedListener {
        void onHistoryChanged();
    }
}
