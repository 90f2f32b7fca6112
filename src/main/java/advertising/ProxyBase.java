/*
 * Shared plumbing for binder proxies: it holds the binder, starts each request with the interface
 * token, and runs a transaction that returns the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A base class for binder proxies.
 */
public class ProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    protected ProxyBase(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * The request parcel is recycled in every case, so callers must not touch it afterwards. The
     * reply is returned open for the caller to recycle, and readException rethrows an error
     * written by the remote side.
     */
    protected final Parcel transactAndRead(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

}
