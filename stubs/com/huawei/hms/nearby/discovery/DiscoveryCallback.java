// Stand-in for com.huawei.hms.nearby.discovery.DiscoveryCallback (Huawei Nearby SDK, binder
// interface): the connection events the Nearby service sends back to the SDK. Stub receives them
// (in process the Stub object itself is the interface), Stub.Proxy sends them over a binder.
package com.huawei.hms.nearby.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DiscoveryCallback extends IInterface {
    /** A connection with id is being set up. */
    void onEstablish(String id, ConnectInfo info) throws RemoteException;

    /** Both sides decided: status 0 is connected, and the channel policy in use. */
    void onResult(String id, int status, ChannelPolicy channelPolicy) throws RemoteException;

    void onDisconnected(String id) throws RemoteException;

    /** The answer to a connection request this side sent. */
    void onRequestResult(String id, int status) throws RemoteException;

    abstract class Stub extends Binder implements DiscoveryCallback {
        private static final String DESCRIPTOR = "com.huawei.hms.nearby.discovery.DiscoveryCallback";
        static final int TRANSACTION_ON_ESTABLISH = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_DISCONNECTED = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_ON_REQUEST_RESULT = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DiscoveryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DiscoveryCallback) {
                return (DiscoveryCallback) local;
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
                case TRANSACTION_ON_ESTABLISH: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    ConnectInfo info = data.readInt() != 0 ? ConnectInfo.CREATOR.createFromParcel(data) : null;
                    onEstablish(id, info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    int status = data.readInt();
                    ChannelPolicy policy = data.readInt() != 0 ? ChannelPolicy.CREATOR.createFromParcel(data) : null;
                    onResult(id, status, policy);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_DISCONNECTED:
                    data.enforceInterface(DESCRIPTOR);
                    onDisconnected(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_REQUEST_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    onRequestResult(id, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements DiscoveryCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start(String id) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(id);
                return data;
            }

            @Override
            public void onEstablish(String id, ConnectInfo info) throws RemoteException {
                Parcel data = start(id);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_ON_ESTABLISH, data);
            }

            @Override
            public void onResult(String id, int status, ChannelPolicy channelPolicy) throws RemoteException {
                Parcel data = start(id);
                data.writeInt(status);
                if (channelPolicy != null) {
                    data.writeInt(1);
                    channelPolicy.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_ON_RESULT, data);
            }

            @Override
            public void onDisconnected(String id) throws RemoteException {
                call(TRANSACTION_ON_DISCONNECTED, start(id));
            }

            @Override
            public void onRequestResult(String id, int status) throws RemoteException {
                Parcel data = start(id);
                data.writeInt(status);
                call(TRANSACTION_ON_REQUEST_RESULT, data);
            }
        }
    }
}
