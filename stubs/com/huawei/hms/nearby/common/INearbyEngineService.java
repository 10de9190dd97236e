// Stand-in for com.huawei.hms.nearby.common.INearbyEngineService (Huawei Nearby SDK, binder
// interface): the Nearby service the SDK talks to, either HMS Core's (reached through
// Stub.asInterface on its binder) or the in-process engine (NearbyEngineService extends Stub, so
// in process the calls are plain method calls). Integer answers are Nearby status codes, 0 = OK.
package com.huawei.hms.nearby.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.nearby.NearbyCallback2;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryCallback;
import com.huawei.hms.nearby.discovery.ScanCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferCallback;

import java.util.List;

public interface INearbyEngineService extends IInterface {
    /** Registers a named extra callback (the Wi-Fi share callback). */
    void setCallback(String name, NearbyCallback2 callback) throws RemoteException;

    /** Ties the engine's client state to the caller's token binder. */
    void bindClient(IBinder clientToken) throws RemoteException;

    /** Gives the engine the calling app's identity. */
    void initEngine(IBinder clientToken, AppAuthInfo authInfo) throws RemoteException;

    void startEngine() throws RemoteException;

    void stopEngine() throws RemoteException;

    /** Disconnects every endpoint of the caller. */
    void cancelAll() throws RemoteException;

    int queryStatus(String endpointId) throws RemoteException;

    /** Cancels the transfer of one payload. */
    int cancelTask(long dataId) throws RemoteException;

    void disconnect(String endpointId) throws RemoteException;

    int startScan(String serviceId, ScanCallback callback, ScanOption option) throws RemoteException;

    void stopDiscovery(String serviceId) throws RemoteException;

    int startBroadcast(String name, String serviceId, DiscoveryCallback callback, BroadcastOption option) throws RemoteException;

    void stopAdvertising(String serviceId) throws RemoteException;

    int requestConnection(String name, String endpointId, DiscoveryCallback callback, ConnectOption option) throws RemoteException;

    int acceptConnection(String name, String endpointId, DiscoveryCallback callback) throws RemoteException;

    int registerTransferCallback(String endpointId, TransferCallback callback) throws RemoteException;

    int sendData(List<String> endpointIds, Data payload) throws RemoteException;

    abstract class Stub extends Binder implements INearbyEngineService {
        private static final String DESCRIPTOR = "com.huawei.hms.nearby.common.INearbyEngineService";

        static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_bindClient = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_initEngine = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startEngine = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopEngine = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cancelAll = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_queryStatus = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_cancelTask = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_stopDiscovery = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_startBroadcast = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_stopAdvertising = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_requestConnection = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_acceptConnection = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_registerTransferCallback = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION + 16;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is in this process, else a proxy that transacts with it. */
        public static INearbyEngineService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INearbyEngineService) {
                return (INearbyEngineService) local;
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
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    NearbyCallback2 callback = NearbyCallback2.WifiShareStub.asInterface(data.readStrongBinder());
                    setCallback(name, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindClient: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder clientToken = data.readStrongBinder();
                    bindClient(clientToken);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder clientToken = data.readStrongBinder();
                    AppAuthInfo authInfo = data.readInt() != 0 ? AppAuthInfo.CREATOR.createFromParcel(data) : null;
                    initEngine(clientToken, authInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    startEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    stopEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelAll: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String endpointId = data.readString();
                    int result = queryStatus(endpointId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    long dataId = data.readLong();
                    int result = cancelTask(dataId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    String endpointId = data.readString();
                    disconnect(endpointId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceId = data.readString();
                    ScanCallback callback = ScanCallback.Stub.asInterface(data.readStrongBinder());
                    ScanOption option = data.readInt() != 0 ? ScanOption.CREATOR.createFromParcel(data) : null;
                    int result = startScan(serviceId, callback, option);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceId = data.readString();
                    stopDiscovery(serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startBroadcast: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    String serviceId = data.readString();
                    DiscoveryCallback callback = DiscoveryCallback.Stub.asInterface(data.readStrongBinder());
                    BroadcastOption option = data.readInt() != 0 ? BroadcastOption.CREATOR.createFromParcel(data) : null;
                    int result = startBroadcast(name, serviceId, callback, option);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopAdvertising: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceId = data.readString();
                    stopAdvertising(serviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestConnection: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    String endpointId = data.readString();
                    DiscoveryCallback callback = DiscoveryCallback.Stub.asInterface(data.readStrongBinder());
                    ConnectOption option = data.readInt() != 0 ? ConnectOption.CREATOR.createFromParcel(data) : null;
                    int result = requestConnection(name, endpointId, callback, option);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_acceptConnection: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    String endpointId = data.readString();
                    DiscoveryCallback callback = DiscoveryCallback.Stub.asInterface(data.readStrongBinder());
                    int result = acceptConnection(name, endpointId, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerTransferCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String endpointId = data.readString();
                    TransferCallback callback = TransferCallback.Stub.asInterface(data.readStrongBinder());
                    int result = registerTransferCallback(endpointId, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendData: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> endpointIds = data.createStringArrayList();
                    Data payload = data.readInt() != 0 ? Data.CREATOR.createFromParcel(data) : null;
                    int result = sendData(endpointIds, payload);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements INearbyEngineService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setCallback(String name, NearbyCallback2 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_setCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindClient(IBinder clientToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientToken);
                    remote.transact(TRANSACTION_bindClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void initEngine(IBinder clientToken, AppAuthInfo authInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientToken);
                    if (authInfo != null) {
                        data.writeInt(1);
                        authInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_initEngine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startEngine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopEngine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryStatus(String endpointId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(endpointId);
                    remote.transact(TRANSACTION_queryStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int cancelTask(long dataId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(dataId);
                    remote.transact(TRANSACTION_cancelTask, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect(String endpointId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(endpointId);
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startScan(String serviceId, ScanCallback callback, ScanOption option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startScan, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDiscovery(String serviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceId);
                    remote.transact(TRANSACTION_stopDiscovery, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startBroadcast(String name, String serviceId, DiscoveryCallback callback, BroadcastOption option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(serviceId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startBroadcast, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopAdvertising(String serviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceId);
                    remote.transact(TRANSACTION_stopAdvertising, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestConnection(String name, String endpointId, DiscoveryCallback callback, ConnectOption option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(endpointId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_requestConnection, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int acceptConnection(String name, String endpointId, DiscoveryCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(endpointId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_acceptConnection, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerTransferCallback(String endpointId, TransferCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(endpointId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerTransferCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendData(List<String> endpointIds, Data payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(endpointIds);
                    if (payload != null) {
                        data.writeInt(1);
                        payload.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_sendData, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
