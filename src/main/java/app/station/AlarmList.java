/*
 * Turns a RouteResult into a list of AlarmItem points and tags the line-change points and the
 * first alarm-station match. markDetected then marks stations as detected, searching forward from
 * the last match.
 */
package app.station;

import android.text.TextUtils;

import io.solmedor.subalarmroute.RouteResult;
import io.solmedor.subalarmroute.RouteStep;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AlarmList {
    @SerializedName("routePoints")
    public ArrayList<AlarmItem> routePoints = new ArrayList<AlarmItem>();

    /**
     * The routeIndex of the type-2 point, or -1 when alarmStations is null, is empty or never
     * matched.
     */
    @SerializedName("indexInter")
    public int indexInter = -1;

    /**
     * Stays -1 until markDetected first matches; after that it is the index of the latest marked
     * point.
     */
    @SerializedName("indexLastDetected")
    public int indexLastDetected = -1;

    private AlarmList() {
    }

    /**
     * Example with steps on lines A, A, B, B and the alarm station at step 2. Step 1 becomes type
     * 1 at the A-to-B change. Step 2 becomes type 2 with in-line index 0, and indexInter becomes
     * 2. Step 3 gets in-line index 1. The final point never gets type 1, because no later step
     * triggers a change.
     */
    public static AlarmList build(RouteResult routeResult, List<StationModel> alarmStations) {
        AlarmList list = new AlarmList();

        // Starting from "" makes the first step count as a line change, which resets the in-line
        // index; prevItem is still null then.
        String lastLineCode = "";
        AlarmItem prevItem = null;
        int nIndexInLine = 0;
        for (int nI = 0; nI < routeResult.steps.size(); nI++) {
            RouteStep step = routeResult.steps.get(nI);
            if (lastLineCode != null && !lastLineCode.equals(step.line.lineName)) {
                // the last point before a line change gets type 1 unless it is already an alarm point (type 2)
                if (prevItem != null && prevItem.pointType != 2) {
                    prevItem.pointType = 1;
                }
                nIndexInLine = 0;
            }

            AlarmItem item = AlarmItem.create(step, nIndexInLine, 0);
            item.routeIndex = nI;
            list.routePoints.add(item);

            // the first point matching one of the alarm stations gets type 2
            if (list.indexInter == -1 && alarmStations != null && alarmStations.size() > 0) {
                for (StationModel station : alarmStations) {
                    if (TextUtils.equals(item.stationExCode, station.stationCode)) {
                        item.pointType = 2;
                        list.indexInter = nI;
                        break;
                    }
                }
            }

            lastLineCode = step.line.lineName;
            nIndexInLine++;
            prevItem = item;
        }

        return list;
    }

    public void markDetected(String stationExCode) {
        int nStart = indexLastDetected;
        // Both -1 and 0 start the search at the first point. The start index is included, so
        // repeating the last code matches the same point again. Points before it are never
        // searched.
        if (nStart <= 0) {
            nStart = 0;
        }

        for (int nI = nStart; nI < routePoints.size(); nI++) {
            AlarmItem item = routePoints.get(nI);
            if (item == null) continue;

            if (TextUtils.equals(item.stationExCode, stationExCode)) {
                indexLastDetected = nI;
                item.detected = true;
                break;
            }
        }
    }

    @Override
    public String toString() {
        String strRet = "Route ";
        strRet += routePoints;
        return strRet;
    }
}
