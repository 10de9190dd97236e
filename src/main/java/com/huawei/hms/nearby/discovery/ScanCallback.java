/*
 * Binder IPC contract for scan endpoint callbacks, identified by the descriptor string
 * "com.huawei.hms.nearby.discovery.IScanEndpointCallback". A receiving side extends Stub, whose
 * onTransact unpacks transaction 1 into onEndpointFound and transaction 2 into onEndpointLost. A
 * sending side gets a Proxy from asInterface, which writes the same descriptor and arguments and
 * calls transact with the matching code. Both sides must agree on field order: the endpoint id
 * string first, then, for a found endpoint, an int presence flag followed by the ScanEndpointInfo
 * fields. A static sDefaultImpl can stand in when the remote end does not handle a transaction.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScanCallback extends IInterface {
    public static abstract class Stub extends Binder implements ScanCallback {

        /**
         * Client-side stub that marshals each call into a Parcel and sends it to the remote
         * Binder; the obtained parcels are recycled in finally, so they go back to the pool even
         * when transact throws.
         */
        public static class Proxy implements ScanCallback {
            public static ScanCallback sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder remoteObj) {
                remote = remoteObj;
            }

            @Override
            public void onEndpointLost(String endpointId) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                    obtain.writeString(endpointId);
                    // transact returning false means the remote did not handle the code, and only
                    // then, with a default implementation set, is the call forwarded to it; in
                    // every other case readException rethrows any exception the remote wrote into
                    // the reply.
                    if (remote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onEndpointLost(endpointId);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEndpointFound(String endpointId, ScanEndpointInfo scanEndpointInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                    obtain.writeString(endpointId);
                    // The int flag lets the receiver tell null from an object: 1 is followed by
                    // the ScanEndpointInfo fields and 0 by nothing, matching the readInt check in
                    // onTransact.
                    if (scanEndpointInfo != null) {
                        obtain.writeInt(1);
                        scanEndpointInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onEndpointFound(endpointId, scanEndpointInfo);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static ScanCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, "com.huawei.hms.nearby.discovery.IScanEndpointCallback");
        }

        /**
         * Returns the local object directly when the Binder lives in this process and implements
         * ScanCallback, so no parceling happens; otherwise it wraps the Binder in a Proxy. A null
         * Binder gives null.
         */
        public static ScanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ScanCallback)) {
                return new Proxy(obj);
            }
            return (ScanCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered with the descriptor string alone, without enforceInterface or
            // any call into the implementation.
            if (code == 1598968902) {
                reply.writeString("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                return true;
            } else if (code == 1) {
                // Checks that the caller wrote the same descriptor token that the Proxy writes,
                // before any argument is read.
                data.enforceInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                // Reads in the order Proxy.onEndpointFound wrote: the id string, then the presence
                // flag, and the ScanEndpointInfo through its CREATOR only when the flag is
                // nonzero.
                onEndpointFound(data.readString(), data.readInt() != 0 ? ScanEndpointInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != 2) {
                // Any other code falls through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                onEndpointLost(data.readString());
                reply.writeNoException();
                return true;
            }
        }
    }

    void onEndpointFound(String str, ScanEndpointInfo scanEndpointInfo) throws RemoteException;

    void onEndpointLost(String str) throws RemoteException;
}
