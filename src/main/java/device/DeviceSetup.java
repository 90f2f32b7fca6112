package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * First-start setup of this installation's identity. Runs right after AppInfo.init (which loads
 * DeviceInfo) and before the database and analytics, which read the id.
 */
public class DeviceSetup {

    /**
     * Creates the installation id on the first start (a random UUID, kept in the app's private
     * storage) and hands it to DeviceInfo; on later starts the kept id is used as it is.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = DeviceInfo.getPreferences(appContext);
        String id = preferences.getString(DeviceInfo.KEY_INSTALL_ID, null);
        // Only a missing id is created; an existing one is kept, so the id lasts across starts.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before the database and analytics
            // read it.
            preferences.edit().putString(DeviceInfo.KEY_INSTALL_ID, id).commit();
        }
        DeviceInfo.setInstallId(id);
    }
}
