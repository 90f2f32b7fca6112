/*
 * Start-confirmation dialog for a station: it shows the station's name and a row of line icons,
 * one per StationModel, with Cancel and Start buttons. newInstance stores the list in the
 * arguments, and onCreate reads it back along with the hosting activity. onCreateView builds the
 * icon row, and onClick hands the same list back to the SelectionListener. Like
 * ConfirmDialogFragment, it is a title-less dialog made full-screen on resume.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.SafeDialogFragment;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;

import util.StationFormatter;
import util.ViewUtils;

public class StationSelectDialog extends SafeDialogFragment implements OnClickListener {

    public static final String TAG = "c";

    /**
     * Kept only in a field, not in the arguments, so a recreated fragment starts without one.
     */
    private StationSelectDialog.SelectionListener listener;

    private ArrayList<StationModel> stations;
    /**
     * Cached in onCreate and used below for dp conversion and icon setup.
     */
    private Activity activity;

    /**
     * Stations are stored in the arguments Bundle under the key "stations", which onCreate reads back.
     * Both places must use the same key.
     */
    public static StationSelectDialog newInstance(ArrayList<StationModel> stations) {

        StationSelectDialog fragment = new StationSelectDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("stations", stations);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no arguments were set. onCreateView needs a non-null list, so
            // instances should come from newInstance.
            stations = args.getParcelableArrayList("stations");
        }

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_start_confirm, container, false);

        TextView textViewStationName = view.findViewById(R.id.textViewStationName);
        LinearLayout lineLayout = view.findViewById(R.id.layoutSubwayLine);
        // iconCount counts the icons added so far. Every icon except the first gets a 4 dp left margin, so
        // the row has no leading gap.
        int iconCount = 0;
        // 路線ごとのアイコンを横に並べる
        for (StationModel station : stations) {
            // One square 28 dp icon per station, in list order. For three stations the row is 28 +
            // 4 + 28 + 4 + 28 = 92 dp wide.
            TextView lineView = new TextView(getActivity());
            lineView.setGravity(4);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewUtils.dpToPx(28.0F, activity),
                    ViewUtils.dpToPx(28.0F, activity));
            if (iconCount > 0)
                layoutParams.leftMargin = ViewUtils.dpToPx(4.0F, activity);
            // The icon is chosen from the station's region, line and station codes.
            ViewUtils.setLineIcon(
                    activity,
                    lineView,
                    station.regionCode,
                    station.lineCode,
                    station.stationCode);
            iconCount++;

            lineLayout.addView(lineView, layoutParams);
        }
        // The name shown is the first station's, so the list must hold at least one element; an
        // empty list makes get(0) throw.
        textViewStationName.setText(StationFormatter.getDisplayName(stations.get(0)));

        Button buttonCancel = view.findViewById(R.id.buttonCancel);
        Button buttonStart = view.findViewById(R.id.buttonStart);

        buttonCancel.setOnClickListener(this);
        buttonStart.setOnClickListener(this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // 全画面表示
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain title-less Dialog hosts the view built in onCreateView.
        Dialog dialog = new Dialog(getActivity());
        // タイトルなし
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Both buttons call dismiss() before the listener. Start passes back the stations read from the
        // arguments.
        switch (view.getId()) {
            case R.id.buttonCancel: {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
            case R.id.buttonStart: {
                dismiss();
                if (listener != null) {
                    // Passes the stations field as it was read in onCreate.
                    listener.onStart(stations);
                }
                break;
            }
        }
    }

    /**
     * With no listener set, both buttons only call dismiss().
     */
    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onCancel();

        void onStart(ArrayList<StationModel> stations);
    }
}
