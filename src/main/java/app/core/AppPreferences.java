/*
 * Wraps the app's default SharedPreferences in static getters and setters for alarm settings,
 * permission flags, the saved route and station events, the last alarm state and display options.
 * init must run first: it stores the Context, which turns string resources into keys, and the
 * preferences object, and every other method dereferences both. Enums are stored by ordinal, and
 * routes and event lists as strings built by RouteSerializer; each setter edits one key and
 * commits with apply.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationEventModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import alarm.AlarmState;
import alarm.DismissReason;

import app.debug.Logger;
import app.settings.AlarmType;
import app.settings.City;
import app.settings.ExtendedAlarmType;
import app.settings.Language;

import app.station.AlarmList;

import serialization.RouteSerializer;

public class AppPreferences {
    /**
     * Null until init; every key lookup goes through context.getString, so any call before init
     * throws NullPointerException.
     */
    private static Context context;
    private static SharedPreferences preferences;

    /**
     * Defaults to true when the key has never been written; the station, permission and log flags
     * default to false instead.
     */
    public static boolean isAlarmDestinationInfinite() {
        return preferences.getBoolean(
                context.getString(R.string.key_alarm_destination_infinite), true);
    }

    public static boolean isAlarmDestinationShowApp() {
        return preferences.getBoolean(
                context.getString(R.string.key_alarm_destination_showapp), true);
    }

    public static boolean isAlarmStationIn() {
        return preferences.getBoolean(
                context.getString(R.string.key_alarm_station_in), false);
    }

    public static boolean isAlarmStationOut() {
        return preferences.getBoolean(
                context.getString(R.string.key_alarm_station_out), false);
    }

    public static boolean isDbValid() {
        return preferences.getBoolean(
                context.getString(R.string.key_db_valid), true);
    }

    public static boolean isBgPermissionResultReceived() {
        return preferences.getBoolean(
                context.getString(R.string.key_bg_permission_result_received), false);
    }

    public static boolean isPermissionResultReceived() {
        return preferences.getBoolean(
                context.getString(R.string.key_permission_result_received), false);
    }

    public static boolean isCellDetectEnabled() {
        return preferences.getBoolean(
                context.getString(R.string.key_cell_enable), true);
    }

    public static boolean isLogView() {
        return preferences.getBoolean(
                context.getString(R.string.key_logview), false);
    }

    /**
     * The int is an enum ordinal written by setAlarmDestination, so reordering AlarmType constants
     * changes what stored values mean, and an index outside values() throws
     * ArrayIndexOutOfBoundsException.
     */
    public static AlarmType getAlarmDestination() {
        return AlarmType.values()[preferences.getInt(
                context.getString(R.string.key_alarm_destination),
                AlarmType.VIBRATE_ONLY.ordinal())];
    }

    /**
     * The default is AlarmType's VIBRATE_ONLY ordinal but it indexes ExtendedAlarmType.values(),
     * so the order of both enums decides which constant an unset key yields.
     */
    public static ExtendedAlarmType getAlarmPrevDestination() {
        return ExtendedAlarmType.values()[preferences.getInt(
                context.getString(R.string.key_alarm_prev_destination),
                AlarmType.VIBRATE_ONLY.ordinal())];
    }

    /**
     * Returns an empty string until setAssetZipLastUpdateVersion has stored a value.
     */
    public static String getAssetZipLastUpdateVersion() {
        return preferences.getString(
                context.getString(R.string.asset_zip_last_update_version),
                "");
    }

    /**
     * An empty or missing value, including the empty string stored by clearCurrentRoute, gives
     * null rather than an empty route, so callers must check for null.
     */
    public static AlarmList getRouteInfo() {
        String routeStr = preferences.getString(
                context.getString(R.string.key_current_route),
                "");

        Logger.debug("CURRENT_ROUTE", "getCurrentRoute " + routeStr);

        if (!TextUtils.isEmpty(routeStr)) {
            return RouteSerializer.deserializeRoute(routeStr);
        }
        return null;
    }

    public static String getDestinationStationCode() {
        return preferences.getString(
                context.getString(R.string.key_destination_station_code),
                "");
    }

    /**
     * Unlike the int-backed enums, the exit mode is stored as a string of digits: "2" gives
     * DismissReason.values()[2], a missing key gives index 0, and non-digit text throws
     * NumberFormatException.
     */
    public static DismissReason getExitMode() {
        int index = Integer.valueOf(preferences.getString(
                context.getString(R.string.key_exit_mode),
                "0"));

        return DismissReason.values()[index];
    }

    /**
     * Read from the key that setAlarmState writes; IDLE when unset.
     */
    public static AlarmState getLastEngineState() {
        return AlarmState.values()[preferences.getInt(
                context.getString(R.string.key_last_engine_state),
                AlarmState.IDLE.ordinal())];
    }

    public static String getLastRegion() {
        return preferences.getString(
                context.getString(R.string.key_last_region),
                City.TOKYO.getCode());
    }

    /**
     * Unlike getRouteInfo, an empty value gives a new empty ArrayList rather than null.
     */
    public static List<StationEventModel> getLastStationEventList() {
        String eventListStr = preferences.getString(
                context.getString(R.string.key_last_station_event_list),
                "");

        if (!TextUtils.isEmpty(eventListStr)) {
            return RouteSerializer.deserializeStationEvents(eventListStr);
        }
        return new ArrayList<>();
    }

    /**
     * The default follows the device locale's language code, mapped through Language.fromCode, and
     * is read as an ordinal like the value setMapLanguage stores.
     */
    public static Language getMapLanguage() {
        return Language.values()[preferences.getInt(
                context.getString(R.string.key_map_language),
                Language.fromCode(Locale.getDefault().getLanguage()).ordinal())];
    }

    /**
     * Stored as a string and parsed, so a missing key gives 0 and non-numeric text throws
     * NumberFormatException.
     */
    public static int getWifiBand() {
        return Integer.parseInt(preferences.getString(
                context.getString(R.string.key_wifi_frequency_band), "0"));
    }

    /**
     * Calling it again replaces both the context and the preferences object used by every
     * accessor.
     */
    public static void init(Context appContext) {
        context = appContext;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setAlarmDestination(AlarmType value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // getter called right after sees the new value.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.key_alarm_destination), value.ordinal());
        editor.apply();
    }

    public static void setAlarmDestinationInfinite(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_alarm_destination_infinite), value);
        editor.apply();
    }

    public static void setAlarmDestinationShowApp(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_alarm_destination_showapp), value);
        editor.apply();
    }

    public static void setAlarmPrevDestination(ExtendedAlarmType value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.key_alarm_prev_destination), value.ordinal());
        editor.apply();
    }

    public static void setAlarmStationIn(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_alarm_station_in), value);
        editor.apply();
    }

    public static void setAlarmStationOut(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_alarm_station_out), value);
        editor.apply();
    }

    public static void setAssetZipLastUpdateVersion(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.asset_zip_last_update_version), value);
        editor.apply();
    }

    public static void setRouteInfo(AlarmList alarmList) {
        // Serialized to one string; getRouteInfo reverses it with deserializeRoute.
        String routeStr = RouteSerializer.serializeRoute(alarmList);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.key_current_route), routeStr);
        editor.apply();
    }

    public static void setDbValid(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_db_valid), value);
        editor.apply();
    }

    public static void setDestinationStationCode(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.key_destination_station_code), value);
        editor.apply();
    }

    /**
     * Pairs with getLastEngineState, which reads the same key.
     */
    public static void setAlarmState(AlarmState value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.key_last_engine_state), value.ordinal());
        editor.apply();
    }

    public static void setStationEvents(List<StationEventModel> eventList) {
        String eventListStr = RouteSerializer.serializeStationEvents(eventList);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.key_last_station_event_list), eventListStr);
        editor.apply();
    }

    public static void setMapLanguage(Language value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.key_map_language), value.ordinal());
        editor.apply();
    }

    public static void setBgPermissionResultReceived(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_bg_permission_result_received), value);
        editor.apply();
    }

    public static void setPermissionResultReceived(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_permission_result_received), value);
        editor.apply();
    }

    public static void clearCurrentRoute() {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores an empty string instead of removing the key; getRouteInfo treats that as no route
        // and returns null.
        editor.putString(context.getString(R.string.key_current_route), "");
        editor.apply();
    }

    public static void clearLastStationEventList() {
        SharedPreferences.Editor editor = preferences.edit();
        // After this, getLastStationEventList returns an empty list.
        editor.putString(context.getString(R.string.key_last_station_event_list), "");
        editor.apply();
    }

    /**
     * Clears the saved route and the saved station event list of the alarm session.
     */
    public static void clear() {
        // Two separate edits, each applied on its own, so the two keys are not written as one
        // change.
        clearCurrentRoute();
        clearLastStationEventList();
    }
}
