/*
 * Walks the Tokyo stations gathered at view creation, one step at a time. For each station it
 * draws the line label, saves the label view as an image, and finally removes itself. Loads run on
 * the main-thread handler and saves on the worker ThreadHandler, each posting the next step a
 * second later. Steps therefore alternate between the two threads, sharing index and
 * currentStation.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.ThreadHandler;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.settings.City;
import app.util.ImageStore;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SublineImageFragment extends Fragment implements View.OnTouchListener {
    public static final String TAG = "c";
    public TextView lineText, messageText;
    private Handler handler = new Handler();
    private ThreadHandler taskRunner = new ThreadHandler(ThreadHandler.ThreadMode.WORK, TAG);
    private int index;
    private List<StationModel> stations;
    private StationModel currentStation;

    public SublineImageFragment() {
        stations = new ArrayList<>();
        index = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_subline, container, false);
        rootView.setOnTouchListener(this);
        lineText = rootView.findViewById(R.id.textViewSubwayLine);
        messageText = rootView.findViewById(R.id.textViewMessage);

        // Appends to the list built in the constructor. The extra Mb03 station is what produces
        // the separate mb image name in saveRunnable.
        stations.addAll(StationDatabase.getInstance().getStationsByLine(City.TOKYO.getCode()));
        stations.add(StationDatabase.getInstance().findStationByCodes(City.TOKYO.getCode(), "Mb03"));

        taskRunner.start();

        if (stations != null && stations.size() > 0) {
            handler.postDelayed(loadRunnable, 1000);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending loads and saves with the view; a later start runs on the main looper.
        handler.removeCallbacksAndMessages(null);
        taskRunner.stop();
    }

    /**
     * Adds under TAG, the tag removeFragment looks up; a null manager does nothing.
     */
    public void attachTo(FragmentManager manager, int containerId) {
        if (manager != null) {
            manager.beginTransaction()
                    .add(containerId, this, TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Shows the station at index and hands the save to the worker a second later; past the last
     * station, the fragment removes itself.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (index < stations.size()) {
                currentStation = stations.get(index);
                Context context = getContext();
                ViewUtils.setStationLabel(context, lineText, currentStation.regionCode, currentStation.lineName, currentStation.stationCode);
                messageText.setText("load " + currentStation.regionCode + " " + currentStation.lineName);
                taskRunner.postDelayed(saveRunnable, 1000);
            } else {
                if (AppInfo.isLoggingEnabled()) {
                    Logger.debug(TAG, "end make line image");
                }

                removeFragment();
            }
        }
    };

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // The name is built from the region and line with spaces removed and lowercased.
            // Example: region "A B" and line "C D" give subline_ab_cd. A station code containing
            // Mb gives subline_ab_mb instead, one name per region for all such stations.
            String imageName = "subline_" + currentStation.regionCode.replace(" ", "").toLowerCase() + "_" + currentStation.lineName.replace(" ", "").toLowerCase();
            if (currentStation.stationCode.contains("Mb")) {
                imageName = "subline_" + currentStation.regionCode.replace(" ", "").toLowerCase() + "_mb";
            }

            // The label view itself is saved, so this step relies on the preceding load having
            // already set the view's content.
            ImageStore.saveImage(getContext(), lineText, "lineImage", imageName);

            // The message update and the next load go back to the main handler; removeCallbacks
            // keeps at most one load pending.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    messageText.setText("save success " + currentStation.regionCode + " " + currentStation.lineName);
                    handler.removeCallbacks(loadRunnable);
                    handler.postDelayed(loadRunnable, 1000);
                }
            });

            // index advances only after the save, so the next load shows the following station.
            index++;
        }
    };

    public void removeFragment() {
        Fragment fragment = getParentFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            getParentFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }
}
