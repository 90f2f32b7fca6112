/*
 * Builds every notification the alarm service shows and posts it through the system
 * NotificationManager. Each show method turns a station and a flag into a localized text, then
 * passes it through builder, which sets the tap action, priority and category. Alarm-style notices
 * also go through notifyAlarm, which adds a turn-off button whose broadcast action and request
 * code depend on the alarm type. The constructor creates the channel, so on API 26 and later the
 * notifier must exist before anything is posted.
 */
package alarm2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.core.AppPreferences;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;
import io.solmedor.subwayalarm.receiver.SubwayAlarmReceiver;

/**
 * Notifications of the alarm service. The station and alarm notifications replace one another
 * under one id, the id of the service's foreground notification. Alarm notifications carry a
 * "turn off" action that is broadcast to SubwayAlarmReceiver. The channel is silent: sound and
 * vibration come from AlarmController.
 */
public class AlarmNotifier {
    /**
     * Every builder uses this channel id; on API 26 and later its sound, vibration and importance
     * are fixed when first created, so changing them needs a new id.
     */
    private static final String CHANNEL_ID = "subway_alarm";
    /**
     * Shared by the alarm, station and previous-destination notices, so posting any of them
     * replaces whichever one is shown; clearNotification cancels only this id.
     */
    private static final int NOTIFICATION_ID = 1;

    private AlarmService service;
    private Context context;
    private NotificationManager manager;

    public AlarmNotifier(AlarmService service) {
        this.service = service;
        this.context = service.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; below that NotificationCompat ignores the
        // channel id and uses the builder's priority instead.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            // Once a channel exists, calling createNotificationChannel again with the same id does
            // not change its sound or vibration, so these lines only take effect on first
            // creation.
            channel.setSound(null, null);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
    }

    public void clearNotification() {
        // Only NOTIFICATION_ID is cancelled; auto-cancel status notices posted under their own id
        // stay until tapped.
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * A status that is not auto-cancelled becomes the service's foreground notification; an
     * auto-cancelled one (e.g. location turned off) is posted on its own so it stays after the
     * service stops.
     */
    public void showStatusNotification(int id, String title, String text, boolean alert, boolean autoCancel) {
        // Ongoing and auto-cancel are always opposite: autoCancel true gives a swipeable notice
        // removed on tap, false a pinned one.
        Notification notification = builder(title, text, alert)
                .setOngoing(!autoCancel)
                .setAutoCancel(autoCancel)
                .build();
        if (autoCancel) {
            manager.notify(id, notification);
        } else {
            // startForeground both shows the notice and keeps the service in the foreground;
            // calling it again with the same id updates the shown notice.
            service.startForeground(id, notification);
        }
    }

    public void showArrivalNotification(String title, StationModel station, boolean soon) {
        // soon picks one of two format strings, and the station name fills its argument.
        String text = context.getString(soon ? R.string.notification_arrival_soon : R.string.notification_arrival, station.stationName);
        // Type 0 falls to the default branch of offAction, so the button turns off the destination
        // alarm.
        notifyAlarm(title, text, 0);
    }

    public void showTransferNotification(StationModel station, boolean soon) {
        String text = context.getString(soon ? R.string.notification_transfer_soon : R.string.notification_transfer, station.stationName);
        // Type 1 selects the transfer turn-off action; the title is always the app name rather
        // than one the caller passes.
        notifyAlarm(context.getString(R.string.app_name2), text, 1);
    }

    public void showIntermediateNotification(StationModel station, boolean soon) {
        String text = context.getString(soon ? R.string.notification_intermediate_soon : R.string.notification_intermediate, station.stationName);
        // Type 2 selects the intermediate turn-off action.
        notifyAlarm(context.getString(R.string.app_name2), text, 2);
    }

    /**
     * type is the alarm type whose turn-off action the notification carries (3 for the error
     * alarm).
     */
    public void showTimeoutNotification(String title, int type) {
        // The type is used as given for both the action and the request code, so 3 gives the error
        // turn-off action.
        notifyAlarm(title, context.getString(R.string.notification_enter_timeout), type);
    }

    public void showStationNotification(String title, StationModel station, boolean enter) {
        String text = context.getString(enter ? R.string.notification_station_enter : R.string.notification_station_exit, station.stationName);
        // When the matching preference is off, alert is false, so builder sets low priority and
        // only-alert-once, and the update appears without sounding again.
        boolean alert = enter ? AppPreferences.isAlarmStationIn() : AppPreferences.isAlarmStationOut();
        // Posting under the shared id replaces any alarm notice shown, and its turn-off button
        // disappears with it.
        manager.notify(NOTIFICATION_ID, builder(title, text, alert).setOngoing(true).build());
    }

    public void showPrevDestinationNotification(String title, StationModel station) {
        String text = context.getString(R.string.notification_prev_destination, station.stationName);
        // Always posted as alerting, unlike station notices, which follow the preferences.
        manager.notify(NOTIFICATION_ID, builder(title, text, true).setOngoing(true).build());
    }

    private void notifyAlarm(String title, String text, int type) {
        Intent off = new Intent(context, SubwayAlarmReceiver.class);
        off.setAction(offAction(type));
        // The type is the request code, so each type keeps its own PendingIntent; types outside 1
        // to 3 share the default action but still differ by request code, for example 0 and 5.
        PendingIntent offIntent = PendingIntent.getBroadcast(context, type, off, pendingFlags());
        Notification notification = builder(title, text, true)
                .setOngoing(true)
                .addAction(0, context.getString(R.string.do_off_alarm), offIntent)
                .build();
        // Replaces whatever is shown under the shared id.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * The click actions SubwayAlarmReceiver handles: 1 transfer, 2 intermediate, 3 error, any
     * other type the destination alarm.
     */
    private static String offAction(int type) {
        switch (type) {
            case 1:
                return "io.solmedor.subwayalarm.action.transfer.alarm.off.clicked";
            case 2:
                return "io.solmedor.subwayalarm.action.inter.alarm.off.clicked";
            case 3:
                return "io.solmedor.subwayalarm.action.error.alarm.off.clicked";
            default:
                return "io.solmedor.subwayalarm.action.alarm.off.clicked";
        }
    }

    private NotificationCompat.Builder builder(String title, String text, boolean alert) {
        Intent open = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP reuses
        // MainActivity when it is already on top instead of stacking a second copy.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and the same intent each time, so all notifications share one
        // PendingIntent, updated in place by FLAG_UPDATE_CURRENT.
        PendingIntent content = PendingIntent.getActivity(context, 0, open, pendingFlags());
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_alarm)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(content)
                .setOnlyAlertOnce(!alert)
                .setPriority(alert ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW)
                .setCategory(alert ? NotificationCompat.CATEGORY_ALARM : NotificationCompat.CATEGORY_SERVICE);
    }

    private static int pendingFlags() {
        // FLAG_IMMUTABLE exists from API 23, and apps targeting Android 12 or later must state
        // mutability explicitly when creating a PendingIntent.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
