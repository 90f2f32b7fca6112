/*
 * Calls on the advertising ID service; each may throw RemoteException when the binder transaction
 * fails.
 */
package advertising;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * interface for AdvertisingIdService
 */
public interface AdvertisingIdService extends IInterface {

    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setLimitAdTracking(boolean limitAdTracking) throws RemoteException;
}
