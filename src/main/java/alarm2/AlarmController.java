/*
 * Turns station events from a StationTracker into notifications, sounds and vibrations, and ends
 * those alarms on user request, on screen-off or by a timer. The tracker calls the listener
 * methods, and each one shows a notification through AlarmNotifier. For arrival, transfer and
 * intermediate stations, the listener also posts startAlarm one second later on the main-thread
 * handler. startAlarm records the alarm type and the active flag; the screen receiver, the
 * auto-off timer and the user-off methods read them to pick the matching way to end the alarm.
 * AlarmService calls startTracking first and stop last, and stop unregisters the screen receiver
 * and drops every pending task.
 */
package alarm2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import app.core.AppPreferences;
import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import alarm.StationEvent;
import alarm.StationTracker;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationEventModel;
import io.solmedor.subwayalarm.model.StationModel;
import device.DeviceInfo;

import java.util.List;

public class AlarmController implements StationTracker.StationListener {
    private static String TAG = "h";
    private Context context;
    private Ringtone ringtone;
    private AlarmService service;
    private StationTracker tracker;
    private AlarmNotifier notifier;
    private Vibrator vibrator;
    private Handler handler;
    /**
     * True from startAlarm until closeAlarm; the screen receiver and the auto-off timer act only
     * while it is set.
     */
    private boolean alarmActive;
    /**
     * Alarm kind: -1 when none is active, 0 from onArrival, 1 from onTransfer, 2 from
     * onIntermediate and 3 from onEnterTimeout; it picks the user-off method that ends the alarm.
     */
    private int alarmType;
    private String title;
    /**
     * Marks only the auto-off timer, so startAlarm can drop that timer with
     * removeCallbacksAndMessages(autoOffToken) while the delayed starts and ringtone stops, posted
     * without a token, stay queued.
     */
    private final Object autoOffToken = new Object();
    // When the screen goes off during an active alarm, repeat it in infinite mode or turn it off otherwise.
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppInfo.isLoggingEnabled())
                Logger.debug(AlarmController.TAG, "onReceive " + intent.getAction());
            // The SCREEN_ON check adds nothing, since the action must already equal SCREEN_OFF.
            if (!TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON) &&
                    TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF) &&
                    AlarmController.this.alarmActive) {
                // In infinite mode startAlarm runs again with the same type, which restarts the
                // ringtone and the looping vibration; otherwise the type picks the same turn-off
                // path the auto-off timer uses.
                if (AppPreferences.isAlarmDestinationInfinite()) {
                    AlarmController.this.startAlarm(AlarmController.this.alarmType);
                } else if (AlarmController.this.alarmType == 1) {
                    AlarmController.this.userOffTransferAlarm();
                } else if (AlarmController.this.alarmType == 2) {
                    AlarmController.this.userOffInterAlarm();
                } else if (AlarmController.this.alarmType == 3) {
                    AlarmController.this.userOffErrorAlarm();
                } else {
                    AlarmController.this.userOffAlarm();
                }
            }
        }
    };

    public AlarmController(AlarmService alarmService) {
        // A handler of its own, so that turning off, cancelling and stopping can drop this
        // controller's pending tasks.
        this.handler = new Handler(Looper.getMainLooper());
        this.alarmActive = false;
        this.alarmType = -1;
        this.title = "";
        this.context = alarmService.getApplicationContext();
        this.service = alarmService;
        this.tracker = new StationTracker(this.context, this);
        this.notifier = new AlarmNotifier(alarmService);
        this.vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.title = this.context.getString(R.string.app_name2);
    }

    private void stopVibration() {
        if (this.vibrator != null)
            this.vibrator.cancel();
    }

    /**
     * Stops sound and vibration and resets the type to -1 and the flag to false; callers that pass
     * false show another notification themselves right after, or keep the current one.
     */
    private void closeAlarm(boolean clearNotification) {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "closeAlarm " + clearNotification);
        if (clearNotification)
            this.notifier.clearNotification();
        stopRingtone();
        stopVibration();
        this.alarmType = -1;
        this.alarmActive = false;
    }

    /**
     * Plays the default alarm ringtone. A positive duration posts a stop after that many
     * milliseconds; -1 from infinite mode lets it play until stopRingtone runs from closeAlarm or
     * from the next playRingtone.
     */
    private void playRingtone(long duration) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        boolean headset = DeviceInfo.isHeadsetConnected(this.context);
        boolean bluetooth = DeviceInfo.isBluetoothConnected();
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "playRingtone " + headset + " " + bluetooth);
        // A ringtone still playing is stopped before the field is replaced with the new one.
        stopRingtone();
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // With headphones connected the sound goes to the media route, otherwise it plays as
            // an alarm.
            if (headset || bluetooth) {
                builder.setUsage(AudioAttributes.USAGE_MEDIA);
            } else {
                builder.setUsage(AudioAttributes.USAGE_ALARM);
            }
            AudioAttributes audioAttributes = builder.build();
            this.ringtone = RingtoneManager.getRingtone(this.context, uri);
            this.ringtone.setAudioAttributes(audioAttributes);
            this.ringtone.play();
        } else {
            this.ringtone = RingtoneManager.getRingtone(this.context, uri);
            if (headset || bluetooth) {
                // The same choice as the usages above, for older APIs.
                this.ringtone.setStreamType(AudioManager.STREAM_MUSIC);
            } else {
                this.ringtone.setStreamType(AudioManager.STREAM_ALARM);
            }
            this.ringtone.play();
        }
        // Posted without a token, so only the calls that clear the whole handler with null drop
        // this stop.
        if (duration > 0L)
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    AlarmController.this.stopRingtone();
                }
            }
                    , duration);
    }

    /**
     * Builds a waveform of off/on pairs that starts with the off gap; devices without a vibrator
     * get nothing. With repeat, the two-entry pattern loops until cancelled. Otherwise count pairs
     * play once: count 20 with 600 ms on and 200 ms off gives 40 entries lasting 20 × 800 = 16000
     * ms, the same as the finite ringtone duration.
     */
    private void vibratePattern(long onMillis, long offMillis, int count, boolean repeat) {
        if (this.vibrator.hasVibrator()) {
            if (repeat) {
                long[] pattern = { offMillis, onMillis };
                if (Build.VERSION.SDK_INT >= 26) {
                    this.vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                } else {
                    this.vibrator.vibrate(pattern, 0);
                }
            } else {
                // Two entries per pulse; length is even and index steps by 2, so pattern[index +
                // 1] always stays in range.
                int length = count * 2;
                long[] pattern = new long[length];
                int index = 0;
                while (index < length) {
                    pattern[index] = offMillis;
                    pattern[index + 1] = onMillis;
                    index += 2;
                }
                // Repeat index -1 plays the waveform once, where 0 in the branch above loops back
                // to its start.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    this.vibrator.vibrate(pattern, -1);
                }
            }
        }
    }

    private void startMainActivity() {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "startActivityIfSettingOn " + AppPreferences.isAlarmDestinationShowApp());
        if (AppPreferences.isAlarmDestinationShowApp()) {
            Intent intent = new Intent(this.context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Starts the main alarm of the given type, using the sound and vibration choices from the
     * preferences. In finite mode the ringtone stops after 16000 ms, the vibration plays 20
     * pulses, and the auto-off timer fires 16000 + 3000 = 19000 ms of uptime after the start.
     * Infinite mode uses duration -1, a looping vibration and no timer.
     */
    private void startAlarm(int type) {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "startAlarm " + type);
        this.alarmType = type;
        boolean infinite = false;
        long duration = 16000L;
        if (AppPreferences.isAlarmDestinationInfinite()) {
            infinite = true;
            duration = -1L;
        }
        switch (AppPreferences.getAlarmDestination()) {
            case ALL:
                playRingtone(duration);
                vibratePattern(600L, 200L, 20, infinite);
                break;
            case SOUND_ONLY:
                playRingtone(duration);
                break;
            case VIBRATE_ONLY:
                vibratePattern(600L, 200L, 20, infinite);
                break;
            // With neither sound nor vibration chosen, the alarm still counts as active and still
            // gets the auto-off timer.
            default:
                break;
        }
        this.alarmActive = true;
        // A finite alarm is turned off automatically shortly after it has finished. The timer of an
        // earlier alarm is dropped first, so that it cannot turn off this one.
        this.handler.removeCallbacksAndMessages(this.autoOffToken);
        if (!infinite)
            this.handler.postAtTime(new Runnable() {
                public void run() {
                    if (AlarmController.this.alarmActive) {
                        if (AppInfo.isLoggingEnabled())
                            Logger.debug(AlarmController.TAG, "auto off alarm " + AlarmController.this.alarmType);
                        if (AlarmController.this.alarmType == 1) {
                            AlarmController.this.userOffTransferAlarm();
                        } else if (AlarmController.this.alarmType == 2) {
                            AlarmController.this.userOffInterAlarm();
                        } else if (AlarmController.this.alarmType == 3) {
                            AlarmController.this.userOffErrorAlarm();
                        } else {
                            AlarmController.this.userOffAlarm();
                        }
                    }
                }
            }, this.autoOffToken, SystemClock.uptimeMillis() + 3000L + duration);
    }

    /**
     * Short alert: interval 350 × 6 repeats gives 2100 ms of ringtone, which matches six pulses of
     * 300 ms on and 50 ms off. It sets neither the type nor the active flag, so the screen
     * receiver and the auto-off timer ignore it.
     */
    private void startPrevAlert() {
        long interval = 350L;
        int repeats = 6;
        long duration = interval * repeats;
        switch (AppPreferences.getAlarmPrevDestination()) {
            case ALL:
                playRingtone(duration);
                vibratePattern(300L, 50L, repeats, false);
                break;
            case SOUND_ONLY:
                playRingtone(duration);
                break;
            case VIBRATE_ONLY:
                vibratePattern(300L, 50L, repeats, false);
                break;
            default:
                break;
        }
    }

    /**
     * Ends only transfer and intermediate alarms when the tracker reports a new station;
     * destination and timeout alarms keep sounding. The notification is kept because every caller
     * shows a new one right after.
     */
    private void cancelAlarmIfActive() {
        if (this.alarmActive) {
            if (this.alarmType == 1 || this.alarmType == 2)
                closeAlarm(false);
        }
    }

    private void stopRingtone() {
        if (this.ringtone != null && this.ringtone.isPlaying())
            this.ringtone.stop();
    }

    @Override
    public void onArrival(StationModel station, boolean soon) {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onEnterDestination " + station);
        this.notifier.showArrivalNotification(this.title, station, soon);
        // The alarm starts 1 s after the notification is shown, unless the user turns it off or
        // cancels, or the service stops, within that second.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                AlarmController.this.startAlarm(0);
            }
        }, 1000L);
        startMainActivity();
    }

    public void onConfigChanged() {
        if (this.tracker != null)
            this.tracker.initConfig();
    }

    @Override
    public void onEnter(StationModel station) {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onEnterStation " + station);
        cancelAlarmIfActive();
        this.notifier.showStationNotification(this.title, station, true);
    }

    @Override
    public void onEnterOther(StationModel station) {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onEnterPrevDestination " + station);
        this.notifier.showPrevDestinationNotification(this.title, station);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                AlarmController.this.startPrevAlert();
            }
        }, 1000L);
    }

    @Override
    public void onEnterRetry(StationModel station) {}

    @Override
    public void onEnterTimeout() {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onEnterTimeout");
        this.notifier.showTimeoutNotification(this.title, 3);
        startAlarm(3);
    }

    @Override
    public void onExit(StationModel station) {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onExitStation " + station);
        cancelAlarmIfActive();
        this.notifier.showStationNotification(this.title, station, false);
    }

    @Override
    public void onIntermediate(StationModel station, boolean soon) {
        cancelAlarmIfActive();
        this.notifier.showIntermediateNotification(station, soon);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                AlarmController.this.startAlarm(2);
            }
        }, 1000L);
        startMainActivity();
    }

    @Override
    public void onLocationOff() {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "onLocationOff");
        this.notifier.showStatusNotification(2, this.title, this.context.getString(R.string.location_turned_off), true, true);
        AlarmService.stop(this.context);
    }

    @Override
    public void onTransfer(StationModel station, boolean soon) {
        cancelAlarmIfActive();
        this.notifier.showTransferNotification(station, soon);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                AlarmController.this.startAlarm(1);
            }
        }, 1000L);
        startMainActivity();
    }

    /**
     * Drops every pending alarm start, ringtone stop and auto-off timer, clears the notification
     * and then lets the tracker cancel the arrival.
     */
    public void onUserCancel() {
        this.handler.removeCallbacksAndMessages(null);
        closeAlarm(true);
        this.tracker.cancelArrival();
    }

    public void startTracking(List<StationModel> stations) {
        Logger.debug(TAG, "start()");
        // A second start of the running service (a restart from the system or a notification)
        // keeps the tracker that runs; the tracker's handler exists once it has started.
        if (this.tracker.getHandler() != null)
            return;
        this.tracker.startWithStations(stations);
        this.notifier.showStatusNotification(1, this.context.getString(R.string.app_name2), this.context.getString(R.string.station_searching), false, false);
        // The screen receiver is registered only on a first start, after the tracker has begun.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(this.screenReceiver, intentFilter);
    }

    /**
     * Ends tracking, drops every pending task and closes any alarm together with its notification.
     */
    public void stop() {
        Logger.debug(TAG, "stop()");
        this.tracker.stop();
        this.handler.removeCallbacksAndMessages(null);
        closeAlarm(true);
        // stop can run without startTracking having registered the receiver, for example when no
        // start intent with stations ever arrived; the IllegalArgumentException that unregistering
        // then throws is ignored.
        try {
            this.context.unregisterReceiver(this.screenReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

    /**
     * Ends destination alarms (type 0) and any type outside 1 to 3; unlike the other user-off
     * methods, it also drops every pending handler task.
     */
    public void userOffAlarm() {
        this.handler.removeCallbacksAndMessages(null);
        closeAlarm(true);
        this.tracker.turnOffDestinationAlarm();
    }

    /**
     * Ends the timeout alarm of type 3, clears its notification and tells the tracker.
     */
    public void userOffErrorAlarm() {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "userOffErrorAlarm");
        closeAlarm(true);
        this.tracker.turnOffErrorAlarm();
    }

    /**
     * Keeps the alarm notification and then shows a station notification for the tracker's last
     * event instead.
     */
    public void userOffInterAlarm() {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "userOffInterAlarm");
        closeAlarm(false);
        this.tracker.turnOffInterAlarm();
        StationEventModel stationEventModel = this.tracker.lastStationEvent();
        // Nothing is shown when there is no last event, or when its region and station codes match
        // no station in the database.
        if (stationEventModel != null) {
            StationModel stationModel = StationDatabase.getInstance().findStationByCodes(stationEventModel.regionCode, stationEventModel.stationCode);
            // The third argument is true for the listed entering and soon events, as onEnter
            // passes it, and false for any other event, as onExit passes it.
            if (stationModel != null)
                if (StationEvent.matches(stationEventModel.event, StationEvent.ENTER) || StationEvent.matches(stationEventModel.event, StationEvent.PRENTER) || StationEvent.matches(stationEventModel.event, StationEvent.ENTERT) || StationEvent.matches(stationEventModel.event, StationEvent.ENTERR) || StationEvent.matches(stationEventModel.event, StationEvent.ENTERI) || StationEvent.matches(stationEventModel.event, StationEvent.INTERSOON) || StationEvent.matches(stationEventModel.event, StationEvent.TRANSOON)) {
                    this.notifier.showStationNotification(this.title, stationModel, true);
                } else {
                    this.notifier.showStationNotification(this.title, stationModel, false);
                }
        }
    }

    /**
     * Same steps as userOffInterAlarm, but it tells the tracker to turn off the transfer alarm.
     */
    public void userOffTransferAlarm() {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "userOffTransferAlarm");
        closeAlarm(false);
        this.tracker.turnOffTransferAlarm();
        StationEventModel stationEventModel = this.tracker.lastStationEvent();
        if (stationEventModel != null) {
            StationModel stationModel = StationDatabase.getInstance().findStationByCodes(stationEventModel.regionCode, stationEventModel.stationCode);
            if (stationModel != null)
                if (StationEvent.matches(stationEventModel.event, StationEvent.ENTER) || StationEvent.matches(stationEventModel.event, StationEvent.PRENTER) || StationEvent.matches(stationEventModel.event, StationEvent.ENTERT) || StationEvent.matches(stationEventModel.event, StationEvent.ENTERR) || StationEvent.matches(stationEventModel.event, StationEvent.ENTERI) || StationEvent.matches(stationEventModel.event, StationEvent.INTERSOON) || StationEvent.matches(stationEventModel.event, StationEvent.TRANSOON)) {
                    this.notifier.showStationNotification(this.title, stationModel, true);
                } else {
                    this.notifier.showStationNotification(this.title, stationModel, false);
                }
        }
    }
}
