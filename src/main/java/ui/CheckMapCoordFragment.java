/*
 * Runs a self-driving consistency check between the station list and the map coordinates, then
 * removes itself. onCreate loads both lists, and onCreateView schedules the forward pass. The
 * forward pass checks that each station is found in MapDatabase; the reverse pass then checks that
 * each map hit has a station of the same name. Both passes share one index and one handler, and
 * each step posts the next. A miss pauses the pass until the continue button resumes it.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.ThreadHandler;
import app.database.MapDatabase;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.station.MapHit;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckMapCoordFragment extends Fragment implements View.OnTouchListener {
    public static final String TAG = "b";
    public TextView lineText, messageText;
    public Button continueButton;
    private Context context;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. Both check runnables
     * and the continue button schedule through it; each post is preceded by removeCallbacks for
     * the same runnable, so one runnable is never queued twice.
     */
    private Handler handler = new Handler();
    private ThreadHandler taskRunner = new ThreadHandler(ThreadHandler.ThreadMode.WORK, TAG);
    private StationModel currentStation;
    private List<StationModel> stations = new ArrayList<>();
    private List<MapHit> mapHits = new ArrayList<>();
    /**
     * Position in stations during the forward pass and in mapHits during the reverse pass; it is
     * reset to 0 between the two.
     */
    private int index = 0;
    /**
     * Set when the reverse pass starts, so the continue button resumes that pass.
     */
    private boolean reversePass = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        stations = StationDatabase.getInstance().getStations();
        mapHits = MapDatabase.getInstance().getMapCoords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "onCreateView");
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_check_map_coord, container, false);
        rootView.setOnTouchListener(this);
        lineText = rootView.findViewById(R.id.textViewSubwayLine);
        messageText = rootView.findViewById(R.id.textViewMessage);
        continueButton = rootView.findViewById(R.id.buttonContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                // A failed step has already advanced index, so the re-posted pass resumes with the
                // next entry rather than retrying the one that failed.
                Runnable check = reversePass ? reverseCheckRunnable : checkRunnable;
                handler.removeCallbacks(check);
                handler.postDelayed(check, 10);
            }
        });

        taskRunner.start();

        // do check job
        if (stations != null && stations.size() > 0) {
            // With no stations, nothing is scheduled and the screen stays on its initial text.
            handler.postDelayed(checkRunnable, 1000);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the start in onCreateView; a later start runs on the main looper.
        taskRunner.stop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * One forward step checks the station at index against MapDatabase by region code and name. A
     * hit reschedules the step 50 ms later; a miss stops and shows the continue button, and index
     * advances in both cases. Example with three stations where the second misses: index 0 hits,
     * index 1 misses and leaves index at 2, and a tap resumes at index 2. Past the end, the
     * reverse pass starts a second later if mapHits has entries; otherwise the fragment removes
     * itself. Once the fragment is no longer added, a step does nothing and schedules nothing.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                if (index < stations.size()) {
                    currentStation = stations.get(index);
                    ViewUtils.setStationLabel(context, lineText, currentStation.regionCode, currentStation.lineName, currentStation.stationCode);
                    if (MapDatabase.getInstance().findStation(currentStation.regionCode, currentStation.stationName) != null) {
                        messageText.setText("check success " + currentStation.regionCode + " " + currentStation.stationName);
                        messageText.setTextColor(Color.BLACK);
                        handler.removeCallbacks(checkRunnable);
                        handler.postDelayed(checkRunnable, 50);

                        continueButton.setVisibility(View.INVISIBLE);
                    } else {
                        messageText.setText("check failed " + currentStation.regionCode + " " + currentStation.stationName);

                        messageText.setTextColor(Color.RED);
                        handler.removeCallbacks(checkRunnable);

                        continueButton.setVisibility(View.VISIBLE);
                    }

                    index++;
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        Logger.debug(TAG, "end check coord");
                    }

                    if (mapHits != null && mapHits.size() > 0) {
                        index = 0;
                        reversePass = true;
                        handler.postDelayed(reverseCheckRunnable, 1000);
                    } else {
                        removeFragment();
                    }
                }
            }
        }
    };

    /**
     * One reverse step needs at least one station of the hit's region and name in StationDatabase;
     * the first match labels the screen. Success, failure and continue behave as in the forward
     * pass, and after the last hit the fragment removes itself.
     */
    private Runnable reverseCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                if (index < mapHits.size()) {
                    MapHit hit = mapHits.get(index);
                    List<StationModel> sameNameStations = StationDatabase.getInstance().findStationsByName(hit.regionCode, hit.stationName);
                    if (sameNameStations != null && sameNameStations.size() > 0) {
                        ViewUtils.setStationLabel(context, lineText, sameNameStations.get(0).regionCode, sameNameStations.get(0).lineName, sameNameStations.get(0).stationCode);
                        messageText.setText("reverse check success " + sameNameStations.get(0).regionCode + " " + sameNameStations.get(0).stationName);
                        messageText.setTextColor(Color.BLACK);
                        handler.removeCallbacks(reverseCheckRunnable);
                        handler.postDelayed(reverseCheckRunnable, 50);

                        continueButton.setVisibility(View.INVISIBLE);
                    } else {
                        messageText.setText("reverse check failed " + hit.regionCode + " " + hit.stationName);
                        messageText.setTextColor(Color.RED);
                        handler.removeCallbacks(reverseCheckRunnable);

                        continueButton.setVisibility(View.VISIBLE);
                    }
                    index++;
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        Logger.debug(TAG, "end check reverse coord");
                    }

                    removeFragment();
                }
            }
        }
    };

    /**
     * Adds the fragment under TAG, the tag removeFragment looks up; a null manager does nothing.
     * commitAllowingStateLoss lets the add go through even after state has been saved, but such a
     * change is not kept if state is restored.
     */
    public void attachTo(FragmentManager manager, int containerId) {
        if (manager != null) {
            manager.beginTransaction()
                    .add(containerId, this, TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Removes whichever fragment holds TAG in the parent manager, found by tag rather than by this
     * instance.
     */
    public void removeFragment() {
        Fragment fragment = getParentFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            getParentFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }
}
