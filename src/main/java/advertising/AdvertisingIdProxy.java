/*
 * Client side of a binder interface for reading the advertising ID and the limit-ad-tracking flag.
 * Each call builds a request through ProxyBase and sends it with a fixed transaction code. It then
 * reads the typed answer from the reply and recycles the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * proxy for AdvertisingIdService
 */
public final class AdvertisingIdProxy extends ProxyBase implements AdvertisingIdService {

    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Codes 1, 6 and 2 must match what the remote side dispatches. The reply is recycled here
        // because transactAndRead hands it back open.
        Parcel reply = transactAndRead(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transactAndRead(6, newRequestParcel());
        boolean result = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean setLimitAdTracking(boolean limitAdTracking) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelCodec.writeBoolean(request, limitAdTracking);
        Parcel reply = transactAndRead(2, request);
        boolean result = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return result;
    }

}
