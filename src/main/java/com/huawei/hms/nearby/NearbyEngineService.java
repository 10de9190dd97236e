/*
 * Implements the nearby engine Binder interface inside the app process. Each working call first
 * initializes lazily, may check permissions and the environment, and then forwards to the Engine
 * from EngineManager with this app's uid. Initialization needs an Activity for the context. It
 * registers lifecycle callbacks, starts the service state monitor, caches auth info and
 * initializes EngineManager; destroyEngine undoes these steps. The schedule methods queue start,
 * stop and destroy work through ApiTasks. Lazy-init failure returns 8060, an environment that is
 * not ready returns 8020, and a blocked one returns 8021.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.INearbyEngineService;
import com.huawei.hms.nearby.common.internal.PermissionCheck;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryCallback;
import com.huawei.hms.nearby.discovery.ScanCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferCallback;

import java.util.List;

public class NearbyEngineService extends INearbyEngineService.Stub {

    private ConnectionManager connectionManager;

    private Context context;

    private AppAuthInfo appAuthInfo;

    private volatile boolean initialized = false;

    private EngineManager engineManager;

    /**
     * The constructor sets global dependencies and the discovery and connection strategies; engine
     * initialization waits for the first API call.
     */
    public NearbyEngineService(Context context, AppAuthInfo appAuthInfo) {
        this.context = context;
        this.appAuthInfo = appAuthInfo;
        ApplicationContext.init(context);

        DependencyRegistry.register(new DefaultDependencies());

        DiscoverStrategy.getInstance().setStrategy(DiscoverStrategy.clusterStrategy);
        ConnectionStrategy.getInstance().setStrategy(ConnectionStrategy.defaultStrategy);
        engineManager = EngineManager.getInstance();
        connectionManager = new ConnectionManager(context, this);
    }

    /**
     * The uid comes from the stored context, not from the incoming Binder call, so every request
     * is made on behalf of this app.
     */
    private int getClientUid() {
        return AppInfoUtil.getAppUid(context);
    }

    /**
     * The engine is fetched from engineManager on every call instead of being kept.
     */
    private Engine getEngine() {
        return engineManager.getConnection();
    }

    /**
     * This and the other empty overrides do nothing; setup happens in initOnActivityStart and
     * teardown in destroyEngine.
     */
    @Override
    public void setCallback(String callbackName, NearbyCallback2 callback) throws RemoteException {
        // noop
    }

    @Override
    public void bindClient(IBinder clientToken) {
        // noop
    }

    @Override
    public void startEngine() throws RemoteException {
        // noop
    }

    @Override
    public void stopEngine() throws RemoteException {
        // noop
    }

    /**
     * Runs through scheduleStop and stops advertising for this app's uid.
     */
    private Object stopEngine2() throws Exception {
        getEngine().stopAdvertising(getClientUid());
        return null;
    }

    @Override
    public void cancelAll() throws RemoteException {
        // Uses the same lazy-init guard as the other entry points, but on failure it returns
        // quietly because there is no result code.
        if (!initialized && !initOnActivityStart()) {
            return;
        }
        int ownerUid = getClientUid();
        getEngine().disconnectAll(ownerUid);
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * A failure leaves initialized false, so the next API call retries. After destroyEngine clears
     * the flag, the next success registers another lifecycle handler.
     */
    private boolean initOnActivityStart() {
        if (context == null) {
            ApiLog.logError("NearbyEngineService", "initOnActivityStart failed, context is null.");
            return false;
        }

        // A context that resolves to no Activity makes initialization fail.
        Activity activity = NearbyClientFactory.getActivity(context);
        if (activity == null) {
            ApiLog.logError("NearbyEngineService", "initOnActivityStart failed, activity is null.");
            return false;
        }

        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(activity, this));

        ServiceStateMonitor.getInstance().start();

        // Auth info is keyed by this app's uid, which is the same key destroyEngine removes.
        AppAuthCache.getInstance().putAppAuthInfo(getClientUid(), appAuthInfo);
        // EngineManager is a shared singleton, so it is initialized only if it has not been
        // already.
        if (! engineManager.isInitialized()) {
            engineManager.init(context);
        }

        initialized = true;
        ApiLog.logDebug("NearbyEngineService", "initOnActivityStart success.");
        return true;
    }

    /**
     * Runs through scheduleStart and calls stopTransfer for this app's uid.
     */
    private Object startEngine2() throws Exception {
        getEngine().stopTransfer(getClientUid());
        return null;
    }

    /**
     * Does nothing if never initialized. Otherwise it notifies EngineManager that the client died,
     * drops the auth info, stops the monitor and destroys EngineManager, then clears initialized
     * so the next call sets everything up again.
     */
    private Object destroyEngine() throws Exception {
        if (!initialized) {
            return null;
        }

        int ownerUid = getClientUid();
        engineManager.onClientDied(ownerUid);
        AppAuthCache.getInstance().removeAppAuthInfo(ownerUid);
        ServiceStateMonitor.getInstance().stop();
        if (engineManager.isInitialized()) {
            engineManager.destroy();
        }
        initialized = false;
        return null;
    }

    public void scheduleStart() {
        ApiTasks.callAsync(context, 1, () -> startEngine2());
    }

    public void scheduleDestroy() {
        ApiTasks.callAsync(context, 0, () -> destroyEngine());
    }

    public void scheduleStop() {
        ApiTasks.callAsync(context, 1, () -> stopEngine2());
    }

    /**
     * Passes the session to the engine's rejectConnection and returns that result.
     */
    @Override
    public int queryStatus(String session) throws RemoteException {
        if (!initialized) {
            if (!initOnActivityStart()) {
                return 8060;
            }
        }
        int ownerUid = getClientUid();
        return getEngine().rejectConnection(ownerUid, session);
    }

    /**
     * Cancels the transfer with this task id for this app's uid and returns the engine's result.
     */
    @Override
    public int cancelTask(long taskId) throws RemoteException {
        if (!initialized) {
            if (!initOnActivityStart()) {
                return 8060;
            }
        }
        int ownerUid = getClientUid();
        return getEngine().cancelDataTransfer(ownerUid, taskId);
    }

    @Override
    public void disconnect(String session) throws RemoteException {
        if (!initialized) {
            if (!initOnActivityStart()) {
                return;
            }
        }
        int ownerUid = getClientUid();
        // Disconnects the given endpoint for this app's uid; a failed lazy init returns without
        // doing anything.
        getEngine().disconnectFromEndpoint(ownerUid, session);
    }

    @Override
    public void initEngine(IBinder clientToken, AppAuthInfo clientAuth) {
        // noop
    }

    @Override
    public int startScan(String serviceId, ScanCallback scanCallback, ScanOption scanOption) throws RemoteException {
        // The start time is taken before initialization, so the reported duration includes lazy
        // setup and every check.
        long startTime = System.currentTimeMillis();
        if (!initialized) {
            if (!initOnActivityStart()) {
                return 8060;
            }
        }
        int calledUid = getClientUid();
        // Scanning and advertising use permission type 1, and sending a type 1 data item uses type
        // 2. A non-zero check result is returned to the caller as is.
        int checkPermissionResult = PermissionCheck.checkPermissionsForUid(context, calledUid, 1);
        if (checkPermissionResult != 0) {
            return checkPermissionResult;
        }
        // Readiness is checked before blocking, so an environment that is both not ready and
        // blocked returns 8020.
        if (!EnvironmentChecker.getInstance().isReady()) {
            return 8020;
        } else if (EnvironmentChecker.getInstance().isBlocked()) {
            return 8021;
        } else {
            int result = getEngine().startDiscovery(calledUid, serviceId, scanCallback, scanOption);
            if (result == 0) {
                // The start time is stored only on success, while analytics are reported for every
                // engine result but not for the early returns above.
                ConnectionTimeUtil.setStartTime(calledUid, "nearby.discovery.startScanInfo", startTime);
            }
            NearbyAnalyticsUtil.reportApiCall2(result, startTime, (System.currentTimeMillis() - startTime), "nearby.discovery.startScan");
            return result;
        }
    }

    @Override
    public void stopDiscovery(String session) throws RemoteException {
        if (!initialized) {
            if (!initOnActivityStart()) {
                return;
            }
        }
        int calledUid = getClientUid();
        // The session is not passed on; discovery stops for the whole app uid.
        getEngine().stopDiscovery(calledUid);
    }

    @Override
    public void stopAdvertising(String session) throws RemoteException {
        if (!initialized) {
            if (!initOnActivityStart()) {
                return;
            }
        }
        int calledUid = getClientUid();
        // Stopping advertising is done through the engine's resetController for this app's uid.
        getEngine().resetController(calledUid);
    }

    @Override
    public int registerTransferCallback(String serviceId, TransferCallback transferCallback) throws RemoteException {
        if (!initialized) {
            if (! initOnActivityStart()) {
                return 8060;
            }
        }

        if (! EnvironmentChecker.getInstance().isReady()) {
            return 8020;
        } else {
            if (! EnvironmentChecker.getInstance().isBlocked()) {
                int calledUid = getClientUid();
                // Registers the transfer callback through the engine's acceptConnection with the
                // service id. No permission check is made on this path.
                return getEngine().acceptConnection(calledUid, serviceId, transferCallback);
            } else {
                return 8021;
            }
        }
    }

    @Override
    public int acceptConnection(String session, String endpointId, DiscoveryCallback discoveryCallback) throws RemoteException {
        long startTime = System.currentTimeMillis();

        if (!initialized) {
            if (!initOnActivityStart()) {
                return 8060;
            }
        }

        if (! EnvironmentChecker.getInstance().isReady()) {
            return 8020;
        } else {
            if (! EnvironmentChecker.getInstance().isBlocked()) {
                int calledUid = getClientUid();
                // Calls the engine's requestConnection with no connect option. Apart from that and
                // the analytics name, this matches requestConnection below.
                int result = getEngine().requestConnection(calledUid, session, endpointId, discoveryCallback, null);
                if (result == 0) {
                    ConnectionTimeUtil.setStartTime(calledUid, endpointId, "nearby.discovery.requestConnectInfo", startTime);
                }
                NearbyAnalyticsUtil.reportApiCall2(result, startTime, (System.currentTimeMillis() - startTime), "nearby.discovery.requestConnect");
                return result;
            } else {
                return 8021;
            }
        }
    }

    @Override
    public int startBroadcast(String serviceId, String endpointInfo, DiscoveryCallback discoveryCallback, BroadcastOption broadcastOption) throws RemoteException {
        if (!initialized) {
            if (!initOnActivityStart()) {
                return 8060;
            }
        }

        int calledUid = getClientUid();
        int checkResult = PermissionCheck.checkPermissionsForUid(context, calledUid, 1);
        if (checkResult != 0) {
            return checkResult;
        }

        if (! EnvironmentChecker.getInstance().isReady()) {
            return 8020;
        } else {
            if (! EnvironmentChecker.getInstance().isBlocked()) {
                ApiLog.logDebug("NearbyEngineService", "Calling Uid: " + calledUid);
                // Advertising goes through the same lazy init, permission type 1 and environment
                // checks as startScan, but no start time or analytics are recorded.
                return getEngine().startAdvertising(calledUid, serviceId, endpointInfo, discoveryCallback, broadcastOption);
            } else {
                return 8021;
            }
        }
    }

    @Override
    public int requestConnection(String session, String endpointId, DiscoveryCallback discoveryCallback, ConnectOption BleOobInfo) throws RemoteException {
        ApiLog.logInfo("NearbyEngineService", "FullSDK requestConnectEx(): "  + BleOobInfo.getPolicy().toString());

        long startTime = System.currentTimeMillis();
        if (!initialized){
            if (!initOnActivityStart()) {
                return 8060;
            }
        }

        if (! EnvironmentChecker.getInstance().isReady()) {
            return 8020;
        } else {
            if (! EnvironmentChecker.getInstance().isBlocked()) {
                int calledUid = getClientUid();
                // The ConnectOption is passed through to the engine, and the analytics name
                // differs from acceptConnection's so the two paths can be told apart.
                int result = getEngine().requestConnection(calledUid, session, endpointId, discoveryCallback, BleOobInfo);
                if (result == 0) {
                    ConnectionTimeUtil.setStartTime(calledUid, endpointId, "nearby.discovery.requestConnectInfo", startTime);
                }
                NearbyAnalyticsUtil.reportApiCall2(result, startTime, (System.currentTimeMillis() - startTime), "nearby.discovery.requestConnectEx");
                return result;
            } else {
                return 8021;
            }
        }
    }

    @Override
    public int sendData(List<String> list, Data data) throws RemoteException {
        long startTime = System.currentTimeMillis();
        if (!initialized){
            if (!initOnActivityStart()) {
                return 8060;
            }
        }

        int calledUid = getClientUid();
        // Only type 1 data needs the extra permission check before conversion.
        if (data.getType() == 1) {
            int checkPermissionResult = PermissionCheck.checkPermissionsForUid(context, calledUid, 2);
            if (checkPermissionResult != 0) {
                return checkPermissionResult;
            }
        }

        TransferData nstackxData;
        if (data.getType() == 3) {
            // Stream data is rebuilt from its parcel file descriptor under the same data id, so
            // the internal data reads from a new stream. If no input stream can be opened, the
            // call returns -1.
            Data.Stream newStream = Data.Stream.ofDescriptor(data.asStream().asParcelFileDescriptor());
            if (newStream.asInputStream() == null) {
                ApiLog.logError("NearbyEngineService", "fail to get inputstream from pfd.");
                return -1;
            }
            Data tmpData = Data.ofStream(newStream, data.getId());
            nstackxData = ConvertUtil.toInternalData(tmpData);
        } else {
            nstackxData = ConvertUtil.toInternalData(data);
        }
        // If conversion to internal data yields null, the call returns -1 without reaching the
        // engine.
        if (nstackxData != null) {
            int result = getEngine().sendData(calledUid, list, nstackxData);
            if (result == 0) {
                // On success, the data id is mapped to the uid and its start time is stored; the
                // analytics report also carries the data type.
                ConnectionTimeUtil.addDataIdUid(data.getId(), calledUid);
                ConnectionTimeUtil.setStartTime("nearby.transfer.sendDataInfo",data.getId(),startTime);
            }
            NearbyAnalyticsUtil.reportApiCallWithType(result, startTime, (System.currentTimeMillis() - startTime), "nearby.transfer.sendData", data.getType());
            return result;
        } else {
            ApiLog.logError("NearbyEngineService", "fail to transDataToNstackxData.");
            return -1;
        }
    }
}
