/*
 * Debug settings screen: the activity only hosts a fragment built from the debug_settings
 * resource. One shared listener handles the log view checkbox, the WiFi frequency band list and
 * the exit mode list. On API 23 and above, turning log view on without overlay permission opens
 * the system overlay settings and rejects the change. onActivityResult then checks the box and
 * reruns the listener if permission was granted. For list preferences, the listener shows the
 * chosen entry as the summary and sends a local config broadcast.
 */
package io.solmedor.subwayalarm.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.solmedor.subwayalarm.jp.R;

import app.core.AppPreferences;

import app.debug.Logger;

import alarm.DismissReason;

public class DebugSettingsActivity extends PreferenceActivity {

    private static String logTag = "DebugSettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DebugSettingsFragment())
                .commit();
    }

    public static class DebugSettingsFragment extends PreferenceFragment {

        /**
         * Returns false only when it starts the overlay permission request, so the checkbox stays
         * unchecked. In every other case the new value is accepted.
         */
        private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                String key = preference.getKey();
                String stringValue = value.toString();
                Context context = preference.getContext();

                Logger.debug(logTag, "onPreferenceChange - key= " + key + ", value=" + stringValue);
                if (key.equals(getString(R.string.key_logview))) {
                    // The cast assumes the log view preference is a checkbox whose value is a
                    // Boolean.
                    boolean isChecked = (boolean) value;
                    // The overlay permission is checked at runtime only from API 23 (M). Below
                    // that the check is skipped and the change is accepted.
                    if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(context)) {
                            // Ask for the overlay permission first; the result arrives in onActivityResult
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));
                            // Request code 100 must match the check in onActivityResult.
                            startActivityForResult(intent, 100);

                            return false;
                        }
                    }
                }
                if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    // findIndexOfValue returns -1 for a value that is not in the list, such as the
                    // empty default from bindPreferences. The summary is then cleared to null.
                    int prefIndex = listPreference.findIndexOfValue(stringValue);
                    CharSequence summary = null;
                    if (prefIndex >= 0) {
                        summary = listPreference.getEntries()[prefIndex];
                    }

                    preference.setSummary(summary);

                    // Sent for every list change, including the direct call from bindPreferences,
                    // so receivers also get one broadcast each time the screen is built.
                    Intent intent = new Intent("io.solmedor.subwayalarm.action.config");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
                return true;
            }
        };

        private void bindPreferences() {
            findPreference(getString(R.string.key_logview)).setOnPreferenceChangeListener(changeListener);

            Preference preference = findPreference(getString(R.string.key_wifi_frequency_band));
            preference.setOnPreferenceChangeListener(changeListener);
            // Calls the listener directly with the stored value, or an empty string if unset,
            // because binding fires no change event. This is how the initial summary gets set.
            changeListener.onPreferenceChange(preference,
                    PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));

            ListPreference exitModePreference = (ListPreference) findPreference(getString(R.string.key_exit_mode));
            DismissReason mode = AppPreferences.getExitMode();
            // Indexes the entries by the enum's ordinal, so the exit mode entries must be in the
            // same order as DismissReason's constants.
            exitModePreference.setSummary(exitModePreference.getEntries()[mode.ordinal()]);
            // Registered after the summary is set directly, so the exit mode's initial summary
            // sends no broadcast.
            exitModePreference.setOnPreferenceChangeListener(changeListener);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Reacts only to the request that the listener started. It ignores resultCode and
            // checks the permission again instead.
            if (100 == requestCode) {
                if (Settings.canDrawOverlays(getContext())) {
                    Preference logPref = findPreference(getString(R.string.key_logview));
                    ((CheckBoxPreference)logPref).setChecked(true);
                    changeListener.onPreferenceChange(logPref, true);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.debug_settings);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // onCreate has already added the preferences, so findPreference works here. A key
            // missing from debug_settings makes bindPreferences throw NullPointerException.
            bindPreferences();

            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
