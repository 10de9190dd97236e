package com.huawei.hms.nearby;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.INearbyEngineService;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryCallback;
import com.huawei.hms.nearby.discovery.ScanCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.framework.internal.NearbySdkInitializer;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferCallback;

import java.util.List;

/**
 * Connection API that forwards calls either to HMS Core or to the bundled engine.
 */
public class ConnectionServiceApi extends HuaweiApi {

    private static final Api API = new Api("nearby.connectin.api");
    private static final NearbyClientBuilder callbacks = new NearbyClientBuilder();
    /**
     * Must stay volatile for the double-checked locking in getInstance.
     */
    private static volatile ConnectionServiceApi instance = null;
    private INearbyEngineService.Stub serviceImpl;

    /**
     * The backend is chosen once, here. If HMS Core compatibility changes later, this instance
     * keeps its first choice.
     */
    private ConnectionServiceApi(Context context) {
        super(context, API, null, callbacks, 60400300);
        if (NearbySdkInitializer.isHmsCoreCompatible(context)) {
            ApiLog.logDebug("ConnectionServiceApi", "nearby service run in hms core");
            serviceImpl = new HmsCoreConnectionProxy(context);
        } else {
            ApiLog.logDebug("ConnectionServiceApi", "nearby service run in full sdk");
            // Only the bundled engine takes the app's auth info, so buildAuthInfo runs only on
            // this path.
            serviceImpl = new NearbyEngineService(context, buildAuthInfo(context));
        }
    }

    /**
     * Lazy singleton using double-checked locking. Only the context from the first call is used.
     * Later calls return the same instance whatever context they pass.
     */
    public static ConnectionServiceApi getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionServiceApi.class) {
                if (instance == null) {
                    instance = new ConnectionServiceApi(context);
                }
            }
        }

        return instance;
    }

    /**
     * Starts scanning for the given service.
     *
     * @param serviceId service id.
     * @param callback  scan callback.
     * @param option    scan options.
     * @return result code of the service.
     * @throws RemoteException if the service call fails.
     */
    public int startScan(String serviceId, ScanCallback callback, ScanOption option)
            throws RemoteException {
        return serviceImpl.startScan(serviceId, callback, option);
    }

    /**
     * Stops scanning.
     *
     * @param serviceId service id.
     * @throws RemoteException if the service call fails.
     */
    public void stopScan(String serviceId) throws RemoteException {
        serviceImpl.stopDiscovery(serviceId);
    }

    /**
     * Requests a connection to a remote endpoint without a connect option.
     *
     * @param name local name shown to the remote side.
     * @param endpointId remote endpoint id.
     * @param callback discovery callback.
     * @return result code of the service.
     * @throws RemoteException if the service call fails.
     */
    public int requestConnect(String name, String endpointId, DiscoveryCallback callback)
            throws RemoteException {
        // The backend's acceptConnection is its plain request-connect call (no connect option).
        return serviceImpl.acceptConnection(name, endpointId, callback);
    }

    /**
     * Cancels all operations.
     *
     * @throws RemoteException if the service call fails.
     */
    public void stopAll() throws RemoteException {
        // Maps to cancelAll on the backend.
        serviceImpl.cancelAll();
    }

    public void disconnect(String endpoint) throws RemoteException {
        serviceImpl.disconnect(endpoint);
    }

    /**
     * Starts advertising so nearby devices can discover and connect.
     *
     * @param serviceId service id.
     * @return result code of the service.
     * @throws RemoteException if the service call fails.
     */
    public int startBroadcast(final String serviceId, String scanPolicy,
            DiscoveryCallback callback, BroadcastOption option) throws RemoteException {
        return serviceImpl.startBroadcast(serviceId, scanPolicy, callback, option);
    }

    /**
     * Stop broadcast.
     *
     * @param serviceId service id.
     * @throws RemoteException if the service call fails.
     */
    public void stopBroadcast(String serviceId) throws RemoteException {
        serviceImpl.stopAdvertising(serviceId);
    }

    /**
     * Accepts the connection of an endpoint and registers its transfer callback.
     *
     * @param endpoint endpoint id.
     * @param callbacks the transfer callback.
     * @return result code of the service.
     * @throws RemoteException if the service call fails.
     */
    public int acceptConnect(String endpoint, TransferCallback callbacks) throws RemoteException {
        return serviceImpl.registerTransferCallback(endpoint, callbacks);
    }

    /**
     * Initiates a request to establish a connection with a remote device.
     *
     * @param serviceId service id.
     * @param scanPolicy scan policy
     * @param callback discovery callback.
     * @param connectionOptions connection options
     * @return result code of the service.
     * @throws RemoteException if the service call fails.
     */
    public int requestConnection(String serviceId, String scanPolicy, DiscoveryCallback callback,
            ConnectOption connectionOptions) throws RemoteException {
        return serviceImpl.requestConnection(serviceId, scanPolicy, callback, connectionOptions);
    }

    /**
     * Sends data to the given endpoints.
     *
     * @param list endpoint list
     * @param data transfer data packet
     * @throws RemoteException if the service call fails.
     */
    public int sendData(List<String> list, Data data) throws RemoteException {
        return serviceImpl.sendData(list, data);
    }

    /**
     * Cancels a transfer for a specific id.
     *
     * @param id transfer id
     * @throws RemoteException if the service call fails.
     */
    public int cancelDataTransfer(long id) throws RemoteException {
        return serviceImpl.cancelTask(id);
    }

    /**
     * Rejects the connection of an endpoint.
     *
     * @param endpoint endpoint id.
     * @return status code of the service.
     * @throws RemoteException if the service call fails.
     */
    public int rejectConnect(String endpoint) throws RemoteException {
        return serviceImpl.queryStatus(endpoint);
    }

    /**
     * Get client impl
     *
     * @return {@link ConnectionManager}, or null if not available
     */
    public ConnectionManager getClientImpl() {
        // Unwraps whichever backend the constructor chose. Returns null for any other
        // implementation.
        if (serviceImpl instanceof HmsCoreConnectionProxy) {
            return ((HmsCoreConnectionProxy) serviceImpl).getClientImpl();
        } else if (serviceImpl instanceof NearbyEngineService) {
            return ((NearbyEngineService) serviceImpl).getConnectionManager();
        }
        return null;
    }

    /**
     * Collects the values the bundled engine starts with. An empty API key triggers an agconnect
     * config lookup, a missing region becomes "UNKNOWN", and an unreadable version becomes "". The
     * context's package must be readable.
     */
    private AppAuthInfo buildAuthInfo(Context context) {
        AppAuthInfo authInfo = new AppAuthInfo();
        authInfo.setAppId(getAppID());
        authInfo.setPkgName(AppInfoUtil.getPackageName(context));
        authInfo.setApiKey(AppInfoUtil.getApiKey2(context));
        authInfo.setRegion(AppInfoUtil.getRegion(context));
        authInfo.setFingerprint(AppInfoUtil.getVersionName(context));
        authInfo.setDeviceId(String.valueOf(getKitSdkVersion()));
        return authInfo;
    }
}
