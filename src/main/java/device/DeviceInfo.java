package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

/**
 * Facts about this device and this installation. The id is not a hardware id: it is generated once
 * by DeviceSetup and kept in the app's private storage, so it lasts until the app data is cleared.
 */
public class DeviceInfo {

    static final String PREFS_NAME = "device_info";
    static final String KEY_INSTALL_ID = "install_id";

    private static Context appContext;

    /**
     * Volatile so that a value set by DeviceSetup.init is seen by reads on other threads.
     */
    private static volatile String installId;

    /**
     * Keeps the application context and loads the id kept by an earlier start (null on the first
     * start, until DeviceSetup.init creates it).
     */
    public static void init(Context context) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold an Activity.
        appContext = context.getApplicationContext();
        // This only reads the id. DeviceSetup creates it, using the same preferences file and key.
        installId = getPreferences(appContext).getString(KEY_INSTALL_ID, null);
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static void setInstallId(String id) {
        installId = id;
    }

    /**
     * The installation's id; analytics payloads send it as their user id.
     */
    public static String getDeviceId() {
        // Null until init or DeviceSetup.init has loaded or created the id.
        return installId;
    }

    /**
     * Same value as getDeviceId: the payloads fill their userId field from either one.
     */
    public static String getUserId() {
        return installId;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * True when wired headphones or a USB headset is an audio output.
     */
    public static boolean isHeadsetConnected(Context context) {
        // context must be non-null here, unlike in isBluetoothConnected, which uses the kept one.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getDevices exists only from API 23, so older versions use the manager's flags. A null
        // manager on any version ends in hasOutput, which returns false without calling
        // getDevices.
        if (audioManager != null && Build.VERSION.SDK_INT < 23) {
            return audioManager.isWiredHeadsetOn();
        }
        return hasOutput(audioManager, AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET);
    }

    /**
     * True when a Bluetooth audio device (A2DP or SCO) is an audio output; false before init.
     */
    public static boolean isBluetoothConnected() {
        if (appContext == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && Build.VERSION.SDK_INT < 23) {
            return audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
        }
        return hasOutput(audioManager, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
    }

    private static boolean hasOutput(AudioManager audioManager, int... types) {
        if (audioManager == null) {
            return false;
        }
        // One output of any listed type is enough.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
