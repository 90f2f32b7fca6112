/*
 * Runs a debug overlay window that shows the alarm engine's live state: GPS status, scanning
 * state, Wi-Fi candidates, route points, engine events, geofence distances, cell identity and a
 * scrolling log. setup creates a main-mode and a work-mode ThreadHandler, then posts a task to the
 * main one that inflates the layout and looks up every TextView. show adds that view to the window
 * manager as a bottom-anchored overlay, hide removes it, and destroy hides it and stops both
 * handlers. Each update method returns at once unless shown is set; otherwise it posts a task to
 * the UI handler, so the views are touched only from tasks on that handler. All state is static,
 * so the process holds a single overlay, and calls must come in the order setup, show, updates,
 * then hide or destroy.
 */
package app.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellIdentityLte;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.solmedor.subwayalarm.jp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.core.AppPreferences;
import app.core.NamedRunnable;
import app.core.ThreadHandler;

import alarm.AlarmState;
import alarm.DismissReason;
import alarm.ScanState;
import alarm.StationDistance;
import alarm.StationEvent;
import alarm.StationReport;
import alarm.TrackingSession;

import app.station.AlarmItem;
import app.station.AlarmList;
import app.station.CellCandidate;
import app.station.WifiCandidate;

import x4.ScanResultFormat;
import app.util.TimeFormat;
import app.util.CellFormat;
import app.database.StationDatabase;

public class LogOverlay {
    private static String tag = "c";

    private static ThreadHandler uiThread;
    private static ThreadHandler workThread;
    /**
     * started and shown are read and written on caller threads and gate whether any task is
     * posted. started is set by setup and cleared by destroy; shown is set by show and cleared by
     * hide.
     */
    private static volatile boolean started;
    private static volatile boolean shown;

    private static Context context;
    private static TextView gpsStatusText;
    private static TextView scanningStateText;
    private static TextView scanCountText;
    private static TextView engineStateText;
    private static TextView remainingTimeText;
    private static TextView scanResultText;
    private static TextView scanResultCountText;
    /**
     * One row per route point, so showRouteInfo can display at most six stations.
     */
    private static TextView[] alarmTexts = new TextView[6];
    private static TextView destStationText;
    private static TextView engineEventText;
    private static TextView statisticsText;
    private static TextView wifiBandText;
    private static TextView geofenceListText;
    private static TextView cellInfoText;
    /**
     * The fourteen log rows are backed by two parallel buffers of the same length. Index 0 holds
     * the oldest entry and the last index holds the newest; appendEngineLog shifts both buffers
     * together.
     */
    private static TextView[] engineLogTexts = new TextView[14];
    private static String[] engineLogLines = new String[engineLogTexts.length];
    private static int[] engineLogColors = new int[engineLogTexts.length];
    private static TextView scanStatisticsText;
    /**
     * Countdown state. It is changed only by startCountdown and countdownTask, and both run from
     * tasks on uiThread.
     */
    private static long remainingMillis;
    private static long lastTickMillis;
    private static View logView;
    private static WindowManager windowManager;
    /**
     * Returns false for every message, so this callback claims none of the messages it is given.
     */
    private static Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    };

    // Ticks the remaining scan time down once a second until it reaches zero.
    private static NamedRunnable countdownTask = new NamedRunnable() {
        @Override
        protected void doWork() {
            // Subtracts the wall time that actually passed since the last tick rather than a fixed
            // second, so a late tick does not make the display drift. For example, 5000 ms
            // remaining and a tick arriving 1030 ms late gives 3970, shown as "3s".
            remainingMillis -= Calendar.getInstance().getTimeInMillis() - lastTickMillis;
            // Clamps at zero so a very late tick never shows a negative number of seconds.
            if (remainingMillis < 0) remainingMillis = 0;
            lastTickMillis = Calendar.getInstance().getTimeInMillis();
            remainingTimeText.setText("" + (remainingMillis / 1000) + "s");
            lastTickMillis = Calendar.getInstance().getTimeInMillis();
            // The task reposts itself only while time remains. Removing any pending copy first
            // keeps at most one tick queued.
            if (remainingMillis > 0) {
                uiThread.removeCallbacks(LogOverlay.countdownTask);
                uiThread.postDelayedTask(countdownTask, 1000);
            }
        }
    };

    /**
     * Only resets the countdown base. It posts nothing, so the caller (showScanDelay) must
     * schedule countdownTask itself.
     */
    private static void startCountdown(long millis) {
        remainingMillis = millis;
        lastTickMillis = Calendar.getInstance().getTimeInMillis();
    }

    public static void setup(final Context ctx) {
        Logger.debug(tag, "setup " + started);
        // A second call, or a call with a null context, returns here, so the handlers and the view
        // are created only once per setup/destroy cycle.
        if (started || ctx == null) return;
        // started is set on the caller thread before the inflation task runs. This lets show post
        // its add task right away, and that task uses the logView and windowManager assigned in
        // this task.
        started = true;
        uiThread = new ThreadHandler(ThreadHandler.ThreadMode.MAIN, "AFLogView", handlerCallback);
        uiThread.start();
        workThread = new ThreadHandler(ThreadHandler.ThreadMode.WORK, "AFLogView", null);
        workThread.start();
        uiThread.post(new NamedRunnable("AFLogView") {
            @Override
            protected void doWork() {
                Logger.debug(tag, "setup");
                // Kept for building station labels in updateScanResults.
                context = ctx;
                windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the view is attached later, by show, directly to
                // the window manager.
                logView = inflater.inflate(R.layout.logview, null);
                gpsStatusText = logView.findViewById(R.id.textViewGPSStatus);
                scanCountText = logView.findViewById(R.id.textViewScanCountAfterEvent);
                engineStateText = logView.findViewById(R.id.textViewEngineState);
                scanningStateText = logView.findViewById(R.id.textViewScanningState);
                remainingTimeText = logView.findViewById(R.id.textViewScanRemainingTime);
                scanResultCountText = logView.findViewById(R.id.textViewScanResultCount);
                scanResultText = logView.findViewById(R.id.textViewScanResult);
                // The six alarm rows fill alarmTexts in order; showRouteInfo writes them from
                // index 0 upward.
                alarmTexts[0] = logView.findViewById(R.id.textViewAlarm0);
                alarmTexts[1] = logView.findViewById(R.id.textViewAlarm1);
                alarmTexts[2] = logView.findViewById(R.id.textViewAlarm2);
                alarmTexts[3] = logView.findViewById(R.id.textViewAlarm3);
                alarmTexts[4] = logView.findViewById(R.id.textViewAlarm4);
                alarmTexts[5] = logView.findViewById(R.id.textViewAlarm5);
                destStationText = logView.findViewById(R.id.textViewDestStation);
                engineEventText = logView.findViewById(R.id.textViewEngineEvent);
                statisticsText = logView.findViewById(R.id.textViewStatisticsWhenEnter);
                wifiBandText = logView.findViewById(R.id.textViewWifiFrequencyBand);
                // Fourteen log rows, matching the length of engineLogLines and engineLogColors.
                engineLogTexts[0] = logView.findViewById(R.id.textViewEngineLog0);
                engineLogTexts[1] = logView.findViewById(R.id.textViewEngineLog1);
                engineLogTexts[2] = logView.findViewById(R.id.textViewEngineLog2);
                engineLogTexts[3] = logView.findViewById(R.id.textViewEngineLog3);
                engineLogTexts[4] = logView.findViewById(R.id.textViewEngineLog4);
                engineLogTexts[5] = logView.findViewById(R.id.textViewEngineLog5);
                engineLogTexts[6] = logView.findViewById(R.id.textViewEngineLog6);
                engineLogTexts[7] = logView.findViewById(R.id.textViewEngineLog7);
                engineLogTexts[8] = logView.findViewById(R.id.textViewEngineLog8);
                engineLogTexts[9] = logView.findViewById(R.id.textViewEngineLog9);
                engineLogTexts[10] = logView.findViewById(R.id.textViewEngineLog10);
                engineLogTexts[11] = logView.findViewById(R.id.textViewEngineLog11);
                engineLogTexts[12] = logView.findViewById(R.id.textViewEngineLog12);
                engineLogTexts[13] = logView.findViewById(R.id.textViewEngineLog13);
                scanStatisticsText = logView.findViewById(R.id.textViewScanStatisticsList);
                cellInfoText = logView.findViewById(R.id.textViewCellInfo);
                geofenceListText = logView.findViewById(R.id.textViewGeofenceList);
            }
        });
    }

    public static void show(boolean forced) {
        Logger.debug(tag, "show " + shown + " " + started);
        // The overlay appears once setup has run, when forced or when the log-view preference is
        // on. A second call while it is already shown does nothing, so the view is never added to
        // the window manager twice.
        if (shown || !started || !(forced || AppPreferences.isLogView())) return;
        // Set on the caller thread before the add task runs, so update methods called right after
        // show already start posting.
        shown = true;
        uiThread.post(new NamedRunnable("AFLogView") {
            @Override
            protected void doWork() {
                Logger.debug(tag, "show");
                WindowManager.LayoutParams params;
                // From Android O onward an app overlay must use TYPE_APPLICATION_OVERLAY; older
                // releases get TYPE_SYSTEM_OVERLAY. Both windows are not focusable and not
                // touchable, so input passes through to whatever lies beneath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
                } else {
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
                }

                // Anchored to the bottom edge, full width, with height wrapping the content.
                params.gravity = Gravity.BOTTOM;
                windowManager.addView(logView, params);
            }
        });
    }

    public static void hide() {
        if (!shown) return;
        // shown is cleared before the removal task is posted, so later update calls stop posting
        // at once.
        shown = false;
        // If setup never ran, no handler exists, so only the flag is reset.
        if (!started) return;
        uiThread.post(new NamedRunnable("AFLogView") {
            @Override
            protected void doWork() {
                Logger.debug(tag, "hide");
                windowManager.removeView(logView);
            }
        });
    }

    public static void destroy() {
        if (!started) return;
        // hide runs while started is still true, because hide posts the removal task only when
        // started is set.
        hide();
        started = false;
        // Both handlers are stopped from a task on the work handler rather than from the caller
        // thread.
        workThread.post(new NamedRunnable("AFLogView") {
            @Override
            protected void doWork() {
                Logger.debug(tag, "destroy");
                uiThread.stop();
                workThread.stop();
            }
        });
    }

    /**
     * Lists each candidate Wi-Fi result with its station label, one per line. A line gets a
     * leading "*" when that station's bssid is a key in stations.
     */
    public static void updateScanResults(final List<ScanResult> allResults, final List<ScanResult> candidateResults, final Map<String, WifiCandidate> stations) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                try {
                    int total = 0;
                    if (allResults != null) total = allResults.size();
                    int resultCount = 0;
                    if (candidateResults != null && candidateResults.size() > 0) {
                        // The display works on its own copy of the candidate list.
                        ArrayList<ScanResult> results = new ArrayList<ScanResult>();
                        results.addAll(candidateResults);
                        resultCount = results.size();
                        String text = "";
                        for (ScanResult wifi : results) {
                            // Any Throwable raised while building the text, for example by this
                            // lookup or by a label, is caught below and logged. Both text views
                            // then keep their previous content, because the setText calls come
                            // only after the loop.
                            WifiCandidate station = StationDatabase.getInstance().findWifiStation(wifi.BSSID);
                            if (stations.containsKey(station.bssid)) {
                                text += "*" + ScanResultFormat.format(wifi) + "/" + station.label(context) + "\n";
                            } else {
                                text += "" + ScanResultFormat.format(wifi) + "/" + station.label(context) + "\n";
                            }
                        }
                        scanResultText.setText(text);
                        scanResultText.setGravity(Gravity.LEFT);
                        results.clear();
                    } else {
                        scanResultText.setText("no candidate wifi");
                        scanResultText.setGravity(Gravity.CENTER);
                    }
                    // Shown as candidates over all results. For example, 3 candidates out of 17
                    // results gives "3/17"; a null allResults counts as 0.
                    scanResultCountText.setText("" + resultCount + "/" + total);
                } catch (Throwable e) {
                    Logger.error(tag, "" + e);
                }
            }
        });
    }

    /**
     * Shows the delay until the next scan in whole seconds, then counts it down. For example,
     * 10000 ms shows "10s"; the first tick about 970 ms later computes 9030 ms and shows "9s".
     */
    public static void showScanDelay(final long millis, final int scanCountAfterEvent) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                startCountdown(millis);
                remainingTimeText.setText("" + (millis / 1000) + "s");
                // Removing the pending tick before posting makes a repeated call restart the
                // countdown instead of running two tick chains.
                uiThread.removeCallbacks(countdownTask);
                uiThread.postDelayedTask(countdownTask, 970);
                scanCountText.setText("" + scanCountAfterEvent);
            }
        });
    }

    public static void showRouteInfo(final AlarmList list) {
        Logger.debug(tag, "updateAlarmStation " + list);
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                int pos = 0;
                // Every row is reset to a white "-" first. A null list, or fewer than six
                // displayable points, therefore leaves the remaining rows blank instead of showing
                // stale names.
                for (int i = 0; i < alarmTexts.length; i++) {
                    alarmTexts[i].setText("-");
                    alarmTexts[i].setTextColor(Color.WHITE);
                }
                if (list == null) return;
                for (AlarmItem item : list.routePoints) {
                    // Stops once all six rows are used; any later points are not shown.
                    if (pos >= alarmTexts.length) break;
                    // Only point types 1 ("T:") and 2 ("I:") are displayed and use up a row; any
                    // other type is skipped. A detected point is shown in yellow.
                    if (item.pointType == 1) {
                        alarmTexts[pos].setText("T:" + item.stationName);
                        if (item.detected) {
                            alarmTexts[pos].setTextColor(Color.YELLOW);
                        } else {
                            alarmTexts[pos].setTextColor(Color.WHITE);
                        }
                        pos++;
                    } else if (item.pointType == 2) {
                        alarmTexts[pos].setText("I:" + item.stationName);
                        if (item.detected) {
                            alarmTexts[pos].setTextColor(Color.YELLOW);
                        } else {
                            alarmTexts[pos].setTextColor(Color.WHITE);
                        }
                        pos++;
                    }
                }
            }
        });
    }

    /**
     * Shows the report's station name, or "NONE" when the report or its name is null.
     */
    public static void showConfig(final DismissReason reason, final StationReport report) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                if (report != null && report.stationName != null)
                    destStationText.setText(report.stationName);
                else destStationText.setText("NONE");
            }
        });
    }

    /**
     * Shows the event name, colored by event kind: ENTER in blue, the approach and entry variants
     * in yellow, EXIT in red and anything else in white.
     */
    public static void updateEngineEvent(StationEvent event) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                int color = Color.WHITE;
                switch (event) {
                    case ENTER:
                        color = Color.BLUE;
                        break;
                    case TRANSOON:
                    case ENTERI:
                    case ENTERT:
                    case ENTERR:
                    case INTERSOON:
                    case PRENTER:
                        color = Color.YELLOW;
                        break;
                    case EXIT:
                        color = Color.RED;
                        break;
                    default:
                        color = Color.WHITE;
                        break;
                }
                engineEventText.setText(event.name());
                engineEventText.setTextColor(color);
            }
        });
    }

    public static void updateScanStatistics(List<TrackingSession> sessions) {
        // The copy is made on the caller thread, even when the overlay is hidden, so later changes
        // to the caller's list do not affect the text built in the task. The copy is cleared once
        // the text is built.
        final List<TrackingSession> list = new ArrayList<TrackingSession>(sessions);
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                String text = "";
                for (TrackingSession session : list) {
                    text += session.toShortString() + "\n";
                }
                scanStatisticsText.setText(text);
                list.clear();
            }
        });
    }

    /**
     * Shows the one-line summary of the session passed in.
     */
    public static void updateStatisticsWhenEnter(TrackingSession session) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                statisticsText.setText(session.toShortString());
            }
        });
    }

    public static void updateEngineState(final AlarmState state) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                // ARRIVAL is shown in red, MONITOR in yellow, START in blue and every other state
                // in white.
                if (state == AlarmState.ARRIVAL) engineStateText.setTextColor(Color.RED);
                else if (state == AlarmState.MONITOR) engineStateText.setTextColor(Color.YELLOW);
                else if (state == AlarmState.START) engineStateText.setTextColor(Color.BLUE);
                else engineStateText.setTextColor(Color.WHITE);
                engineStateText.setText(state.name());
            }
        });
    }

    public static void showGpsStatus(final String status) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                // Any status containing "RUNNING" is shown in green; every other status is shown
                // in white.
                if (status.contains("RUNNING")) {
                    gpsStatusText.setText(status);
                    gpsStatusText.setTextColor(Color.GREEN);
                } else {
                    gpsStatusText.setText(status);
                    gpsStatusText.setTextColor(Color.WHITE);
                }
            }
        });
    }

    public static void showGeofences(List<StationDistance> stations) {
        // Copied on the caller thread for the same reason as in updateScanStatistics.
        final List<StationDistance> list = new ArrayList<StationDistance>(stations);
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                if (list.size() > 0) {
                    String text = "";
                    for (StationDistance station : list) {
                        // Each line is name[code] followed by the distance with two decimals in
                        // the default locale. For example, a distance of 0.4567 prints as "0.46".
                        text += station.getStation().stationName + "[" + station.getStation().stationCode + "]" + String.format("%.2f", station.getDistance()) + "\n";
                    }
                    geofenceListText.setText(text);
                } else {
                    geofenceListText.setText("-");
                }
                list.clear();
            }
        });
    }

    public static void updateCellInfo(final Context context, final CellIdentityLte info, final CellCandidate candidate) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                // A matched candidate takes priority and is shown by its label in blue. Otherwise
                // the raw LTE identity is shown as MCC, MNC, then "_" and CI, then "_" and PCI, in
                // white. With neither, "N/A" is shown.
                if (candidate != null) {
                    cellInfoText.setText(candidate.label(context));
                    cellInfoText.setTextColor(Color.BLUE);
                } else if (info != null) {
                    cellInfoText.setText(info.getMcc() + CellFormat.getMnc(context, info) + "_" + info.getCi() + "_" + info.getPci());
                    cellInfoText.setTextColor(Color.WHITE);
                } else {
                    cellInfoText.setText("N/A");
                    cellInfoText.setTextColor(Color.WHITE);
                }
            }
        });
    }

    public static void updateScanningState(final ScanState state) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                int color = Color.WHITE;
                // SCANNED and WAIT are shown in yellow, SCAN in blue and any other state in white.
                switch (state) {
                    case SCANNED:
                    case WAIT:
                        color = Color.YELLOW;
                        break;
                    case SCAN:
                        color = Color.BLUE;
                        break;
                    default:
                        color = Color.WHITE;
                        break;
                }
                scanningStateText.setTextColor(color);
                scanningStateText.setText(state.name());
            }
        });
    }

    public static void updateWifiBand(final int band) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                // Values 0, 1 and 2 map to Auto, 5 GHz and 2 GHz. Any other value leaves the
                // previous text but still resets the color to white.
                switch (band) {
                    case 0:
                        wifiBandText.setText("Auto");
                        break;
                    case 1:
                        wifiBandText.setText("5Ghz");
                        break;
                    case 2:
                        wifiBandText.setText("2Ghz");
                        break;
                }
                wifiBandText.setTextColor(Color.WHITE);
            }
        });
    }

    // Scrolls the log up by one line and appends the new entry at the bottom.
    public static void appendEngineLog(final String text, final int color) {
        if (!shown) return;
        uiThread.post(new NamedRunnable() {
            @Override
            protected void doWork() {
                int count = engineLogLines.length;
                int lastPos = count - 1;
                // Every slot takes the content of the next one, so the oldest entry at index 0 is
                // dropped and the last slot is freed for the new line.
                for (int i = 0; i < lastPos; i++) {
                    engineLogLines[i] = engineLogLines[i + 1];
                }
                for (int i = 0; i < lastPos; i++) {
                    engineLogColors[i] = engineLogColors[i + 1];
                }
                // Each entry is prefixed with the current wall-clock time as HH:mm:ss.
                engineLogLines[lastPos] = TimeFormat.format(System.currentTimeMillis(), "HH:mm:ss") + " " + text;
                engineLogColors[lastPos] = color;
                // Rows never filled stay null and are skipped, so their TextViews keep their
                // layout text. For example, after three appends only rows 11 to 13 are written.
                for (int i = 0; i < count; i++) {
                    if (engineLogLines[i] != null) {
                        engineLogTexts[i].setText(engineLogLines[i]);
                        engineLogTexts[i].setTextColor(engineLogColors[i]);
                    }
                }
            }
        });
    }
}
