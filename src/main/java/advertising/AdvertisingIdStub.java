/*
 * Turns a raw IBinder into an AdvertisingIdService.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;

/**
 * base class for AdvertisingIdService
 */
public abstract class AdvertisingIdStub extends StubBase implements AdvertisingIdService {

    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A same-process implementation is returned as is, otherwise calls go through a proxy over
        // the binder; a null binder yields null.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) localInterface;
        }
        return new AdvertisingIdProxy(binder);
    }
}
