// Stand-in for com.huawei.hms.nearby.transfer.TransferCallback (Huawei Nearby SDK, binder
// interface): the transfer events the Nearby service sends back to the SDK. Stub receives them (in
// process the Stub object itself is the interface), Stub.Proxy sends them over a binder.
package com.huawei.hms.nearby.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransferCallback extends IInterface {
    void onReceived(String endpointId, Data data) throws RemoteException;

    void onTransferUpdate(String endpointId, TransferStateUpdate update) throws RemoteException;

    abstract class Stub extends Binder implements TransferCallback {
        private static final String DESCRIPTOR = "com.huawei.hms.nearby.transfer.TransferCallback";
        static final int TRANSACTION_ON_RECEIVED = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_TRANSFER_UPDATE = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TransferCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TransferCallback) {
                return (TransferCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_ON_RECEIVED: {
                    data.enforceInterface(DESCRIPTOR);
                    String endpointId = data.readString();
                    Data payload = data.readInt() != 0 ? Data.CREATOR.createFromParcel(data) : null;
                    onReceived(endpointId, payload);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_TRANSFER_UPDATE: {
                    data.enforceInterface(DESCRIPTOR);
                    String endpointId = data.readString();
                    TransferStateUpdate update =
                            data.readInt() != 0 ? TransferStateUpdate.CREATOR.createFromParcel(data) : null;
                    onTransferUpdate(endpointId, update);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements TransferCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String endpointId, android.os.Parcelable value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(endpointId);
                    if (value != null) {
                        data.writeInt(1);
                        value.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceived(String endpointId, Data payload) throws RemoteException {
                call(TRANSACTION_ON_RECEIVED, endpointId, payload);
            }

            @Override
            public void onTransferUpdate(String endpointId, TransferStateUpdate update) throws RemoteException {
                call(TRANSACTION_ON_TRANSFER_UPDATE, endpointId, update);
            }
        }
    }
}
