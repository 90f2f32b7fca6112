/*
 * Tracks a subway rider's progress toward one or more destination stations by combining periodic
 * Wi-Fi scans, the registered LTE cell and GPS distance to known stations, and turns the result
 * into station events for a listener, local broadcasts and analytics. The public methods and the
 * broadcast receivers mostly post message codes, and onMessage runs them on the tracker's handler
 * thread, where nearly all tracking state changes. Scan results pass through filterKnownWifi and
 * inferNextEvent, cell readings through decideByCell, and GPS fixes through checkGpsGeofence; all
 * three end in enterStation or changeEvent. changeEvent is the single place that moves eventState,
 * lastStation and the recentStations history, and it schedules the timed "soon", enter-timeout and
 * speed-test tasks. start (directly or through startWithStations) must run first so that
 * handleStart registers receivers and starts the scan, cell and GPS loops; stop tears them down
 * and ends the thread.
 */
package alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.analytics.AnalyticsTracker;
import io.solmedor.subwayalarm.analytics.WifiConnectEvent;
import io.solmedor.subwayalarm.model.StationEventModel;
import io.solmedor.subwayalarm.model.StationModel;
import app.core.AppPreferences;
import app.core.ThreadHandler;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.LogOverlay;
import app.debug.Logger;
import app.station.AlarmItem;
import app.station.AlarmList;
import app.station.CellCandidate;
import app.station.NextLink;
import app.station.WifiCandidate;
import alarm2.AlarmService;
import x4.NetworkState;
import x4.ScanResultFormat;
import x4.ScanSession;
import power.WakeLockHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Location, cell-info and scan calls in this class assume the needed permissions are already
 * granted; the annotation only silences the lint check for them.
 */
@SuppressLint("MissingPermission")
public class StationTracker extends ThreadHandler {
    /**
     * Executor for the asynchronous cell-info request on API 29 and later. It runs the callback on
     * the handler thread, where all tracking state is changed.
     */
    private Executor executor = task -> postDelayed(task, 0);
    /**
     * Message codes for the handler thread; onMessage dispatches on them, and each public request,
     * receiver callback or timer is turned into one of these, so state changes run one at a time
     * in posting order.
     */
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_SCAN_START = 2;
    private static final int MSG_SCAN_RESULT = 3;
    private static final int MSG_WIFI_STATE_CHANGED = 4;
    private static final int MSG_LOCATION_MODE_CHANGED = 5;
    private static final int MSG_USER_CANCEL = 6;
    private static final int MSG_USER_OFF_DEST_ALARM = 7;
    private static final int MSG_USER_OFF_TRANSFER_ALARM = 8;
    private static final int MSG_USER_OFF_INTER_ALARM = 9;
    private static final int MSG_USER_OFF_ERROR_ALARM = 10;
    private static final int MSG_GPS_UPDATE = 11;
    private static final int MSG_GEOFENCE_ENTER = 12;
    private static final int MSG_GEOFENCE_EXIT = 13;
    private static final int MSG_CLEAR_GEOFENCE = 14;
    private static final int MSG_CELL_UPDATE = 15;

    /**
     * Kept from construction and used for system services, broadcasts, preferences-backed helpers
     * and speed-test network checks.
     */
    private Context appContext;
    /**
     * Destination codes, region, name and session id built from the stations given to
     * startWithStations; null until then, and several methods check for null before reading it.
     */
    private StationReport destinations;
    /**
     * Optional route of transfer and intermediate points read from preferences at start; route
     * lookups treat null as no route, and changeEvent writes detected points back to preferences.
     */
    private AlarmList routeInfo;

    /**
     * Receives enter, exit, transfer, intermediate, arrival, timeout and location-off callbacks
     * from the handler thread; may be null, in which case only broadcasts and analytics report
     * events.
     */
    private StationListener listener;

    private static final String TAG = "e";

    /**
     * These three are set only when the constructor receives a non-null context.
     */
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    private FusedLocationProviderClient locationClient;
    /**
     * Route stop expected next; set when the next route point is a transfer, cleared on every
     * enter-type event and read by the transfer-soon task.
     */
    private AlarmItem nextRouteStop = null;

    /**
     * Latest raw scan list from the Wi-Fi service with BSSIDs uppercased, and the subset whose
     * BSSIDs are known to the station database for the destination region.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private List<ScanResult> filteredResults = new ArrayList<>();
    /**
     * Millisecond timestamps from now(); -1 means the event has not happened yet. lastEnterTime
     * drives the exit delay, change-enter delay, cell timeouts and the reachability check in
     * isStationAvailable.
     */
    private long lastEnterTime = -1L;
    private long lastExitTime = -1L;
    private long lastEventTime = -1L;

    /**
     * Wall-clock time of handleStart; decideEnterByCell ignores cells for a configured time after
     * it until some station has been entered.
     */
    private long startTime;
    /**
     * lastScanTime is when the last scan result was handled and the next scan scheduled; scanDelay
     * is the delay then requested. Together they give the time still left on the planned scan when
     * a result arrives early.
     */
    private long lastScanTime = -1L;
    private long scanDelay = -1L;
    /**
     * Last station event raised by changeEvent; NONE until the first one. It selects how Wi-Fi,
     * cell and GPS input is interpreted.
     */
    private StationEvent eventState = StationEvent.NONE;
    /**
     * Session for the station the rider is believed to be at, holding its matched BSSID candidates
     * and running scores; replaced on every changeEvent.
     */
    private TrackingSession currentStation;
    /**
     * Station of the most recent event of any kind; null until the first event, which several
     * checks use to tell a fresh start from an ongoing trip.
     */
    private StationModel lastStation;
    /**
     * Station of the last EXIT, cleared by any enter-type or arrival event; used with lastExitTime
     * to stop an immediate re-entry of the same station.
     */
    private StationModel lastExitStation;
    /**
     * History of entered stations: index 0 is the latest, index 1 the one before. Adjacency
     * queries pass them as current and previous station so the database can tell the direction of
     * travel.
     */
    private StationModel[] recentStations = new StationModel[2];
    /**
     * Geofence record that triggered the latest GPS enter; while the station is GPS-entered, the
     * exit check measures the distance to it.
     */
    private StationDistance activeGeofence;
    /**
     * Per-station scoring rebuilt from scratch by every bestStatistics call; the list is sorted
     * and pruned, the map only groups BSSIDs by station code.
     */
    private List<TrackingSession> statistics = new ArrayList<>();
    private Map<String, TrackingSession> statisticsByStation = new HashMap<>();
    /**
     * Event history persisted to preferences and broadcast by putEvent; accessed under its own
     * lock because lastStationEvent is public and may be called from other threads.
     */
    private List<StationEventModel> stationEvents = new ArrayList<>();
    /**
     * BSSIDs excluded from scoring in bestStatistics, keyed by BSSID; this class only ever adds
     * entries, so an access point stays excluded for the rest of the session.
     */
    private Map<String, WifiCandidate> blackList = new HashMap<>();
    /**
     * Count of consecutive scans that voted for leaving the current station; reset to 0 on every
     * changeEvent and compared with the exit count limit.
     */
    private int exitCount = 0;
    private ScanState scanPhase = ScanState.IDLE;
    private AlarmState alarmState = AlarmState.IDLE;
    /**
     * Wi-Fi enabled flag; in this class it only feeds the log status tag.
     */
    private boolean wifiOn = false;
    /**
     * Registered in the constructor and unregistered in stop; its callbacks update cellSnapshot
     * and request an immediate cell check.
     */
    private PhoneStateTracker phoneListener = new PhoneStateTracker();
    /**
     * Last station matched from the registered cell, kept for the debug overlay; null when no
     * match was found.
     */
    private CellCandidate cellCandidate;
    /**
     * Cell area, cell id and operator codes attached to each scan's analytics record; -1 or empty
     * when not known.
     */
    private RadioInfo cellSnapshot = new RadioInfo();
    /**
     * Last GPS fix that passed the discard count; included in scan analytics only while GPS is
     * active.
     */
    private Location lastLocation;
    /**
     * Timing and threshold values; replaced by initConfig.
     */
    private TimingConfig params;

    /**
     * Telephony callbacks: a service-state change stores the operator codes, and a cell-location
     * change refreshes the cell snapshot and posts an immediate cell check, replacing any
     * scheduled one.
     */
    private class PhoneStateTracker extends PhoneStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            updateServiceState(serviceState.getOperatorNumeric());
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            updateCellLocation(location);
            if (AppInfo.isLoggingEnabled()) {
                logDebug("onCellLocationChanged " + location);
            }
            if (AppInfo.isLoggingEnabled()) {
                LogOverlay.appendEngineLog("onCellLocChanged", Color.BLUE);
            }
            requestCellScan();
        }
    }

    /**
     * Scans since the last station event; -1 before the first result, reset to 0 by changeEvent,
     * and passed to getScanDelay so the delay can depend on how long nothing has happened.
     */
    private int scanAttempts = -1;
    /**
     * GPS fixes received since the last startGps; the first configured number of them are
     * discarded.
     */
    private int gpsCount;
    private LocationMode locationMode = LocationMode.OFF;

    /**
     * Mark a running download or upload measurement so that a second speed-test task skips it and
     * late listener callbacks after an error or completion are ignored.
     */
    private boolean downloadRunning = false;
    private boolean uploadRunning = false;

    /**
     * Set once a non-cell enter is adjacent to the previous station; this class never clears it.
     * While set, adjacency checks use the line-restricted next stations and GPS enters also need
     * the reachability check.
     */
    private boolean stationConnected = false;
    /**
     * In-memory list of GPS-enabled stations near the current one, each with its last measured
     * distance; sorted nearest first after every fix.
     */
    private List<StationDistance> geofences = new ArrayList<>();

    private boolean gpsActive;

    /**
     * Rule for deciding a Wi-Fi exit: DISAPPEAR uses absolute minimum scores, DECLINE uses losses
     * relative to the best sub score seen.
     */
    private DismissReason exitMode;

    /**
     * Last intermediate and transfer stations announced, used only for analytics when the user
     * turns those alarms off.
     */
    private StationModel lastIntermediate = null;
    private StationModel lastTransfer = null;

    /**
     * The handler thread is created in WORK mode here but only runs after start. Phone-state
     * callbacks are registered right away, so cell checks may be posted early; handleCellScan
     * ignores them until the alarm state is START.
     */
    public StationTracker(Context context, StationListener listener) {
        super(ThreadHandler.ThreadMode.WORK, TAG);
        this.appContext = context;
        this.listener = listener;

        initConfig();

        if (context != null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);

            locationClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    /**
     * Public so the exit mode and timing values can be reloaded; a new TimingConfig replaces the
     * old one, and destinations may still be null when this runs from the constructor.
     */
    public void initConfig() {
        exitMode = AppPreferences.getExitMode();

        params = new TimingConfig();

        if (AppInfo.isLoggingEnabled()) {
            LogOverlay.showConfig(exitMode, destinations);
        }
    }

    /**
     * Posted 6 s after each startScan and removed when results arrive. If it fires, the result
     * broadcast never came, so a new scan is requested at once; the WAIT phase set here is in
     * place before that scan message can run on the same thread.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // scan result not received
            LogOverlay.appendEngineLog("scanTimeout", Color.RED);

            if (AppInfo.isLoggingEnabled()) {
                logWarn("scanTimeout!");
            }

            scheduleScanAfter(0L);
            setScanPhase(ScanState.WAIT);
        }
    };

    /**
     * Announces the destination early. It is posted after a delay when the destination is the next
     * station, and canceled by any later enter-type or arrival event, so it fires only if nothing
     * else was detected in between.
     */
    private Runnable destSoonTask = new Runnable() {
        @Override
        public void run() {
            if (alarmState == AlarmState.START) {
                logDebug("try destsoon");
                LogOverlay.appendEngineLog("try destsoon", Color.YELLOW);

                if (destinations.stationCodes != null &&
                        destinations.stationCodes.size() > 0) {
                    logDebug("destsoon " + destinations.stationCodes.get(0));
                    StationModel sm = null;

                    for (String destCode : destinations.stationCodes) {
                        StationModel candidate = StationDatabase.getInstance().findStationByCodes(destinations.regionCode, destCode);
                        if (TextUtils.equals(candidate.lineCode, lastStation.lineCode)) {
                            sm = candidate;
                        }
                    }

                    // No destination shares the last station's line, so the first destination code
                    // is used.
                    if (sm == null) {
                        sm = StationDatabase.getInstance().findStationByCodes(destinations.regionCode, destinations.stationCodes.get(0));
                    }


                    if (sm != null) {
                        TrackingSession nts = new TrackingSession(sm.regionCode, sm.stationCode, sm.stationName, sm.lineCode);

                        // The new session inherits the current source, so later checks treat the
                        // synthetic arrival as if it came from the same sensor; with no current
                        // station it counts as Wi-Fi.
                        if (currentStation != null) {
                            nts.setSource(currentStation.getSource());
                        } else {
                            nts.setSource(LocationSource.WIFI);
                        }

                        changeEvent(StationEvent.DESTSOON, nts);
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("destsoon failed (query)");
                            LogOverlay.appendEngineLog("destsoon failed (query)", Color.RED);
                        }
                    }
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("destsoon failed (no dest)");
                        LogOverlay.appendEngineLog("destsoon failed (no dest)", Color.RED);
                    }
                }
            }
        }
    };

    /**
     * Announces the route's intermediate point early. It is posted by postRouteSoon, canceled by
     * the next enter-type event, and reads the point at routeInfo.indexInter rather than the
     * stored nextRouteStop.
     */
    private Runnable interSoonTask = new Runnable() {
        @Override
        public void run() {
            if (alarmState == AlarmState.START) {
                logDebug("try intersoon");
                LogOverlay.appendEngineLog("try intersoon", Color.YELLOW);
                // Local copy so the null and index checks and the lookup read the same route
                // object.
                AlarmList ri = routeInfo;
                if (ri != null &&
                        ri.indexInter >= 0) {
                    String trans = ri.routePoints.get(ri.indexInter).stationExCode;

                    if (trans != null) {
                        logDebug("intersoon " + trans);
                        StationModel sm = StationDatabase.getInstance().findStationByCodes(destinations.regionCode, trans);

                        if (sm != null) {
                            TrackingSession nts = new TrackingSession(sm.regionCode, sm.stationCode, sm.stationName, sm.lineCode);

                            if (currentStation != null) {
                                nts.setSource(currentStation.getSource());
                            } else {
                                nts.setSource(LocationSource.WIFI);
                            }

                            changeEvent(StationEvent.INTERSOON, nts);
                        } else {
                            if (AppInfo.isLoggingEnabled()) {
                                logDebug("intersoon failed (query)");
                                LogOverlay.appendEngineLog("intersoon failed (query)", Color.RED);
                            }
                        }
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("intersoon failed (no trans)");
                            LogOverlay.appendEngineLog("intersoon failed (no trans)", Color.RED);
                        }
                    }
                }
            }
        }
    };

    /**
     * Announces the next transfer early using the route point stored by postRouteSoon; changeEvent
     * with TRANSOON clears that stored point again.
     */
    private Runnable transSoonTask = new Runnable() {
        @Override
        public void run() {
            if (alarmState == AlarmState.START) {
                logDebug("try transoon");

                LogOverlay.appendEngineLog("try transoon", Color.YELLOW);

                String trans = currentRouteStop();

                if (trans != null) {
                    logDebug("transoon " + trans);
                    StationModel sm = StationDatabase.getInstance().findStationByCodes(destinations.regionCode, trans);

                    if (sm != null) {
                        TrackingSession nts = new TrackingSession(sm.regionCode, sm.stationCode, sm.stationName, sm.lineCode);

                        if (currentStation != null) {
                            nts.setSource(currentStation.getSource());
                        } else {
                            nts.setSource(LocationSource.WIFI);
                        }

                        changeEvent(StationEvent.TRANSOON, nts);
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("transoon failed (query)");
                            LogOverlay.appendEngineLog("transoon failed (query)", Color.RED);
                        }
                    }
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("transoon failed (no trans)");
                        LogOverlay.appendEngineLog("transoon failed (no trans)", Color.RED);
                    }
                }
            }
        }
    };

    /**
     * Station code of the stored next transfer point, or null when none is pending.
     */
    private String currentRouteStop() {
        return nextRouteStop != null ? nextRouteStop.stationExCode : null;
    }

    /**
     * Runs on the handler thread and hands the measurement to an AsyncTask, so the network
     * transfer runs off the handler thread.
     */
    private Runnable speedTestTask = new Runnable() {
        @Override
        public void run() {
            new SpeedTestTask().execute();
        }
    };

    /**
     * Measures download and then upload throughput for analytics, but only while connected to a
     * Wi-Fi network whose SSID passes ScanResultFormat.isValid. The download's completion or error
     * starts the upload, so each task reports at most one download and one upload; the running
     * flags keep a second task from overlapping.
     */
    public class SpeedTestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (!downloadRunning && NetworkState.getNetworkType(appContext) == NetworkState.NetworkType.WIFI) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null && ScanResultFormat.isValid(wifiInfo.getSSID())) {
                    // Snapshot of destination, connection and tracker states taken at start; its
                    // end time, speed and error code are filled in by the listener callbacks.
                    final WifiConnectEvent event = WifiConnectEvent.create(destinations, wifiInfo, alarmState, eventState, lastStation);

                    final SpeedTestSocket speedTester = new SpeedTestSocket();
                    speedTester.addSpeedTestListener(new ISpeedTestListener() {
                        @Override
                        public void onError(SpeedTestError error, String s) {
                            if (AppInfo.isLoggingEnabled()) {
                                logError("[DOWNLOAD ERROR] " + error + " " + s);
                            }

                            // Only the first terminal callback while the download is marked
                            // running is reported; clearing the flag makes any later error or
                            // completion a no-op.
                            if (downloadRunning) {
                                event.tsEnd = System.currentTimeMillis();
                                // Error kinds are stored as ordinal plus one, so the first kind is
                                // recorded as 1.
                                event.errorCode = error.ordinal() + 1;

                                if (AppInfo.isLoggingEnabled()) {
                                    // Speed is in bits per second; dividing by one million shows
                                    // it as Mbit/s, for example 12,500,000 shown as 12.50.
                                    String info = event.statusCode + " " + event.errorCode + " " + String.format("%.2f", event.speed / 1E06F);
                                    LogOverlay.appendEngineLog("dn(e) " + info, Color.RED);
                                    logError("dn(e) " + info);
                                }

                                AnalyticsTracker.logDownload(event);

                                downloadRunning = false;

                                uploadSpeed();
                            }
                        }

                        @Override
                        public void onProgress(float ratio, SpeedTestReport result) {
                            // Keeps the latest rate and time so an error report still carries the
                            // speed reached before the failure.
                            event.tsEnd = System.currentTimeMillis();
                            event.speed = result.getTransferRateBit().longValue();
                        }

                        @Override
                        public void onCompletion(SpeedTestReport result) {
                            if (AppInfo.isLoggingEnabled()) {
                                logDebug("[DOWNLOAD COMPLETED] " + result.getTransferRateBit() + " bit/s");
                            }

                            if (downloadRunning) {
                                event.tsEnd = System.currentTimeMillis();
                                event.speed = result.getTransferRateBit().longValue();

                                if (AppInfo.isLoggingEnabled()) {
                                    LogOverlay.appendEngineLog("dn " + String.format("%.2f", event.speed / 1E06F), Color.BLUE);
                                }

                                AnalyticsTracker.logDownload(event);
                                downloadRunning = false;

                                uploadSpeed();
                            }
                        }
                    });

                    // Set before the transfer starts so the listener's running checks pass and any
                    // other task started meanwhile skips the download.
                    downloadRunning = true;

                    if (AppInfo.isLoggingEnabled()) {
                        LogOverlay.appendEngineLog("dn start", -1);
                    }
                    // Fixed-duration download, bounded by the configured download duration.
                    speedTester.startFixedDownload("http://speedtest.example/speedtest/random3500x3500.jpg", params.getDownloadDuration());
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("wifi is not operator " + (wifiInfo != null ? wifiInfo.getSSID() : ""));
                    }
                }
            }
            return null;
        }

        /**
         * Same flow as the download, started from the download listener; it takes a fresh event
         * snapshot and uploads 20,000,000 bytes bounded by the configured upload duration.
         */
        private void uploadSpeed() {
            if (!uploadRunning && NetworkState.getNetworkType(appContext) == NetworkState.NetworkType.WIFI) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null && ScanResultFormat.isValid(wifiInfo.getSSID())) {
                    final WifiConnectEvent event = WifiConnectEvent.create(destinations, wifiInfo, alarmState, eventState, lastStation);

                    final SpeedTestSocket speedTester = new SpeedTestSocket();
                    speedTester.addSpeedTestListener(new ISpeedTestListener() {
                        @Override
                        public void onError(SpeedTestError error, String s) {
                            if (AppInfo.isLoggingEnabled()) {
                                logError("[UPLOAD ERROR] " + error + " " + s);
                            }

                            if (uploadRunning) {
                                event.tsEnd = System.currentTimeMillis();
                                event.errorCode = error.ordinal() + 1;

                                if (AppInfo.isLoggingEnabled()) {
                                    String info = event.statusCode + " " + event.errorCode + " " + String.format("%.2f", event.speed / 1E06F);
                                    LogOverlay.appendEngineLog("up(e) " + info, Color.RED);
                                    logError("up(e) " + info);
                                }

                                AnalyticsTracker.logUpload(event);

                                uploadRunning = false;
                            }
                        }

                        @Override
                        public void onProgress(float ratio, SpeedTestReport result) {
                            event.tsEnd = System.currentTimeMillis();

                            event.speed = result.getTransferRateBit().longValue();
                        }

                        @Override
                        public void onCompletion(SpeedTestReport result) {
                            if (AppInfo.isLoggingEnabled()) {
                                logDebug("[UPLOAD COMPLETED] " + result.getTransferRateBit() + " bit/s");
                            }

                            if (uploadRunning) {
                                event.tsEnd = System.currentTimeMillis();
                                event.speed = result.getTransferRateBit().longValue();

                                if (AppInfo.isLoggingEnabled()) {
                                    LogOverlay.appendEngineLog("up " + String.format("%.2f", event.speed / 1E06F), Color.BLUE);
                                }

                                AnalyticsTracker.logUpload(event);

                                uploadRunning = false;
                            }
                        }
                    });

                    if (AppInfo.isLoggingEnabled()) {
                        LogOverlay.appendEngineLog("up start", -1);
                    }

                    uploadRunning = true;

                    speedTester.startFixedUpload("http://speedtest.example/upload.php", 20000000, params.getUploadDuration());
                }
            }

        }
    }

    /**
     * Runs on the handler's looper, because startGps passes it, but still posts a message so each
     * fix is handled in order with scans and cell checks; results without a last location are
     * dropped.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            final Location location = locationResult.getLastLocation();
            if (location != null) {
                sendMessageWithObject(MSG_GPS_UPDATE, location);
            }
        }
    };

    /**
     * Turns system and local broadcasts into handler messages. Removing pending messages first
     * coalesces bursts: a scan result also cancels a pending scan start, because handling the
     * result schedules the next scan itself.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (AppInfo.isLoggingEnabled()) {
                logDebug("onReceive " + action);
            }

            if (TextUtils.equals(action, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                removeMessages(MSG_SCAN_START);
                removeMessages(MSG_SCAN_RESULT);

                sendEmptyMessage(MSG_SCAN_RESULT);
            } else if (TextUtils.equals(action, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                removeMessages(MSG_WIFI_STATE_CHANGED);
                // The state value travels in the message's arg1, which onMessage reads back.
                sendMessage(MSG_WIFI_STATE_CHANGED, wifiState);
            } else if (TextUtils.equals(action, LocationManager.PROVIDERS_CHANGED_ACTION)) {
                removeMessages(MSG_LOCATION_MODE_CHANGED);
                sendEmptyMessage(MSG_LOCATION_MODE_CHANGED);
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.enter")) {
                String geoKey = intent.getStringExtra("io.solmedor.subwayalarm.action.extra.geokey");

                sendMessageWithObject(MSG_GEOFENCE_ENTER, geoKey);
            } else if (TextUtils.equals(action, "io.solmedor.subwayalarm.action.exit")) {
                sendEmptyMessage(MSG_GEOFENCE_EXIT);
            }
        }
    };

    /**
     * Returns the newest recorded event, or null when none exists; reads under the same lock
     * putEvent uses.
     */
    public StationEventModel lastStationEvent() {
        StationEventModel last = null;

        synchronized (stationEvents) {
            if (stationEvents != null && stationEvents.size() > 0) {
                last = stationEvents.get(stationEvents.size() - 1);
            }
        }

        return last;
    }

    /**
     * Posted when the state becomes MONITOR and removed on any other state change; when it fires,
     * the whole alarm service is stopped.
     */
    private Runnable monitorEndTask = new Runnable() {
        @Override
        public void run() {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("runnableMonitoringEnd");
            }

            AlarmService.stop(appContext);
        }
    };

    /**
     * Fires when no station was entered within the enter timeout after start or after the last
     * EXIT. It reports the timeout to analytics, a local broadcast and the listener, and moves to
     * ENTERTIMEOUT, which also cancels any monitoring end.
     */
    private Runnable enterTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("runnableEnterTimeout");
            }

            if (destinations != null && destinations.stationCodes != null && destinations.stationName != null) {
                AnalyticsManager.logEventWithParams("subway_alarm_enter_timeout", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
                AnalyticsTracker.logState(destinations, AlarmState.ENTERTIMEOUT);
            }

            LocalBroadcastManager.getInstance(appContext).sendBroadcast(createCantEnterIntent());

            changeState(AlarmState.ENTERTIMEOUT);

            if (listener != null) {
                listener.onEnterTimeout();
            }
        }
    };

    /**
     * Loads the route, builds the destination report and merges the route points into it before
     * starting; start posts MSG_START, so handleStart sees both values.
     */
    public void startWithStations(List<StationModel> stations) {
        routeInfo = AppPreferences.getRouteInfo();

        if (AppInfo.isLoggingEnabled()) {
            printRouteInfo(routeInfo);
        }

        destinations = StationReport.fromStations(stations);

        if (destinations != null && destinations.stationCodes != null) {
            if (AppInfo.isLoggingEnabled()) {
                Logger.debug(TAG, "destStationCodes " + destinations.stationCodes);
            }

            String key = "start " + TextUtils.join(",", destinations.stationCodes);
            // Records the start parameters as a crash-report key.
            AnalyticsManager.logCrash(key);
        }

        if (routeInfo != null) {
            String key = "route " + routeInfo.routePoints;
            AnalyticsManager.logCrash(key);

            // Assumes StationReport.fromStations returned non-null whenever a route exists.
            destinations.applyRoutes(routeInfo.routePoints);
        }

        start();
    }

    /**
     * Local broadcast carrying one recorded station event.
     */
    private Intent createEventIntent(StationEventModel mdl) {
        Intent intent = new Intent();
        intent.setAction("io.solmedor.subwayalarm.action.subway.event");
        intent.putExtra("io.solmedor.subwayalarm.extra.subway.event", mdl);

        return intent;
    }

    /**
     * Local broadcast telling listeners that location services are off.
     */
    private Intent createLocationOffIntent() {
        Intent intent = new Intent();
        intent.setAction("io.solmedor.subwayalarm.action.subway.locoff");

        return intent;
    }

    /**
     * Single dispatch point for every message; handlers run one at a time on the tracker thread.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                handleStart();
                break;
            case MSG_STOP:
                handleStop();
                break;
            case MSG_SCAN_START:
                handleScanStart();
                break;
            case MSG_SCAN_RESULT:
                handleScanResults();
                break;
            case MSG_WIFI_STATE_CHANGED:
                handleWifiStateChanged(msg.arg1);
                break;
            case MSG_LOCATION_MODE_CHANGED:
                handleProvidersChanged();
                break;
            case MSG_USER_CANCEL:
                handleUserCancel();
                break;
            case MSG_USER_OFF_DEST_ALARM:
                handleUserOffDestAlarm();
                break;
            case MSG_USER_OFF_TRANSFER_ALARM:
                handleUserOffTransferAlarm();
                break;
            case MSG_USER_OFF_INTER_ALARM:
                handleUserOffInterAlarm();
                break;
            case MSG_USER_OFF_ERROR_ALARM:
                handleUserOffErrorAlarm();
                break;
            case MSG_GPS_UPDATE:
                handleGpsUpdate((Location) msg.obj);
                break;
            case MSG_CLEAR_GEOFENCE:
                clearGeofences();
                break;
            case MSG_CELL_UPDATE:
                // On API 29 and later a fresh cell reading is requested and handled in the
                // callback, which the executor posts back to this thread; earlier versions read
                // the cached cell list at once.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("requestCellInfoUpdate");
                    }

                    telephonyManager.requestCellInfoUpdate(executor, new TelephonyManager.CellInfoCallback() {
                        @Override
                        public void onCellInfo(List<CellInfo> cellInfo) {
                            if (AppInfo.isLoggingEnabled()) {
                                if (cellInfo != null) {
                                    String t = "==print cell info(callback)==\n";
                                    for (CellInfo info : cellInfo) {
                                        // Each entry is formatted inside its own try block, so a
                                        // failure only changes that entry's log line and the loop
                                        // goes on.
                                        try {
                                            if (info instanceof CellInfoNr) {
                                                logDebug("CellInfoNr " + info);
                                                LogOverlay.appendEngineLog("cellInfoNr", Color.RED);
                                            }
                                        } catch (Throwable e) {

                                        }

                                        try {
                                            t = t + "CELL : " + (info.isRegistered() ? "REG" : "NEI") + ", STATUS : " + info.getCellConnectionStatus() + " " + info + "\n";
                                        } catch (Throwable e) {
                                            t = t + "CELL : " + (info.isRegistered() ? "REG" : "NEI") + ", STATUS : N/A " + info + "\n";
                                        }
                                    }
                                    logDebug(t + "\n=================");
                                }
                            }

                            // The list passed to the callback is only logged; handleCellScan reads
                            // the registered cell again through getAllCellInfo.
                            handleCellScan();
                        }
                    });
                } else {
                    handleCellScan();
                }

                break;
        }
    }

    /**
     * Keeps scan results whose BSSID the station database knows for the destination region; a null
     * scan list gives an empty list. BSSIDs are compared in the uppercase form set by
     * handleScanResults.
     */
    public List<ScanResult> filterKnownWifi(List<ScanResult> scans) {
        List<ScanResult> knowns = new ArrayList<>();

        if (scans != null) {
            for (ScanResult scan : scans) {
                if (StationDatabase.getInstance().hasWifi(destinations.regionCode, scan.BSSID)) {
                    knowns.add(scan);
                }
            }
        }

        return knowns;
    }

    /**
     * Line-restricted next stations of curr, with previous giving the direction; null when curr is
     * null, and previous may be null for both directions.
     */
    private List<NextLink> findNextStations(StationModel curr, StationModel previous) {
        List<NextLink> nextLinks = null;

        if (curr != null) {
            String previousCode = previous != null ? previous.stationCode : null;
            nextLinks = StationDatabase.getInstance().getNextLineStations(curr.regionCode, curr.stationCode, curr.lineCode, previousCode);
        }

        return nextLinks;
    }

    /**
     * Same query shape through getNextStations, which this class uses as the looser adjacency
     * check.
     */
    private List<NextLink> findWeaklyNextStations(StationModel curr, StationModel previous) {
        List<NextLink> nextLinks = null;

        if (curr != null) {
            String previousCode = previous != null ? previous.stationCode : null;
            nextLinks = StationDatabase.getInstance().getNextStations(curr.regionCode, curr.stationCode, curr.lineCode, previousCode);
        }

        return nextLinks;
    }

    /**
     * Maps the secure location-mode setting onto locationMode. Any on mode not listed leaves the
     * old value. When location is off it reports to analytics, sends the location-off broadcast
     * and notifies the listener, except in MONITOR.
     */
    private void checkLocationMode() {
        if (appContext != null) {
            int gpsMode = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            if (gpsMode != Settings.Secure.LOCATION_MODE_OFF) {
                if (gpsMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    locationMode = LocationMode.HIGH_ACCURACY;
                } else if (gpsMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                    locationMode = LocationMode.SENSOR_ONLY;
                } else if (gpsMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                    locationMode = LocationMode.BATTERY_SAVING;
                }
            } else {
                locationMode = LocationMode.OFF;

                if (destinations != null && destinations.stationCodes != null && destinations.stationName != null) {
                    AnalyticsManager.logEventWithParams("subway_alarm_user_gps_off", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
                }

                LocalBroadcastManager.getInstance(appContext).sendBroadcast(createLocationOffIntent());

                AnalyticsTracker.logState(destinations, AlarmState.LOCOFF);

                if (listener != null && alarmState != AlarmState.MONITOR) {
                    listener.onLocationOff();
                }
            }
        }
    }

    /**
     * Public, callable from any thread; posts the cancel and then the geofence clear, so the state
     * change is handled first. Removing a pending cancel coalesces repeated requests.
     */
    public void cancelArrival() {
        removeMessages(MSG_USER_CANCEL);
        sendEmptyMessage(MSG_USER_CANCEL);
        sendEmptyMessage(MSG_CLEAR_GEOFENCE);
    }

    /**
     * Turning off the destination or error alarm returns tracking to MONITOR and clears the
     * geofences; the intermediate and transfer variants below only log, and tracking stays in
     * START.
     */
    public void turnOffDestinationAlarm() {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "userOffDestAlarm");
        }

        removeMessages(MSG_USER_OFF_DEST_ALARM);
        sendEmptyMessage(MSG_USER_OFF_DEST_ALARM);

        sendEmptyMessage(MSG_CLEAR_GEOFENCE);

        if (destinations != null && destinations.stationCodes != null && destinations.stationName != null) {
            AnalyticsManager.logEventWithParams("subway_alarm_off", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
        }
    }

    public void turnOffErrorAlarm() {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "userOffErrorAlarm");
        }

        removeMessages(MSG_USER_OFF_ERROR_ALARM);
        sendEmptyMessage(MSG_USER_OFF_ERROR_ALARM);

        sendEmptyMessage(MSG_CLEAR_GEOFENCE);

        if (destinations != null && destinations.stationCodes != null && destinations.stationName != null) {
            AnalyticsManager.logEventWithParams("subway_error_alarm_off", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
        }
    }

    public void turnOffInterAlarm() {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "userOffInterAlarm");
        }

        removeMessages(MSG_USER_OFF_INTER_ALARM);
        sendEmptyMessage(MSG_USER_OFF_INTER_ALARM);

        if (lastIntermediate != null) {
            AnalyticsManager.logEventWithParams("subway_inter_alarm_off", "param_station_codes", lastIntermediate.stationCode, "param_station_name", lastIntermediate.stationName);
        }
    }

    public void turnOffTransferAlarm() {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "userOffTransferAlarm");
        }

        removeMessages(MSG_USER_OFF_TRANSFER_ALARM);
        sendEmptyMessage(MSG_USER_OFF_TRANSFER_ALARM);

        if (lastTransfer != null) {
            AnalyticsManager.logEventWithParams("subway_transfer_alarm_off", "param_station_codes", lastTransfer.stationCode, "param_station_name", lastTransfer.stationName);
        }
    }

    /**
     * Starts the handler thread and then posts MSG_START, so handleStart runs on that thread after
     * any messages already queued.
     */
    @Override
    public void start() {
        super.start();

        if (AppInfo.isLoggingEnabled()) {
            logDebug("start");
        }

        LogOverlay.appendEngineLog("start", -1);

        sendEmptyMessage(MSG_START);
    }

    /**
     * Stops phone-state callbacks on the caller's thread at once, then queues geofence clearing
     * and the stop; handleStop ends the thread last, so work queued before it still runs.
     */
    @Override
    public void stop() {
        LogOverlay.appendEngineLog("stop", -1);

        if (AppInfo.isLoggingEnabled()) {
            logDebug("stop");
        }

        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }

        sendEmptyMessage(MSG_CLEAR_GEOFENCE);
        sendEmptyMessage(MSG_STOP);
    }

    /**
     * Moving to MONITOR cancels the enter timeout and schedules the monitoring end; later scans
     * only get the idle delay because alarmState is no longer START.
     */
    private void handleUserCancel() {
        AnalyticsTracker.logState(destinations, AlarmState.USERCANCEL);

        changeState(AlarmState.MONITOR);

        if (destinations != null && destinations.stationCodes != null && destinations.stationName != null) {
            AnalyticsManager.logEventWithParams("subway_alarm_cancel", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
        } else {
            AnalyticsManager.logEvent("subway_alarm_cancel");
        }
    }

    private void handleUserOffDestAlarm() {
        AnalyticsTracker.logState(destinations, AlarmState.ALARMOFF);

        changeState(AlarmState.MONITOR);
    }

    private void handleUserOffErrorAlarm() {
        AnalyticsTracker.logState(destinations, AlarmState.ALARMOFF);

        changeState(AlarmState.MONITOR);
    }

    /**
     * Tear-down order: timers and pending scans first so nothing new is scheduled, then analytics
     * and preferences, the Wi-Fi band reset, receivers, GPS, overlay and scan session, and the
     * thread itself last. DESTROY also cancels the monitoring end.
     */
    private void handleStop() {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("handleMessageStop");
        }

        cancelEnterTimeout();
        removeCallbacks(scanTimeoutTask);

        removeMessages(MSG_SCAN_RESULT);
        removeMessages(MSG_SCAN_START);

        AnalyticsTracker.finish();
        AppPreferences.clear();

        setWifiBand(0);

        unregisterReceivers();
        stopGps();

        LogOverlay.destroy();
        ScanSession.stop(appContext);

        changeState(AlarmState.DESTROY);

        super.stop();
    }

    private void handleUserOffInterAlarm() {
        AnalyticsTracker.logState(destinations, AlarmState.ALARMOFF);
    }

    private void handleUserOffTransferAlarm() {
        AnalyticsTracker.logState(destinations, AlarmState.ALARMOFF);
    }

    private void handleProvidersChanged() {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("handleProvidersChanged");
        }

        checkLocationMode();
    }

    /**
     * Only the disabled and enabled states change the flag; intermediate and unknown states leave
     * it as it was.
     */
    private void handleWifiStateChanged(int wifiState) {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("handleMessageWifiStateChanged " + wifiState);
        }

        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED:
                setWifiOff();
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                clearWifiOff();
                break;
        }
    }

    private void setWifiOff() {
        if (wifiOn) {
            wifiOn = false;
        }
    }

    private void clearWifiOff() {
        if (!wifiOn) {
            wifiOn = true;
        }
    }

    /**
     * Reachability check: the station counts as available only if it lies closer to the last
     * station than the maximum velocity covers in the time since the last enter. It returns false
     * when there is no station, no last station or no enter yet.
     */
    private boolean isStationAvailable(StationModel station, long now, String src) {
        if (station != null &&
                lastStation != null &&
                lastEnterTime != -1) {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("last station " + lastStation);
            }

            Location to = new Location(station.stationName);
            to.setLatitude(station.latitude);
            to.setLongitude(station.longitude);

            Location from = new Location(lastStation.stationName);
            from.setLatitude(lastStation.latitude);
            from.setLongitude(lastStation.longitude);

            // distanceTo gives meters; dividing by 1000 compares kilometers with the velocity in
            // km/h.
            double distance = from.distanceTo(to) / 1000.0;

            double velocity = params.getMaxVelocity();

            // distance reachable at the maximum velocity since the last enter (km)
            double avail = velocity * ((double) (now - lastEnterTime) / (60 * 60 * 1000));

            // Strictly less: at 80 km/h and 90 s since the enter, avail is 80 × 0.025 = 2 km, so a
            // station 1.5 km away passes and one 2 km or 2.5 km away does not.
            if (distance < avail) {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("is Available " + station + " a : " + avail + ", d: " + distance + " " + src);
                }

                AnalyticsTracker.log(destinations, "avail " + station.stationCode + " a : " + avail + ", d: " + distance + " " + src);

                return true;
            } else {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("is Not Available " + station + " a : " + avail + ", d: " + distance + " " + src);
                }

                AnalyticsTracker.log(destinations, "not avail " + station.stationCode + " a : " + avail + ", d: " + distance + " " + src);
            }
        }

        return false;
    }

    /**
     * Wi-Fi handling while a station is entered. It first updates the current station's matched
     * BSSIDs: new sightings add their score and count, and candidates missing from this scan are
     * removed and subtracted. An unconfirmed station is then confirmed by any remaining score; a
     * Wi-Fi-confirmed station is checked for exit under the configured exit mode.
     */
    private void checkWifiConfirm(List<ScanResult> results, boolean scanned) {
        Map<String, WifiCandidate> candidates = currentStation.getCandidates();

        int added = 0;
        int removed = 0;

        Map<String, WifiCandidate> keep = new HashMap<>();

        // check newly added
        for (ScanResult result : results) {
            WifiCandidate wc = StationDatabase.getInstance().findWifiStation(result.BSSID);

            if (wc != null && TextUtils.equals(wc.stationCode, currentStation.getStationCode())) {
                // A BSSID already counted for this station adds nothing, so its score is counted
                // once however many scans see it.
                if (candidates.get(result.BSSID) == null) {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("newly added candidate " + wc);
                    }

                    currentStation.addScore(wc.score);
                    currentStation.addSubScore(wc.count);
                    currentStation.addCandidate(wc);

                    added++;
                }
            }

            keep.put(wc.bssid, wc);
        }

        // check disappeared item
        if (currentStation != null) {
            // Removals are collected first and applied after the loop, so the candidate map is not
            // changed while it is iterated.
            List<String> disappeared = new ArrayList<>();

            for (WifiCandidate wc : candidates.values()) {
                if (keep.get(wc.bssid) == null) {
                    int score = wc.score;
                    int subScore = wc.count;

                    currentStation.removeScore(score);
                    currentStation.removeSubScore(subScore);

                    disappeared.add(wc.bssid);

                    removed++;

                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("disappeared " + wc.bssid + " " + score);
                    }
                }
            }

            for (String key : disappeared) {
                candidates.remove(key);
            }

            // Confirmation applies when the station came from GPS or cell, or was synthesized by a
            // soon task, and has not been confirmed yet.
            if ((currentStation.getSource() != LocationSource.WIFI ||
                    eventState == StationEvent.INTERSOON ||
                    eventState == StationEvent.TRANSOON) &&
                    !currentStation.isConfirmed()) {

                if (currentStation.getScore() > 0 || currentStation.getSubScore() > 0) {
                    StationModel station = StationDatabase.getInstance().findStationByCodes(currentStation.getRegionCode(), currentStation.getStationCode());
                    if (station != null) {
                        AnalyticsTracker.logEvent(destinations, StationEvent.CONFIRM, station, LocationSource.WIFI);
                        startSpeedTest(params.getEnterSpeedTestDelay());

                        // The enter time restarts at confirmation, so the exit delay and
                        // change-enter delay count from the Wi-Fi confirmation, not from the
                        // original enter.
                        lastEnterTime = now();

                        currentStation.setConfirmed(true);
                        currentStation.setSource(LocationSource.WIFI);

                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("confirmed by wifi " + currentStation);
                            LogOverlay.appendEngineLog("confirmed by wifi", Color.BLUE);
                        }

                        // A station confirmed by Wi-Fi can mark the trip as connected when the two
                        // newest history stations are linked.
                        if (!stationConnected) {
                            if (isNextStationByWifi()) {
                                stationConnected = true;
                                if (AppInfo.isLoggingEnabled()) {
                                    logDebug("force connected station event");
                                    LogOverlay.appendEngineLog("force connected station event", Color.YELLOW);
                                }

                                AnalyticsTracker.log(destinations, "force st connected");
                            } else {
                                if (AppInfo.isLoggingEnabled()) {
                                    logDebug(station + " is not next station ## " + recentStations[0]);
                                }

                                AnalyticsTracker.log(destinations, "(c)st not connected (not next)");
                            }
                        }

                        // Same follow-ups as a Wi-Fi enter in changeEvent: an early destination
                        // announcement if the destination is next, and an early transfer or
                        // intermediate announcement from the route.
                        if (hasDestinationNext()) {
                            if (AppInfo.isLoggingEnabled()) {
                                logDebug("force enter after " + params.getDestSoonDelay() / 1000 + "s");
                                LogOverlay.appendEngineLog("force enter after " + params.getDestSoonDelay() / 1000 + "s", Color.YELLOW);
                            }

                            removeCallbacks(destSoonTask);
                            postDelayed(destSoonTask, params.getDestSoonDelay());
                        }
                        postRouteSoon(routeIndexOf(station.stationCode), params.getDestSoonDelay());
                    }
                }

                // Until the change-enter delay has passed since the last enter, the entered
                // station is kept even if another station scores higher.
                if (now() > lastEnterTime + params.getChangeEnterDelay()) {
                    changeAvailableStation(results, scanned);
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("wait decideEnterOnEnter (" + currentStation.getSource().getLabel() + ")");
                    }
                }
            } else {
                long now = now();
                // Exit is only considered after the exit delay since the last enter or
                // confirmation.
                if (now > lastEnterTime + params.getExitDelay()) {
                    if (exitMode == DismissReason.DISAPPEAR) {
                        // DISAPPEAR: while both scores meet their minimums the exit counter
                        // resets; each weaker scan adds one, and the limit triggers EXIT. With a
                        // limit of 2, two weak scans in a row exit and a strong scan between them
                        // starts over.
                        if (currentStation.getSubScore() >= params.getMinSubScore() && currentStation.getScore() >= params.getMinScore()) {
                            exitCount = 0;

                            if (now > lastEnterTime + params.getChangeEnterDelay()) {
                                changeAvailableStation(results, scanned);
                            } else {
                                if (AppInfo.isLoggingEnabled()) {
                                    logDebug("wait decideEnterOnEnter");
                                }
                            }
                        } else {
                            // Marks the session as Wi-Fi sourced before the exit, so changeEvent
                            // schedules the 1 s follow-ups instead of the cell delays.
                            currentStation.setSource(LocationSource.WIFI);

                            exitCount++;

                            if (AppInfo.isLoggingEnabled()) {
                                logDebug("decide exit " + exitCount + " " + params.getExitCountLimit());
                                LogOverlay.appendEngineLog("decide exit " + exitCount + " " + params.getExitCountLimit(), Color.BLUE);
                            }

                            if (exitCount >= params.getExitCountLimit()) {
                                changeEvent(StationEvent.EXIT, currentStation);
                            }
                        }
                    } else if (exitMode == DismissReason.DECLINE) {
                        // DECLINE: the counter counts consecutive scans in which some candidate
                        // disappeared; a scan without losses resets it.
                        if (removed > 0) {
                            exitCount++;
                        } else {
                            exitCount = 0;
                        }

                        // The threshold is the best sub score seen divided by the decline ratio.
                        // Example: a maximum of 30 with ratio 3 gives 10; after two lossy scans
                        // with limit 2, a sub score of 8 exits, 12 does not.
                        int min = (int) ((float) currentStation.getMaxSubScore() / params.getDeclineRatio());

                        if (AppInfo.isLoggingEnabled()) {
                            LogOverlay.appendEngineLog("c" + exitCount + " " + currentStation.getSubScore() + "/" + min, Color.WHITE);
                        }

                        // Falling below the absolute minimum exits at once, whatever the counter.
                        if (currentStation.getSubScore() < params.getMinSubScore() ||
                                (exitCount >= params.getExitCountLimit() && currentStation.getSubScore() < min)) {
                            currentStation.setSource(LocationSource.WIFI);
                            changeEvent(StationEvent.EXIT, currentStation);
                        }
                    }
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("wait decideExitOnEnter (" + currentStation.getSource().getLabel() + ")");
                        LogOverlay.appendEngineLog("wait wifi exit timeout", Color.YELLOW);
                    }
                }
            }
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logWarn("no statistics on " + eventState);
            }
        }

        if (AppInfo.isLoggingEnabled()) {
            LogOverlay.appendEngineLog("added " + added + " disappeared " + removed, Color.WHITE);
        }
    }

    /**
     * Switches the entered station when another one wins clearly. The best other station needs a
     * score of at least n, derived from the station's total database score, and more than the
     * current score. A Wi-Fi-entered station can always be replaced; a GPS or cell one only by a
     * station with a different name.
     */
    private void changeAvailableStation(List<ScanResult> results, boolean scanned) {
        if (eventState == StationEvent.ENTER ||
                eventState == StationEvent.PRENTER ||
                eventState == StationEvent.ENTERR ||
                eventState == StationEvent.ENTERT ||
                eventState == StationEvent.ENTERI ||
                eventState == StationEvent.INTERSOON ||
                eventState == StationEvent.TRANSOON) {
            if (currentStation != null) {
                // bestStatistics has already removed the current station, so st is always another
                // code here.
                TrackingSession st = bestStatistics(results);
                if (st != null &&
                        !TextUtils.equals(currentStation.getStationCode(), st.getStationCode())) {
                    int sum = StationDatabase.getInstance().getStationScore(st.getStationCode());

                    logDebug("change available best statistics " + st);

                    // The cast truncates before storing: a total of 40 with ratio 0.3 gives 12,
                    // and 25 gives 7.5, truncated to 7; never below 1.
                    float n = (int) Math.max(1.0F, sum * params.getEnterRatio());

                    final float enterCount = st.getScore();

                    String info = "params " + sum + " " + n + " " + st.getScore();

                    logDebug(info);

                    if (enterCount >= n) {
                        if (currentStation.getScore() < st.getScore()) {
                            if (currentStation.getSource() == LocationSource.WIFI ||
                                    ((currentStation.getSource() == LocationSource.GPS ||
                                            currentStation.getSource() == LocationSource.CELL) &&
                                            !TextUtils.equals(currentStation.getStationName(), st.getStationName()))) {
                                LogOverlay.appendEngineLog("try change enter ", Color.GREEN);

                                logDebug("try change enter");

                                // Leaving a Wi-Fi-entered station for one of another name excludes
                                // all its BSSIDs from later scoring, so they cannot pull tracking
                                // back.
                                if (currentStation.getSource() == LocationSource.WIFI &&
                                        !TextUtils.equals(currentStation.getStationName(), st.getStationName())) {
                                    blackList.putAll(currentStation.getAllCandidates());
                                }

                                enterStation(st);
                            } else {
                                AnalyticsTracker.log(destinations,
                                        "not change enter " + currentStation.getSource() + " " + !TextUtils.equals(currentStation.getStationName(), st.getStationName()));
                            }
                        } else {
                            if (AppInfo.isLoggingEnabled()) {
                                String l = "not change enter " + st.getScore() + "/" + currentStation.getScore();
                                logDebug(l);
                                LogOverlay.appendEngineLog(l, Color.YELLOW);
                            }

                            AnalyticsTracker.log(destinations, "not change enter (score) " + st.getScore() + " ? " + currentStation.getScore());
                        }
                    }
                }
            }
        }
    }

    /**
     * Rejects a GPS enter of the station of the last event, or of a same-name station (another
     * line at the same interchange) within a window since the last event: the exit window if that
     * event was an EXIT, the enter window otherwise.
     */
    private boolean isGpsAllowed(String station, String name) {
        long now = now();

        if (lastStation != null) {
            if (TextUtils.equals(lastStation.stationCode, station)) {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("not allowed by gps (same station) " + lastStation.stationCode + " " + station);
                }

                AnalyticsTracker.log(destinations, "[B]GPS SAME " + lastStation.stationCode);

                return false;
            }

            if (TextUtils.equals(lastStation.stationName, name)) {
                if (eventState == StationEvent.EXIT) {
                    if (now < lastEventTime + params.getSameNameExitWindow()) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("not allowed by gps (same name station exit and too short time) " + lastStation.stationCode + " " + station);
                        }

                        AnalyticsTracker.log(destinations, "[B]GPS SAME&EXIT " + lastStation.stationCode);

                        return false;
                    }
                } else {
                    if (now < lastEventTime + params.getSameNameEnterWindow()) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("not allowed by gps (same name station entered and too short time) " + lastStation.stationCode + " " + station);
                        }

                        AnalyticsTracker.log(destinations, "[B]GPS SAME&ENTER " + lastStation.stationCode);

                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Cell readings are used in the listed states; in ARRIVAL, DESTSOON or any other state they
     * are ignored.
     */
    private void decideByCell(CellIdentityLte cell) {
        switch (eventState) {
            case ENTER:
            case EXIT:
            case PRENTER:
            case ENTERR:
            case ENTERT:
            case ENTERI:
            case INTERSOON:
            case TRANSOON:
            case NONE:
                decideEnterByCell(cell);
                break;
        }
    }

    /**
     * Cell-based enter and exit. With no history, the best cell match in the region is entered
     * directly. With history, the match is searched first among next stations and then
     * region-wide, and an enter also needs a different station name, no fresh Wi-Fi entry, the
     * minimum interval since a cell enter, and adjacency. No match while cell-entered leads to
     * EXIT after the cell exit timeout.
     */
    private void decideEnterByCell(CellIdentityLte cell) {
        if (!AppPreferences.isCellDetectEnabled()) {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("decideEnter by cell (not enabled)");
            }

            return;
        }

        // Before any station is known, the first cell readings after start are ignored for the
        // configured block time.
        if (lastStation == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            if (startTime + params.getFirstCellBlockTime() > now) {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("block first cell detect");
                    LogOverlay.appendEngineLog("block first cell detect", Color.YELLOW);
                }

                return;
            }
        }

        if (AppInfo.isLoggingEnabled()) {
            List<CellCandidate> cans = StationDatabase.getInstance().findCellStations(appContext, destinations.regionCode, cell);
            String t = "=== print cell candidate ===\n";
            if (cans != null) {
                for (CellCandidate c : cans) {
                    t = t + c + "\n";
                }
            }

            logDebug(t + "====================");
        }

        // Adjacency narrows the search: line-restricted next stations once connected, the looser
        // set otherwise; with no match there the best region-wide match is used.
        if (lastStation != null) {
            if (stationConnected) {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("get station cell from hardly next station");
                }

                List<NextLink> neighbors = findNextStations(recentStations[0], recentStations[1]);
                cellCandidate = StationDatabase.getInstance().findCellStationInLines(appContext, destinations.regionCode, cell, neighbors);
                if (cellCandidate == null) {
                    cellCandidate = StationDatabase.getInstance().findCellStation(appContext, destinations.regionCode, cell);

                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("no cell candidate set as max " + cellCandidate);
                    }
                }
            } else {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("get station cell from weakly next station");
                }

                List<NextLink> neighbors = findWeaklyNextStations(recentStations[0], recentStations[1]);
                cellCandidate = StationDatabase.getInstance().findCellStationInLines(appContext, destinations.regionCode, cell, neighbors);
                if (cellCandidate == null) {
                    cellCandidate = StationDatabase.getInstance().findCellStation(appContext, destinations.regionCode, cell);

                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("no cell candidate set as max " + cellCandidate);
                    }
                }
            }
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("get station cell from max score");
            }

            cellCandidate = StationDatabase.getInstance().findCellStation(appContext, destinations.regionCode, cell);
        }

        if (cellCandidate != null) {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("decideEnter by cell " + cellCandidate);
            }

            long now = now();

            TrackingSession nts = new TrackingSession(cellCandidate.regionCode, cellCandidate.stationExCode, cellCandidate.stationName, cellCandidate.lineCode);
            nts.setSource(LocationSource.CELL);

            if (lastStation != null) {
                // The same station as the last event is ignored, and a same-name station is
                // skipped as a probable transfer within one interchange.
                if (!TextUtils.equals(cellCandidate.stationExCode, lastStation.stationCode)) {
                    if (!TextUtils.equals(cellCandidate.stationName, lastStation.stationName)) {
                        // A cell reading never overrides a station entered or confirmed by Wi-Fi.
                        if (((StationEvent.isEnterLike(eventState) || eventState == StationEvent.CONFIRM) &&
                                currentStation != null &&
                                currentStation.getSource() == LocationSource.WIFI)) {

                            if (AppInfo.isLoggingEnabled()) {
                                logDebug("decideEnter cell (wifi entered) " + cell);
                                LogOverlay.appendEngineLog("notCellEnter(Wifientered)", Color.YELLOW);
                            }

                            return;
                        }

                        // After a cell enter, another cell enter is refused until the cell enter
                        // interval has passed.
                        if (StationEvent.isEnterLike(eventState) &&
                                currentStation != null &&
                                currentStation.getSource() == LocationSource.CELL) {
                            if (now < lastEnterTime + params.getCellEnterInterval()) {
                                if (AppInfo.isLoggingEnabled()) {
                                    logDebug("decideEnter cell (too fast) " + cell);
                                    LogOverlay.appendEngineLog("notCellEnter(too fast)", Color.YELLOW);
                                }

                                return;
                            }
                        }

                        // Even a match found region-wide by the fallback must pass the adjacency
                        // check before it is entered.
                        if (stationConnected) {
                            if (isHardlyNextStation(cellCandidate.stationExCode)) {
                                enterStation(nts);
                            }
                        } else {
                            if (isWeaklyNextStation(cellCandidate.stationExCode)) {
                                enterStation(nts);
                            }
                        }
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("skip - may be transfer station ");
                            LogOverlay.appendEngineLog("skip trans stat by cell", Color.YELLOW);
                        }
                    }
                }
            } else {
                enterStation(nts);
            }
        } else if (StationEvent.isEnterLike(eventState)) {
            if (currentStation != null &&
                    currentStation.getSource() == LocationSource.CELL) {
                long now = Calendar.getInstance().getTimeInMillis();

                if (lastEnterTime + params.getCellExitTimeout() < now) {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("decide exit by cell " + cell);
                    }

                    changeEvent(StationEvent.EXIT, currentStation);
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        long past = (lastEnterTime + params.getCellExitTimeout() - now) / 1000L;
                        logDebug("decide exit by cell canceled (timeout) " + past + "s, " + cell);
                        LogOverlay.appendEngineLog("not exit(cell timeout) " + past + "s, ", Color.YELLOW);
                    }
                }
            } else {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("decideEnter (not enter by cell) " + cell);
                }
            }
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("decideEnter cell (not candidate) " + cell);
            }
        }
    }

    /**
     * Wi-Fi enter decision when no station is entered (NONE or EXIT). On a connected trip, a
     * weakly next station with any score is entered at once; otherwise the score must reach n or
     * the fixed cap of 10, and the station must not be the one just exited.
     */
    private void decideByWifiStats(List<ScanResult> results, boolean scanned) {
        TrackingSession st = bestStatistics(results);

        if (st != null) {
            int sum = StationDatabase.getInstance().getStationScore(st.getStationCode());

            logDebug("best statistics " + st);

            // Example: a total of 20 with ratio 0.5 gives n = 10, so a score of 6 waits. With a
            // total of 60 n is 30, but a score of 12 still enters through the cap of 10.
            float n = (int) Math.max(1.0F, sum * params.getEnterRatio());

            final float enterCount = st.getScore();

            String info = "params " + sum + " " + n + " " + st.getScore();

            logDebug(info);

            if (stationConnected &&
                    isWeaklyNextStation(st.getStationCode()) &&
                    (st.getScore() > 0 || st.getSubScore() > 0)) {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("detect next " + st);
                    LogOverlay.appendEngineLog("detect next [" + st.getLineCode() + "]" + st.getStationName(), Color.YELLOW);
                }

                enterStation(st);
            } else if (enterCount >= n || enterCount >= 10) {
                if (!isLastExitStation(st.getStationCode())) {
                    enterStation(st);
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("same with last station");
                        LogOverlay.appendEngineLog("same w/ lastSt " + st.getStationName(), Color.YELLOW);
                    }
                }
            } else {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("not enter " + st.getScore() + "/" + n);
                    LogOverlay.appendEngineLog("not enter " + st.getScore() + "/" + n, Color.YELLOW);
                }
            }
        }
    }

    /**
     * True while the given code is the last exited station and the last-exit window since that
     * exit has not passed; this blocks bouncing back into a station just left.
     */
    private boolean isLastExitStation(String station) {
        long now = now();

        if (AppInfo.isLoggingEnabled()) {
            logDebug("isLastExitStation " + lastExitStation + " " + station + " " + (lastExitTime + params.getLastExitWindow()) + " " + now);
        }
        if (lastExitStation != null &&
                TextUtils.equals(lastExitStation.stationCode, station) &&
                now < lastExitTime + params.getLastExitWindow()) {
            return true;
        }

        return false;
    }

    /**
     * Geofences here are in-memory distance records, not system geofences; GPS fixes update them
     * and checkGeofence enters the nearest one.
     */
    private void addGeofence(StationModel station) {
        StationDistance distance = new StationDistance(station);
        geofences.add(distance);
    }

    /**
     * Keeps only entries for the given station code; a two-pass removal avoids changing the list
     * while iterating it.
     */
    private void removeGeofencesExcept(StationModel station) {
        List<StationDistance> removals = new ArrayList<>();

        for (StationDistance geofence : geofences) {
            if (!TextUtils.equals(geofence.getStation().stationCode, station.stationCode)) {
                removals.add(geofence);
            }
        }

        geofences.removeAll(removals);
        removals.clear();
    }

    private boolean isGeofenced(StationModel station) {
        for (StationDistance geofence : geofences) {
            if (TextUtils.equals(geofence.getStation().stationCode, station.stationCode)) {
                return true;
            }
        }

        return false;
    }

    private void clearGeofences() {
        geofences.clear();
    }

    /**
     * Exact match against the destination codes; false when no destinations are known.
     */
    private boolean isDestination(String stationCode) {
        if (destinations != null && destinations.stationCodes != null && destinations.stationCodes.size() > 0) {
            for (String destCode : destinations.stationCodes) {
                if (TextUtils.equals(stationCode, destCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Central event transition; nothing changes when the station is not in the database. It resets
     * the exit and scan counters, handles enter-type, EXIT and arrival events with their timers
     * and listener callbacks, records a missing exit, stores the event, and updates eventState,
     * lastStation and lastEventTime last, so every check above still sees the previous state.
     */
    private void changeEvent(StationEvent next, TrackingSession st) {
        StationModel sm = StationDatabase.getInstance().findStationByCodes(st.getRegionCode(), st.getStationCode());

        if (sm != null) {
            int routeIndex = routeIndexOf(sm.stationCode);

            if (AppInfo.isLoggingEnabled()) {
                logDebug("changeEvent " + eventState.name() + " => " + next.name() + "@" + sm);
                LogOverlay.appendEngineLog("changeEvent[" + st.getSource().getLabel().substring(0, 1) + "] " + eventState + "=>" + next.name(), Color.WHITE);
            }

            if (gpsActive) {
                if (lastLocation != null) {
                    AnalyticsTracker.log(destinations, "gps history " + gpsCount + " " + lastLocation.getLatitude() + " " + lastLocation.getLongitude());
                } else {
                    AnalyticsTracker.log(destinations, "no gps history " + gpsCount);
                }
            }

            currentStation = st;
            LogOverlay.updateStatisticsWhenEnter(st);

            exitCount = 0;
            // Resetting scan attempts makes the next scan delays start again from the first
            // attempt.
            scanAttempts = 0;

            // Soon events come straight from the timed tasks, not through enterStation, so the
            // history is shifted here instead.
            if (next == StationEvent.TRANSOON || next == StationEvent.INTERSOON) {
                recentStations[1] = recentStations[0];
                recentStations[0] = sm;

                if (AppInfo.isLoggingEnabled()) {
                    logDebug("swap for transfer soon");
                }
            }

            // Enter-type events, including the transfer and intermediate soon events; the
            // destination soon event is handled with ARRIVAL below.
            if (next == StationEvent.ENTER ||
                    next == StationEvent.PRENTER ||
                    next == StationEvent.ENTERR ||
                    next == StationEvent.ENTERI ||
                    next == StationEvent.ENTERT ||
                    next == StationEvent.INTERSOON ||
                    next == StationEvent.TRANSOON) {
                nextRouteStop = null;

                // Marks the route point as passed and persists the route so the state survives a
                // restart of the service.
                if (routeInfo != null) {
                    routeInfo.markDetected(sm.stationCode);
                    AppPreferences.setRouteInfo(routeInfo);

                    if (AppInfo.isLoggingEnabled()) {
                        LogOverlay.showRouteInfo(routeInfo);
                    }
                }

                // Any pending early announcement and the enter timeout are stale once a station is
                // entered.
                removeCallbacks(destSoonTask);
                removeCallbacks(transSoonTask);
                removeCallbacks(interSoonTask);

                cancelEnterTimeout();

                if (listener != null) {
                    if (next == StationEvent.ENTER) {
                        listener.onEnter(sm);
                    } else if (next == StationEvent.ENTERR) {
                        listener.onEnterRetry(sm);
                    } else if (next == StationEvent.TRANSOON || next == StationEvent.ENTERT) {
                        listener.onTransfer(sm, next == StationEvent.TRANSOON);

                        AnalyticsManager.logEventWithParams("subway_alarm_transfer", "param_station_codes", sm.stationCode, "param_station_name", sm.stationName);
                        lastTransfer = sm;
                    } else if (next == StationEvent.INTERSOON || next == StationEvent.ENTERI) {
                        listener.onIntermediate(sm, next == StationEvent.INTERSOON);

                        AnalyticsManager.logEventWithParams("subway_alarm_inter", "param_station_codes", sm.stationCode, "param_station_name", sm.stationName);
                        lastIntermediate = sm;
                    } else {
                        listener.onEnterOther(sm);
                    }
                }

                // GPS runs only when a GPS-enabled station is near (same-name transfers or next
                // stations) or the station itself uses GPS; stopGps also clears the geofences just
                // rebuilt.
                if (checkNeedGps(sm)) {
                    startGps(3000L);
                } else {
                    stopGps();
                }

                AnalyticsTracker.logEvent(destinations, next, sm, st.getSource());
                lastExitStation = null;

                lastEnterTime = now();

                // currentStation is st here; only Wi-Fi enters get a speed test and early route or
                // destination announcements, so a GPS or cell enter waits for Wi-Fi confirmation
                // in checkWifiConfirm.
                if (currentStation.getSource() == LocationSource.WIFI) {
                    startSpeedTest(params.getEnterSpeedTestDelay());
                    postRouteSoon(routeIndex, params.getDestSoonDelay());
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("cancel wifi test if not wifi entered");
                        LogOverlay.appendEngineLog("cancel wifi test if not wifi entered", Color.YELLOW);
                    }
                }

                if (currentStation.getSource() == LocationSource.WIFI && hasDestinationNext()) {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("destsoon after " + params.getDestSoonDelay() / 1000 + "s");
                        LogOverlay.appendEngineLog("destsoon after " + params.getDestSoonDelay() / 1000 + "s", Color.YELLOW);
                    }

                    removeCallbacks(destSoonTask);
                    postDelayed(destSoonTask, params.getDestSoonDelay());
                }
            } else if (next == StationEvent.EXIT) {
                // After an exit the enter timeout runs again until the next station is entered.
                scheduleEnterTimeout();

                // No exit callback when leaving a soon, transfer or intermediate state; those
                // stations were announced by their own callbacks.
                if (eventState != StationEvent.INTERSOON &&
                        eventState != StationEvent.TRANSOON &&
                        eventState != StationEvent.ENTERI &&
                        eventState != StationEvent.ENTERT) {
                    if (listener != null) {
                        listener.onExit(sm);
                    }
                }

                if (checkNeedGps(sm)) {
                    startGps(3000L);
                }

                AnalyticsTracker.logEvent(destinations, next, sm, st.getSource());
                lastExitStation = sm;
                lastExitTime = now();

                startSpeedTest(params.getExitSpeedTestDelay());
                // A cell exit waits the cell soon delay before announcing the next transfer or
                // intermediate point; other sources wait 1 s.
                postRouteSoon(routeIndex, st.getSource() == LocationSource.CELL ? params.getCellDestSoonDelay() : 1000L);

                if (st.getSource() == LocationSource.CELL) {
                    if (hasDestinationNext()) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("force enter after " + params.getCellDestSoonDelay() / 1000 + "s");
                            LogOverlay.appendEngineLog("force enter after " + params.getCellDestSoonDelay() / 1000 + "s", Color.YELLOW);
                        }

                        removeCallbacks(destSoonTask);
                        postDelayed(destSoonTask, params.getCellDestSoonDelay());
                    }
                } else {
                    if (hasDestinationNext()) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("destsoon after 1s");
                            LogOverlay.appendEngineLog("destsoon after 1s", Color.YELLOW);
                        }

                        removeCallbacks(destSoonTask);
                        postDelayed(destSoonTask, 1000L);
                    }
                }
            } else if (next == StationEvent.ARRIVAL || next == StationEvent.DESTSOON) {
                // Arrival ends tracking: pending early announcements and the enter timeout are
                // canceled and the state becomes ARRIVAL, so later scans only run at the idle
                // delay.
                removeCallbacks(destSoonTask);
                removeCallbacks(transSoonTask);
                removeCallbacks(interSoonTask);

                cancelEnterTimeout();

                if (listener != null) {
                    listener.onArrival(sm, next == StationEvent.DESTSOON);
                }

                changeState(AlarmState.ARRIVAL);

                if (destinations != null && destinations.stationCodes != null && destinations.stationName != null) {
                    AnalyticsManager.logEventWithParams("subway_alarm_arrival", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
                }

                AnalyticsTracker.logEvent(destinations, next, sm, st.getSource());
                lastExitStation = null;

                startSpeedTest(params.getEnterSpeedTestDelay());
            }

            // entered a station connected to the last one without an exit: record the missing exit
            if ((next == StationEvent.ENTER ||
                    next == StationEvent.ENTERR ||
                    next == StationEvent.ENTERT ||
                    next == StationEvent.TRANSOON ||
                    next == StationEvent.DESTSOON ||
                    next == StationEvent.PRENTER ||
                    next == StationEvent.ARRIVAL)) {
                // Entering a station directly linked to the last one without an EXIT in between
                // records that station's exit first, so the event history keeps enter and exit
                // paired; same-name stations are excluded as transfers.
                if (eventState != StationEvent.EXIT) {
                    if (lastStation != null &&
                            !TextUtils.equals(lastStation.stationName, sm.stationName) &&
                            isConnectedTo(sm, lastStation)) {
                        logDebug("put dummy exit");
                        putEvent(lastStation, StationEvent.EXIT);
                    }
                }
            }

            // The event that follows a transfer, intermediate or soon state is not recorded or
            // broadcast.
            if (eventState != StationEvent.INTERSOON &&
                    eventState != StationEvent.TRANSOON &&
                    eventState != StationEvent.ENTERI &&
                    eventState != StationEvent.ENTERT) {
                putEvent(sm, next);
            }

            LogOverlay.updateEngineEvent(next);

            eventState = next;
            lastStation = sm;
            lastEventTime = now();
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logWarn("changeEvent (no station)" + st.getStationCode());
            }
        }
    }

    /**
     * True when the code is among the line-restricted next stations of the newest history station;
     * false with no history.
     */
    private boolean isHardlyNextStation(String stationCode) {
        StationModel curr = recentStations[0];
        StationModel previous = recentStations[1];

        if (curr != null) {
            String previousCode = previous != null ? previous.stationCode : null;

            List<NextLink> hardlies = StationDatabase.getInstance().getNextLineStations(curr.regionCode, curr.stationCode, curr.lineCode, previousCode);

            if (hardlies != null) {
                for (NextLink hardly : hardlies) {
                    logDebug("isHardlyNextStation " + hardly + " == " + stationCode);

                    if (TextUtils.equals(hardly.nextStationCode, stationCode)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looser variant of isHardlyNextStation through getNextStations; also false with no history.
     */
    private boolean isWeaklyNextStation(String stationCode) {
        StationModel curr = recentStations[0];
        StationModel previous = recentStations[1];

        if (curr != null) {
            String previousCode = previous != null ? previous.stationCode : null;

            List<NextLink> likelies = StationDatabase.getInstance().getNextStations(curr.regionCode, curr.stationCode, curr.lineCode, previousCode);

            if (likelies != null) {
                for (NextLink likely : likelies) {
                    logDebug("isWeaklyNextStation " + likely + " == " + stationCode);

                    if (TextUtils.equals(likely.nextStationCode, stationCode)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Needs two history entries and checks that the newest station appears among the links of the
     * one before it.
     */
    private boolean isNextStationByWifi() {
        StationModel curr = recentStations[0];
        StationModel previous = recentStations[1];

        if (curr != null && previous != null) {
            List<NextLink> hardlies = StationDatabase.getInstance().getStationLines(previous.regionCode, previous.stationCode, previous.lineCode);
            if (hardlies != null) {
                for (NextLink hardly : hardlies) {
                    logDebug("isWeaklyNextStation " + hardly + " == " + curr);

                    if (TextUtils.equals(hardly.nextStationCode, curr.stationCode)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Enters a station: updates the connected flag and the history, and then picks the event type.
     * It is ENTERT at a route transfer point (type 1), ENTERI at the intermediate point (type 2),
     * PRENTER when the destination is next, ARRIVAL or DESTSOON at the destination, and ENTER
     * otherwise.
     */
    private void enterStation(TrackingSession st) {
        StationModel sm = StationDatabase.getInstance().findStationByCodes(st.getRegionCode(), st.getStationCode());
        if (sm != null) {
            // Computed before the history shift below, so it tests adjacency to the previously
            // entered station.
            boolean isNextStation = isWeaklyNextStation(sm.stationCode);

            if (!stationConnected) {
                // A cell enter never marks the trip as connected, even when the station is
                // adjacent.
                if (st.getSource() != LocationSource.CELL) {
                    if (isNextStation) {
                        stationConnected = true;
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("connected station event");
                            LogOverlay.appendEngineLog("connected station event", Color.YELLOW);
                        }

                        AnalyticsTracker.log(destinations, "st connected");
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug(sm + " is not next station ## " + recentStations[0]);
                        }

                        AnalyticsTracker.log(destinations, "st not connected (not next)");
                    }
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("not connect station (by cell)");
                    }

                    AnalyticsTracker.log(destinations, "st not connected (by cell)");
                }
            }

            recentStations[1] = recentStations[0];
            recentStations[0] = sm;

            int routeIndex = routeIndexOf(sm.stationCode);
            // A route index of 0 or more implies routeInfo is non-null. Route points take
            // priority: a type 1 transfer point gives ENTERT even when the destination is next.
            if (routeIndex >= 0 && routeInfo.routePoints.get(routeIndex).pointType == 1) {
                changeEvent(StationEvent.ENTERT, st);
            } else if (routeIndex >= 0 && routeInfo.routePoints.get(routeIndex).pointType == 2) {
                changeEvent(StationEvent.ENTERI, st);
            } else if (hasDestinationNext()) {
                changeEvent(StationEvent.PRENTER, st);
            } else {
                if (isDestination(sm.stationCode)) {
                    // A destination reached by cell is reported as DESTSOON, which the listener
                    // receives as soon = true.
                    if (st.getSource() == LocationSource.CELL) {
                        changeEvent(StationEvent.DESTSOON, st);
                    } else {
                        changeEvent(StationEvent.ARRIVAL, st);
                    }
                } else {
                    changeEvent(StationEvent.ENTER, st);
                }
            }
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("changeEventForEnterStation failed");
            }
        }
    }

    /**
     * True when any destination code is a line-restricted next station of the newest history
     * station, using the one before it for direction.
     */
    private boolean hasDestinationNext() {
        StationModel curr = recentStations[0];
        StationModel previous = recentStations[1];

        List<NextLink> nextLinks = findNextStations(curr, previous);

        if (nextLinks != null && destinations != null && destinations.stationCodes != null) {
            for (String stationCode : destinations.stationCodes) {
                for (NextLink nextLink : nextLinks) {
                    if (stationCode.equals(nextLink.nextStationCode)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isScanning() {
        return scanPhase == ScanState.SCAN;
    }

    /**
     * Builds one session per station from the known BSSIDs of this scan, skipping blacklisted ones
     * and counting each BSSID once, and sorts by score, highest first. In enter-type states the
     * current station is removed, and clearly weaker stations may be blacklisted. It returns the
     * first weakly next station, else the top one on an unconnected trip, else the first reachable
     * one, or null.
     */
    private TrackingSession bestStatistics(List<ScanResult> results) {
        statisticsByStation.clear();

        int blockCount = 0;

        for (ScanResult result : results) {
            WifiCandidate candidate = StationDatabase.getInstance().findWifiStation(result.BSSID);

            if (!blackList.containsKey(candidate.bssid)) {
                TrackingSession session = statisticsByStation.get(candidate.stationCode);
                if (session == null) {
                    session = new TrackingSession(candidate.regionCode, candidate.stationCode, candidate.stationNameKor, candidate.lineCode);
                }

                if (session.getCandidates().get(candidate.bssid) == null) {
                    session.addScore(candidate.score);
                    session.addSubScore(candidate.count);

                    session.addCandidate(candidate);
                }

                statisticsByStation.put(candidate.stationCode, session);
            } else {
                if (AppInfo.isLoggingEnabled()) {
                    logDebug("[is black list] " + candidate);
                }

                blockCount++;
            }
        }

        if (AppInfo.isLoggingEnabled()) {
            if (blockCount > 0) {
                logDebug(blockCount + " black list is removed");
                LogOverlay.appendEngineLog(blockCount + " black list is removed", Color.YELLOW);
            }
        }

        statistics.clear();
        statistics.addAll(statisticsByStation.values());

        if (AppInfo.isLoggingEnabled()) {
            String t = "statistics " + statistics.size() + "\n";
            for (TrackingSession st : statistics) {
                t = t + st.toString() + "\n";
            }

            logDebug(t);
        }

        // The sort is stable, but the sessions come from a hash map, so equal scores keep no
        // particular order.
        Collections.sort(statistics, new Comparator<TrackingSession>() {
            @Override
            public int compare(TrackingSession lhs, TrackingSession rhs) {
                if (lhs.getScore() > rhs.getScore()) {
                    return -1;
                } else if (lhs.getScore() < rhs.getScore()) {
                    return 1;
                }

                return 0;
            }
        });

        String current = "ordered statistics " + statistics.size() + "\n";

        for (TrackingSession st : statistics) {
            current = current + st.toString() + "\n";
        }

        if (AppInfo.isLoggingEnabled()) {
            logDebug(current);
            LogOverlay.updateScanStatistics(statistics);
        }

        AnalyticsTracker.log(destinations, current);

        if ((eventState == StationEvent.ENTER ||
                eventState == StationEvent.PRENTER ||
                eventState == StationEvent.ENTERR ||
                eventState == StationEvent.ENTERT ||
                eventState == StationEvent.ENTERI ||
                eventState == StationEvent.INTERSOON ||
                eventState == StationEvent.TRANSOON) &&
                currentStation != null &&
                statistics.size() > 0) {
            TrackingSession removal = null;
            for (TrackingSession st : statistics) {
                if (TextUtils.equals(st.getStationCode(), currentStation.getStationCode())) {
                    removal = st;
                }
            }

            if (removal != null) {
                statistics.remove(removal);

                if (AppInfo.isLoggingEnabled()) {
                    String t = "entered removed statistics " + statistics.size() + "\n";
                    for (TrackingSession st : statistics) {
                        t = t + st.toString() + "\n";
                    }

                    logDebug(t);
                }
            }

            // On a connected trip with a Wi-Fi-entered station, another-named station is
            // blacklisted when the current station has more than four times its candidates and
            // score. Example: 12 BSSIDs scoring 40 against 2 scoring 8 gives 12 > 8 and 40 > 32,
            // so its BSSIDs are excluded from later scans.
            if (stationConnected) {
                // block the wifi of stations far weaker than the entered one
                Map<String, WifiCandidate> ress = new HashMap<>();
                for (TrackingSession bs : statistics) {
                    if (currentStation.getSource() == LocationSource.WIFI &&
                            !TextUtils.equals(currentStation.getStationName(), bs.getStationName()) &&
                            currentStation.getCandidates().size() > (bs.getCandidates().size() * 4) &&
                            currentStation.getScore() > (bs.getScore() * 4)) {
                        ress.putAll(bs.getCandidates());
                    }
                }

                if (ress.size() > 0) {
                    if (AppInfo.isLoggingEnabled()) {
                        String t = "add black list " + ress.size() + "\n";
                        for (WifiCandidate res : ress.values()) {
                            t = t + res.toString() + "\n";
                        }

                        logDebug(t);

                        LogOverlay.appendEngineLog("add black list #" + ress.size(), Color.YELLOW);
                    }

                    blackList.putAll(ress);
                }
            }
        }

        if (statistics.size() > 0) {
            for (TrackingSession st : statistics) {
                if (isWeaklyNextStation(st.getStationCode())) {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("next station ## " + st);
                    }

                    return st;
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("not next station " + st);
                    }
                }
            }

            // On a connected trip the top score alone is not enough: the first station reachable
            // from the last one since the last enter wins, and with none reachable nothing is
            // chosen.
            if (!stationConnected) {
                return statistics.get(0);
            } else {
                long now = now();

                for (TrackingSession st : statistics) {
                    StationModel sm = StationDatabase.getInstance().findStationByCodes(st.getRegionCode(), st.getStationCode());

                    if (isStationAvailable(sm, now, "WIFI")) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("available station ## " + st.getStationName());
                        }

                        return st;
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("not available station " + st.getStationName());
                            LogOverlay.appendEngineLog("not avail [" + st.getLineCode() + "]" + st.getStationName(), Color.RED);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * The system receiver and the two local registrations share one receiver instance.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // The system registration covers all filter actions; unregisterReceivers removes both
        // local filters with one call because both use the same receiver instance.
        appContext.registerReceiver(wifiReceiver, filter);

        LocalBroadcastManager.getInstance(appContext).registerReceiver(wifiReceiver, new IntentFilter("io.solmedor.subwayalarm.action.enter"));
        LocalBroadcastManager.getInstance(appContext).registerReceiver(wifiReceiver, new IntentFilter("io.solmedor.subwayalarm.action.exit"));
    }

    private void unregisterReceivers() {
        appContext.unregisterReceiver(wifiReceiver);
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(wifiReceiver);
    }

    /**
     * The SCAN phase lets handleScanResults tell results of this request from results of scans
     * started elsewhere; the timeout requests another scan if no results come.
     */
    private void handleScanStart() {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("handleMessageScanStart");
        }

        setScanPhase(ScanState.SCAN);

        wifiManager.startScan();

        removeCallbacks(scanTimeoutTask);
        postDelayed(scanTimeoutTask, 6000L);
    }

    /**
     * Handles each batch of scan results and schedules the next scan. While the alarm state is
     * START, results feed inferNextEvent and the delay depends on the event state and attempt
     * count; otherwise only the idle delay is used. Every batch is also logged to analytics with
     * cell and GPS context.
     */
    private void handleScanResults() {
        boolean scanned = true;

        // scanned stays true when results arrive while this tracker has no scan in flight.
        if (isScanning()) {
            scanned = false;
        }

        if (AppInfo.isLoggingEnabled()) {
            logDebug("handleMessageOnScanResult " + scanned);
        }

        removeCallbacks(scanTimeoutTask);
        setScanPhase(ScanState.SCANNED);

        filteredResults.clear();

        scanResults = wifiManager.getScanResults();

        for (ScanResult result : scanResults) {
            String bssid = result.BSSID;
            if (bssid != null) {
                // BSSIDs are uppercased in place because lookups in this class use that form.
                result.BSSID = bssid.toUpperCase();
            }
        }

        filteredResults.addAll(filterKnownWifi(scanResults));

        if (AppInfo.isLoggingEnabled()) {
            printScanResults(scanResults);
            printCandidates(filteredResults);
        }

        if (alarmState == AlarmState.START) {
            inferNextEvent(filteredResults, scanned);

            if (AppInfo.isLoggingEnabled()) {
                LogOverlay.updateScanResults(scanResults, filteredResults, blackList);
            }


            long now = now();

            // Time still left on the planned delay. Example: a 10,000 ms delay scheduled 4,000 ms
            // ago leaves 6,000 ms.
            long delay = scanDelay - (now - lastScanTime);

            if (AppInfo.isLoggingEnabled()) {
                if (scanned && delay <= 100L) {
                    logDebug("scannedBySystem, but too fast for next delay " + delay);
                }
            }

            // Results from a scan started elsewhere keep the remaining planned delay if more than
            // 100 ms is left; this tracker's own results, or too little time left, count an
            // attempt and take a new delay from the config.
            if (scanned && delay > 100L) {
                LogOverlay.appendEngineLog("scannedBySys " + delay / 1000L, Color.WHITE);
            } else {

                scanAttempts++;
                delay = params.getScanDelay(eventState, scanAttempts);
            }

            // Both branches schedule again, so the scan loop keeps running until stop removes the
            // pending message.
            lastScanTime = now();

            scheduleScanAfter(delay);
            LogOverlay.showScanDelay(delay, scanAttempts);
            if (AppInfo.isLoggingEnabled()) {
                logDebug("try scan after " + delay + " " + scanAttempts);
            }

            setScanPhase(ScanState.WAIT);
        } else {
            long delay = params.getIdleScanDelay();
            LogOverlay.showScanDelay(delay, scanAttempts);
            if (AppInfo.isLoggingEnabled()) {
                logDebug("try scan after " + delay);
            }
            scheduleScanAfter(delay);
            setScanPhase(ScanState.WAIT);
        }

        if (destinations != null) {
            AnalyticsTracker.logScan(destinations, scanResults, cellSnapshot, (gpsActive ? lastLocation : null), alarmState, eventState, lastStation);
        }
    }

    /**
     * Does nothing when the state is unchanged. The new state is persisted; MONITOR cancels the
     * enter timeout, schedules the monitoring end and starts GPS, and any other state cancels the
     * monitoring end.
     */
    private void changeState(AlarmState st) {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("changeState " + alarmState + " => " + st.name());
        }

        if (st != alarmState) {
            alarmState = st;
            AppPreferences.setAlarmState(st);

            if (alarmState == AlarmState.MONITOR) {
                cancelEnterTimeout();
                scheduleMonitoringEnd();
                // startGps ignores the interval if GPS is already running, so the 10 s interval
                // applies only when it starts here.
                startGps(10000L);

                AnalyticsManager.logEvent("subway_alarm_enter_monitor");
            } else {
                cancelMonitoringEnd();
            }

            if (st == AlarmState.MONITOR ||
                    st == AlarmState.DESTROY ||
                    st == AlarmState.START) {
                AnalyticsTracker.logState(destinations, st);
            }

            if (AppInfo.isLoggingEnabled()) {
                LogOverlay.updateEngineState(alarmState);
            }
        }
    }

    /**
     * Picks the Wi-Fi decision for the current event state; in ARRIVAL, DESTSOON or any other
     * state scan results change nothing.
     */
    private void inferNextEvent(List<ScanResult> filtered, boolean scanned) {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("inferenceNextEvent on " + eventState);
        }

        switch (eventState) {
            case NONE:
                decideFirstWifi(filtered, scanned);
                break;
            case EXIT:
                decideByWifiStats(filtered, scanned);
                break;
            case PRENTER:
            case ENTER:
            case ENTERR:
            case ENTERT:
            case ENTERI:
            case INTERSOON:
            case TRANSOON:
                checkWifiConfirm(filtered, scanned);
                break;
        }
    }

    private void decideFirstWifi(List<ScanResult> results, boolean scanned) {
        decideByWifiStats(results, scanned);
    }

    private void setScanPhase(ScanState phase) {
        scanPhase = phase;

        LogOverlay.updateScanningState(phase);
    }

    /**
     * Stores the delay for the early-result comparison in handleScanResults; a delay of zero or
     * less starts the scan at once, and removing the pending message keeps at most one scheduled
     * scan.
     */
    private void scheduleScanAfter(long delay) {
        scanDelay = delay;

        removeMessages(MSG_SCAN_START);

        if (delay > 0) {
            sendMessageDelayed(MSG_SCAN_START, delay);
        } else {
            sendEmptyMessage(MSG_SCAN_START);
        }
    }

    private void scheduleScan() {
        removeMessages(MSG_SCAN_START);

        scheduleScanAfter(-1L);
    }

    /**
     * Start sequence on the tracker thread. Preferences are cleared before changeState writes
     * START to them; the scan loop, cell loop, GPS and enter timeout are then all started, and a
     * wake lock is taken.
     */
    private void handleStart() {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("handleMessageStart");
        }

        wifiOn = wifiManager.isWifiEnabled();

        startTime = Calendar.getInstance().getTimeInMillis();

        ScanSession.start(appContext);

        LogOverlay.setup(appContext);
        LogOverlay.show(false);

        registerReceivers();

        checkLocationMode();

        if (AppInfo.isLoggingEnabled()) {
            LogOverlay.showRouteInfo(routeInfo);
            LogOverlay.showConfig(exitMode, destinations);
        }

        // Checks routeInfo for null before reading its route points.
        if (routeInfo != null && routeInfo.routePoints.size() > 0) {
            AnalyticsManager.logEvent("subway_alarm_start_with_route");
        }

        AppPreferences.clear();

        changeState(AlarmState.START);

        setScanPhase(ScanState.IDLE);
        setWifiBand(AppPreferences.getWifiBand());

        startGps(3000L);

        scheduleScan();

        requestCellScan();

        scheduleEnterTimeout();

        if (destinations != null) {
            if (destinations.stationCodes != null && destinations.stationName != null) {
                AnalyticsManager.logEventWithParams("subway_alarm_start", "param_station_codes", TextUtils.join(",", destinations.stationCodes), "param_station_name", destinations.stationName);
            } else {
                AnalyticsManager.logEvent("subway_alarm_start");
            }

            AnalyticsTracker.begin(destinations.sessionId);
        }

        WakeLockHelper.acquire(appContext);
    }

    /**
     * Non-positive delay, so scheduleCellScan posts the cell check at once.
     */
    private void requestCellScan() {
        scheduleCellScan(-1L);
    }

    /**
     * Removes any pending cell check first, so at most one is queued.
     */
    private void scheduleCellScan(long delay) {
        removeMessages(MSG_CELL_UPDATE);

        if (delay > 0) {
            sendMessageDelayed(MSG_CELL_UPDATE, delay);
        } else {
            sendEmptyMessage(MSG_CELL_UPDATE);
        }
    }

    /**
     * One step of the cell polling loop, run only while the alarm state is START. It reschedules
     * itself at the cell scan interval, so after arrival or cancel it stops until a cell-location
     * change requests a check again.
     */
    private void handleCellScan() {
        if (alarmState == AlarmState.START) {
            CellIdentityLte cell = getRegisteredLteCell();

            if (AppInfo.isLoggingEnabled()) {
                logDebug("handleMessageCellScan " + cell);
            }

            if (cell != null) {
                decideByCell(cell);
            }

            if (AppInfo.isLoggingEnabled()) {
                LogOverlay.updateCellInfo(appContext, cell, cellCandidate);
            }

            scheduleCellScan(params.getCellScanInterval());
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("handleMessageCellScan (not started)");
            }
        }
    }

    /**
     * Replaces any pending end so the timeout always counts from the latest MONITOR entry.
     */
    private void scheduleMonitoringEnd() {
        cancelMonitoringEnd();

        postDelayed(monitorEndTask, params.getMonitoringTimeout());
    }

    /**
     * Replaces any pending timeout so it counts from the latest start or exit.
     */
    private void scheduleEnterTimeout() {
        cancelEnterTimeout();

        postDelayed(enterTimeoutTask, params.getEnterTimeout());
    }

    private void cancelMonitoringEnd() {
        removeCallbacks(monitorEndTask);
    }

    private void cancelEnterTimeout() {
        removeCallbacks(enterTimeoutTask);
    }

    /**
     * Wall-clock milliseconds; every timestamp and window in this class is compared against this
     * clock.
     */
    private long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns the route index of the item with this station code, or -1 if there is none.
     */
    private int routeIndexOf(String stationCode) {
        if (routeInfo != null && routeInfo.routePoints.size() > 0) {
            for (AlarmItem ai : routeInfo.routePoints) {
                if (TextUtils.equals(ai.stationExCode, stationCode)) {
                    return ai.routeIndex;
                }
            }
        }

        return -1;
    }

    /**
     * Posts the transfer-soon task when the route point after routeIndex is a transfer (type 1),
     * or the intermediate-soon task when it is the intermediate point.
     */
    private void postRouteSoon(int routeIndex, long delay) {
        // A route index of 0 or more implies a route. Only the transfer case stores nextRouteStop;
        // the intermediate task reads the route's indexInter itself.
        if (routeIndex >= 0 && routeIndex + 1 < routeInfo.routePoints.size()) {
            AlarmItem next = routeInfo.routePoints.get(routeIndex + 1);
            if (next.pointType == 1) {
                nextRouteStop = next;
                removeCallbacks(transSoonTask);
                postDelayed(transSoonTask, delay);
            } else if (next.pointType == 2) {
                removeCallbacks(interSoonTask);
                postDelayed(interSoonTask, delay);
            }
        }
    }

    /**
     * Rebuilds the geofence list around the station: only its own entry is kept, then GPS-enabled
     * same-name stations and next stations, in both directions, are added once each. It returns
     * true when any such station exists or the station itself uses GPS.
     */
    private boolean checkNeedGps(StationModel station) {
        boolean needs = false;

        List<NextLink> nextLinks = null;

        if (stationConnected) {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("check need gps by hardly next station");
            }

            // No previous station is passed, so next stations in both directions are considered.
            nextLinks = findNextStations(recentStations[0], null);
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("check need gps by weakly next station");
            }

            nextLinks = findWeaklyNextStations(recentStations[0], null);
        }

        removeGeofencesExcept(station);

        List<StationModel> transfers = StationDatabase.getInstance().findStationsByNameAndExCode(destinations.regionCode, station.stationName, station.stationCode);

        if (transfers != null && transfers.size() > 0) {
            for (StationModel transfer : transfers) {
                if (transfer.isGpsEnabled()) {
                    if (!isGeofenced(transfer)) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("add geofence regionCode=" + transfer.regionCode + ", stExCode=" + transfer.stationCode + " stName=" + transfer.stationName + " line=" + transfer.lineCode);
                        }

                        addGeofence(transfer);
                    }

                    needs = true;
                }
            }
        }

        if (nextLinks != null && nextLinks.size() > 0) {
            for (NextLink nextLink : nextLinks) {
                StationModel nextStation = StationDatabase.getInstance().findStationByCodes(nextLink.regionCode, nextLink.nextStationCode);

                if (nextStation.isGpsEnabled()) {
                    if (!isGeofenced(nextStation)) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("add geofence regionCode=" + nextStation.regionCode + ", stExCode=" + nextStation.stationCode + " stName=" + nextStation.stationName + " line=" + nextStation.lineCode);
                        }

                        addGeofence(nextStation);
                    }

                    needs = true;
                }
            }
        }

        logDebug("isNeedGPSUpdate " + needs + " " + station.isGpsEnabled());

        if (needs || station.isGpsEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing if GPS is already on, so a second call never changes the interval. Each start
     * resets the fix count so the first fixes are discarded again; updates are high accuracy, at
     * least 2 s apart, 5 m displacement, batched up to 5 s, and delivered on the tracker's looper.
     */
    @SuppressLint("MissingPermission")
    private void startGps(long interval) {
        if (!gpsActive) {
            gpsActive = true;

            gpsCount = 0;

            if (AppInfo.isLoggingEnabled()) {
                logDebug("start gps update");
            }

            AnalyticsTracker.log(destinations, "start gps");

            LocationRequest request = new LocationRequest();
            request.setInterval(interval)
                    .setFastestInterval(2000L)
                    .setMaxWaitTime(5000L)
                    .setSmallestDisplacement(5.0f)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationClient.requestLocationUpdates(request, locationCallback, getHandler().getLooper());

            LogOverlay.showGpsStatus("GPS RUNNING");
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("gps already running");
            }
        }

        if (AppInfo.isLoggingEnabled()) {
            LogOverlay.showGeofences(geofences);
        }
    }

    /**
     * Stopping also clears the geofences, so distances start empty on the next start.
     */
    @SuppressLint("MissingPermission")
    private void stopGps() {
        if (gpsActive) {
            gpsActive = false;

            if (AppInfo.isLoggingEnabled()) {
                logDebug("stop gps update");
            }

            AnalyticsTracker.log(destinations, "stop gps");

            locationClient.removeLocationUpdates(locationCallback);

            clearGeofences();

            LogOverlay.showGpsStatus("GPS IDLE");
        }

        if (AppInfo.isLoggingEnabled()) {
            LogOverlay.showGeofences(geofences);
        }
    }

    /**
     * Non-GSM locations leave area and cell id at -1.
     */
    private void updateCellLocation(CellLocation location) {
        GsmCellLocation gsmLocation = toGsmLocation(location);

        cellSnapshot.lac = gsmLocation != null ? gsmLocation.getLac() : -1;
        cellSnapshot.cid = gsmLocation != null ? gsmLocation.getCid() : -1;

        if (AppInfo.isLoggingEnabled()) {
            logDebug("updateCellLocation " + cellSnapshot.lac + " " + cellSnapshot.cid);
        }
    }

    /**
     * A location of another type fails the cast and yields null.
     */
    private static GsmCellLocation toGsmLocation(CellLocation location) {
        try {
            return (GsmCellLocation) location;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Splits the operator numeric string into a three-digit country code and the rest; example
     * "12345" gives "123" and "45". Null or shorter than three characters gives empty strings.
     */
    private void updateServiceState(String operator) {
        cellSnapshot.mcc = operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
        cellSnapshot.mnc = operator != null && operator.length() >= 3 ? operator.substring(3) : "";

        if (AppInfo.isLoggingEnabled()) {
            logDebug("updateServiceState " + cellSnapshot.mcc + " " + cellSnapshot.mnc);
        }
    }

    /**
     * First registered LTE cell in the telephony list; null when none is registered or only other
     * radio types are, so those cells never drive cell decisions.
     */
    public CellIdentityLte getRegisteredLteCell() {
        if (telephonyManager != null) {
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();

            if (cellInfos != null) {
                for (CellInfo cellInfo : cellInfos) {
                    if (cellInfo.isRegistered()) {
                        if (cellInfo instanceof CellInfoLte) {
                            return ((CellInfoLte) cellInfo).getCellIdentity();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Only below API 26, through reflection on the Wi-Fi service's band methods, and only when
     * dual band is reported; any failure is logged and ignored.
     */
    private void setWifiBand(int band) {
        if (Build.VERSION.SDK_INT < 26) {
            try {
                Class<?> wifi = Class.forName("android.net.wifi.WifiManager");
                Method isDualBandSupported = wifi.getDeclaredMethod("isDualBandSupported");

                if ((Boolean) isDualBandSupported.invoke(wifiManager)) {
                    Method setFrequencyBand = wifi.getDeclaredMethod("setFrequencyBand", int.class, boolean.class);
                    setFrequencyBand.invoke(wifiManager, band, false);

                    LogOverlay.updateWifiBand(band);
                }
            } catch (Throwable t) {
                Logger.logException(TAG, t);
            }
        }
    }

    /**
     * Scheduled only when the network is Wi-Fi at this moment; re-posting replaces a pending test,
     * so the latest event's delay wins.
     */
    private void startSpeedTest(long delay) {
        if (NetworkState.getNetworkType(appContext) == NetworkState.NetworkType.WIFI) {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("startSpeedTest" + " after " + delay);
                LogOverlay.appendEngineLog("speedTest" + " after " + delay / 1000L + "s", Color.BLUE);
            }

            Handler h = getHandler();

            if (h != null) {
                h.removeCallbacks(speedTestTask);
                h.postDelayed(speedTestTask, delay);
            }
        }
    }

    /**
     * Handles one GPS fix. The first fixes after each start are discarded; after that, the fix
     * drives geofence enter and exit while the alarm state is START and no arrival has been
     * raised.
     */
    private void handleGpsUpdate(Location loc) {
        if (AppInfo.isLoggingEnabled()) {
            logDebug("update gps lat=" + loc.getLatitude() + ", long=" + loc.getLongitude() + " " + loc.getSpeed() + " " + loc.getAccuracy() + " " + gpsCount);
        }

        // Pre-increment: with a discard count of 2, the first two fixes are dropped and the third
        // is used.
        if (++gpsCount <= params.getGpsDiscardCount()) {
            logDebug("discard gps");
            LogOverlay.appendEngineLog("discard gps", Color.YELLOW);
            return;
        }

        lastLocation = loc;

        if (alarmState == AlarmState.START) {
            if (eventState != StationEvent.ARRIVAL && eventState != StationEvent.DESTSOON) {
                // Before any station is known, the GPS-enabled station nearest the fix becomes a
                // geofence, so the start station can be entered by GPS.
                if (lastStation == null) {
                    StationModel station = StationDatabase.getInstance().findStationByLocation(loc.getLatitude(), loc.getLongitude());

                    if (station != null && station.isGpsEnabled() && !isGeofenced(station)) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("Geofence - Success locating the start station, regionCode=" + station.regionCode + ", stExCode=" + station.stationCode + " stName=" + station.stationName);
                        }

                        addGeofence(station);
                    }
                }

                checkGpsGeofence(loc.getLatitude(), loc.getLongitude());
            }
        }

        LogOverlay.appendEngineLog("[gps]lat=" + loc.getLatitude(), Color.YELLOW);
        LogOverlay.appendEngineLog("long=" + loc.getLongitude(), Color.YELLOW);
    }

    /**
     * Refreshes all geofence distances, then either tries an enter (NONE or EXIT) or, for a
     * GPS-entered station, checks whether the rider left its radius.
     */
    private void checkGpsGeofence(double latitude, double longitude) {
        updateGeofenceDistances(latitude, longitude);

        switch (eventState) {
            case NONE:
            case EXIT:
                checkGeofence();
                break;
            case PRENTER:
            case INTERSOON:
            case TRANSOON:
            case ENTER:
            case ENTERR:
            case ENTERT:
            case ENTERI:
                // Only GPS-entered stations are exited by GPS; the distance to the active record
                // is recomputed here directly, so the check does not depend on the record still
                // being in the list.
                if (currentStation.getSource() == LocationSource.GPS &&
                        activeGeofence != null) {
                    Location loc = new Location("current");
                    loc.setLatitude(latitude);
                    loc.setLongitude(longitude);

                    StationModel station = activeGeofence.getStation();
                    if (station != null) {
                        Location stationLoc = new Location(station.stationCode);
                        stationLoc.setLatitude(station.latitude);
                        stationLoc.setLongitude(station.longitude);

                        activeGeofence.setDistance(loc.distanceTo(stationLoc));
                    }

                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("current geo fence " + activeGeofence);
                    }

                    if (activeGeofence.getDistance() > params.getGeofenceRadius()) {
                        changeEvent(StationEvent.EXIT, currentStation);
                    } else {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("not exit geo fence " + activeGeofence);
                            LogOverlay.appendEngineLog("not exit geo fence " + activeGeofence.getStation().stationName, Color.YELLOW);
                        }
                    }
                } else {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("not gps enter state " + currentStation);
                    }
                }

                break;
        }
    }

    /**
     * Recomputes each geofence's distance to the fix and sorts nearest first; checkGeofence relies
     * on index 0 being the nearest.
     */
    private void updateGeofenceDistances(double latitude, double longitude) {
        if (geofences.size() > 0) {
            Location loc = new Location("current");
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);

            for (StationDistance geofence : geofences) {
                StationModel station = geofence.getStation();
                if (station != null) {
                    Location stationLoc = new Location(station.stationCode);
                    stationLoc.setLatitude(station.latitude);
                    stationLoc.setLongitude(station.longitude);

                    geofence.setDistance(loc.distanceTo(stationLoc));
                }
            }

            // nearest geofence first
            Collections.sort(geofences, new Comparator<StationDistance>() {
                @Override
                public int compare(StationDistance lhs, StationDistance rhs) {
                    if (lhs.getDistance() < rhs.getDistance()) {
                        return -1;
                    } else if (lhs.getDistance() > rhs.getDistance()) {
                        return 1;
                    }

                    return 0;
                }
            });

            if (AppInfo.isLoggingEnabled()) {
                printGeofences();
                LogOverlay.showGeofences(geofences);
            }
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("there is no geofence");
            }
        }
    }

    /**
     * Enters the nearest geofence when it lies within the radius, passes the same-station and
     * same-name window checks, and on a connected trip is both line-adjacent and reachable since
     * the last enter.
     */
    private void checkGeofence() {
        if (geofences.size() > 0) {
            StationDistance nearest = geofences.get(0);

            // A distance of -1 is treated as not measured yet.
            if (nearest.getDistance() != -1 && nearest.getDistance() < params.getGeofenceRadius()) {
                StationModel target = nearest.getStation();
                if (!isGpsAllowed(target.stationCode, target.stationName)) {
                    if (AppInfo.isLoggingEnabled()) {
                        logDebug("not allowed gps st");
                        LogOverlay.appendEngineLog("not allowed gps st " + target.stationName, Color.YELLOW);
                    }

                    return;
                }

                if (stationConnected) {
                    if (!isHardlyNextStation(target.stationCode)) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("not hardly gps st ");
                            LogOverlay.appendEngineLog("[G]not hardly [" + target.lineCode + "]" + target.stationName, Color.RED);
                        }

                        return;
                    }

                    if (!isStationAvailable(target, Calendar.getInstance().getTimeInMillis(), "GPS")) {
                        if (AppInfo.isLoggingEnabled()) {
                            logDebug("not avail gps st");
                            LogOverlay.appendEngineLog("[G]not avail [" + target.lineCode + "]" + target.stationName, Color.RED);
                        }

                        return;
                    }
                }

                TrackingSession st = new TrackingSession(target.regionCode, target.stationCode, target.stationName, target.lineCode);
                st.setSource(LocationSource.GPS);

                if (AppInfo.isLoggingEnabled()) {
                    logDebug("geofence enter : " + target);
                }

                // Stored before the enter so the GPS exit check has a record to measure against.
                activeGeofence = nearest;

                enterStation(st);
            }
        } else {
            if (AppInfo.isLoggingEnabled()) {
                logDebug("there is no geofence");
            }
        }
    }

    /**
     * True when `to` appears among the links of `from` in the destination region.
     */
    private boolean isConnectedTo(StationModel to, StationModel from) {
        for (NextLink nextLink : StationDatabase.getInstance().getStationLines(destinations.regionCode, from.stationCode, from.lineCode)) {
            if (TextUtils.equals(nextLink.nextStationCode, to.stationCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Callbacks made from the tracker thread; the boolean parameters are true when the event came
     * from a timed soon task or a cell-based destination, rather than a direct detection.
     */
    public interface StationListener {
        void onEnter(StationModel st);

        void onEnterRetry(StationModel st);

        void onEnterOther(StationModel st);

        void onExit(StationModel st);

        void onArrival(StationModel st, boolean soon);

        void onTransfer(StationModel st, boolean soon);

        void onIntermediate(StationModel st, boolean soon);

        void onEnterTimeout();

        void onLocationOff();
    }

    /**
     * Debug-only dumps of the route, geofences, matched candidates and raw scans; callers only use
     * them when logging is enabled.
     */
    private void printRouteInfo(AlarmList items) {
        if (items != null) {
            String t = "[printRouteInfo]\n";

            for (AlarmItem item : items.routePoints) {
                t = t + item + "\n";
            }

            logDebug(t);
            logDebug("[printRouteInfo]");
        } else {
            logWarn("[noRouteInfo]");
        }
    }

    private void printGeofences() {
        if (geofences != null) {
            String t = "[printGeofences]\n";

            for (StationDistance st : geofences) {
                t = t + st + "\n";
            }

            logDebug(t + "[endGeofences]");
        }
    }

    private void printCandidates(List<ScanResult> results) {
        if (results != null) {
            String t = "[printCandidates]\n";

            for (ScanResult result : results) {
                WifiCandidate wc = StationDatabase.getInstance().findWifiStation(result.BSSID);
                t = t + ScanResultFormat.format(result) + "@" + wc.toString() + "\n";
            }

            logDebug(t);
            logDebug("[endCandidates]");
        }
    }

    private void printScanResults(List<ScanResult> results) {
        if (results != null) {
            String t = "[printScanResult]\n";

            for (ScanResult result : results) {
                t = t + ScanResultFormat.format(result) + "\n";
            }

            logDebug(t);
            logDebug("[endScanResult]");
        }
    }

    /**
     * Every log line is prefixed with statusTag, so each message shows the tracker state it was
     * written in.
     */
    private void logError(String s) {
        Logger.error(TAG, statusTag() + " " + s);
    }

    private void logDebug(String s) {
        Logger.debug(TAG, statusTag() + " " + s);
    }

    private void logWarn(String s) {
        Logger.warn(TAG, statusTag() + " " + s);
    }

    private String onOffText(boolean flag) {
        return flag ? "ON" : "OFF";
    }

    private Intent createCantEnterIntent() {
        final Intent intent = new Intent();
        intent.setAction("io.solmedor.subwayalarm.action.subway.cantenter");

        return intent;
    }

    /**
     * Compact state summary: alarm state, Wi-Fi flag, location mode and scan phase, scan attempts,
     * GPS and connected flags, destination name and the current event with its session.
     */
    private String statusTag() {
        return "[" + alarmState.name()
                + "|W:" + onOffText(wifiOn)
                + "|" + locationMode + "/" + scanPhase
                + "|"
                + scanAttempts
                + "/G:" + onOffText(gpsActive)
                + "/CS:" + onOffText(stationConnected)
                + "/D:" + (destinations != null ? destinations.stationName : "NONE")
                + "/" + eventState + "@" + currentStation + "]";
    }

    /**
     * Appends the event under the list lock, persists the whole list to preferences and sends it
     * as a local broadcast.
     */
    private void putEvent(StationModel st, StationEvent event) {
        logDebug("put event " + st + " " + event);

        StationEventModel mdl = StationEventModel.create(st, event);

        synchronized (stationEvents) {
            stationEvents.add(mdl);
        }

        AppPreferences.setStationEvents(stationEvents);

        LocalBroadcastManager.getInstance(appContext).sendBroadcast(createEventIntent(mdl));
    }
}
