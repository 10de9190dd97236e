/*
 * Client-side proxy that implements INearbyEngineService by forwarding each call to a remote
 * engine once one is bound. Every forwarding method holds serviceLock, runs synCheckServiceStatus,
 * which may demand a core-services upgrade or block up to 20 seconds for onConnected to supply
 * remoteService, and then calls the same method on that service; startScan and startBroadcast also
 * block in synCheckPermissions. The ServiceConnectionNotify callbacks set and clear remoteService
 * and drive the ConnectionManager. Permission requests finish through the static
 * onPermissionResult methods, which set a shared flag and wake the waiting thread.
 */
package com.huawei.hms.nearby;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.INearbyEngineService;
import com.huawei.hms.nearby.common.internal.PermissionResult;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryCallback;
import com.huawei.hms.nearby.discovery.ScanCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.framework.internal.NearbyRemoteException;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackDispatcher implements INearbyEngineService, NearbyServiceConnection.ServiceConnectionNotify {
    private static final String TAG = "NearbyServiceProxy";

    /**
     * Permission sets picked by getRequiredPermissions by API level; each later list contains all
     * entries of the one before.
     */
    private static final List<String> PERMISSIONS_PRE_Q = Collections
            .unmodifiableList(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION));

    private static final List<String> PERMISSIONS_Q = Collections
            .unmodifiableList(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION));

    private static final List<String> PERMISSIONS_S = Collections
            .unmodifiableList(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN));

    /**
     * Bound engine, or null before onConnected and after onDisconnected; read and written only
     * while serviceLock is held.
     */
    private INearbyEngineService remoteService = null;

    /**
     * Local binder sent to the engine in both initEngine and bindClient, so both calls carry the
     * same client identity.
     */
    private final IBinder clientToken = new Binder();

    /**
     * Guards remoteService and is the monitor that onConnected notifies to release threads waiting
     * in synCheckServiceStatus.
     */
    private final Object serviceLock = new Object();

    /**
     * Separate monitor for the permission wait, so the result handlers can notify without taking
     * serviceLock, which the waiting caller still holds.
     */
    private final Object permissionLock = new Object();

    private AppAuthInfo authInfo;

    private Context context;

    /**
     * Becomes true after the first check finds no upgrade required; while an upgrade is required
     * it stays false, so every call checks again and throws.
     */
    private boolean hmsUpdateChecked = false;

    private ConnectionManager connectionMonitor;

    public CallbackDispatcher(Context context, AppAuthInfo authInfo) {
        this.authInfo = authInfo;
        this.context = context;
        // The monitor is told restoreState after each connection and resetOnServiceDisconnect
        // after each disconnection.
        this.connectionMonitor = new ConnectionManager(context, this);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void initEngine(IBinder token, AppAuthInfo appInfo) throws RemoteException {

    }

    @Override
    public void bindClient(IBinder token) throws RemoteException {

    }

    @Override
    public void setCallback(String name, NearbyCallback2 callback) throws RemoteException {

    }

    @Override
    public void startEngine() throws RemoteException {

    }

    @Override
    public void stopEngine() throws RemoteException {

    }

    @Override
    public void cancelAll() throws RemoteException {
        // Each forwarding method follows this pattern: hold serviceLock for the whole call, make
        // sure remoteService is non-null or throw NearbyRemoteException, then delegate; the lock
        // serializes all calls through this proxy.
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_DISC][SDK]disconnectAll()");
            synCheckServiceStatus();
            remoteService.cancelAll();
        }
    }

    @Override
    public void stopDiscovery(String serviceId) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_DISC][SDK]stopScan(), serviceId=" + serviceId);
            synCheckServiceStatus();
            remoteService.stopDiscovery(serviceId);
        }
    }

    @Override
    public void stopAdvertising(String serviceId) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_DISC][SDK]stopBroadcasting(), serviceId=" + serviceId);
            synCheckServiceStatus();
            remoteService.stopAdvertising(serviceId);
        }
    }

    @Override
    public int acceptConnection(String name, String endpoint, DiscoveryCallback discoveryListener)
            throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_CONN][SDK]requestConnect(), endpointId=" + endpoint);
            synCheckServiceStatus();
            return remoteService.acceptConnection(name, endpoint, discoveryListener);
        }
    }

    @Override
    public int queryStatus(String endpointId) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_CONN][SDK]rejectConnect(), endpointId=" + endpointId);
            synCheckServiceStatus();
            return remoteService.queryStatus(endpointId);
        }
    }

    @Override
    public int registerTransferCallback(String endpointId, TransferCallback stateCallback) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_CONN][SDK]acceptConnect(), endpointId=" + endpointId);
            synCheckServiceStatus();
            return remoteService.registerTransferCallback(endpointId, stateCallback);
        }
    }

    @Override
    public void disconnect(String endpointId) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_CONN][SDK]disconnect(), endpointId=" + endpointId);
            synCheckServiceStatus();
            remoteService.disconnect(endpointId);
        }
    }

    @Override
    public int sendData(List<String> endpoints, Data data) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_TRANS][SDK]sendData(), dataId=" + data.getId());
            synCheckServiceStatus();
            return remoteService.sendData(endpoints, data);
        }
    }

    @Override
    public int cancelTask(long dataId) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_TRANS][SDK]cancelDataTransfer(), dataId=" + dataId);
            synCheckServiceStatus();
            return remoteService.cancelTask(dataId);
        }
    }

    @Override
    public int startScan(String serviceId, ScanCallback discoveryListener, ScanOption option)
            throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_DISC][SDK]startScan(), serviceId=" + serviceId);
            synCheckServiceStatus();
            ApiLog.logDebug(TAG, "synCheckServiceStatus end");
            // The permission wait happens while serviceLock is still held, so other calls through
            // this proxy block until the permission request finishes.
            synCheckPermissions();
            ApiLog.logDebug(TAG, "synCheckServicePermission end");
            return remoteService.startScan(serviceId, discoveryListener, option);
        }
    }

    @Override
    public int startBroadcast(String name, String serviceId, DiscoveryCallback discoveryListener,
                              BroadcastOption option) throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_DISC][SDK]startBroadcasting(), serviceId=" + serviceId);
            synCheckServiceStatus();
            ApiLog.logDebug(TAG, "synCheckServiceStatus end");
            synCheckPermissions();
            ApiLog.logDebug(TAG, "synCheckServicePermission end");
            return remoteService.startBroadcast(name, serviceId, discoveryListener, option);
        }
    }

    @Override
    public int requestConnection(String name, String endpoint, DiscoveryCallback discoveryListener, ConnectOption option)
            throws RemoteException {
        synchronized (serviceLock) {
            ApiLog.logInfo(TAG, "[NEARBY_CONN][SDK]requestConnect(), endpointId=" + endpoint);
            synCheckServiceStatus();
            return remoteService.requestConnection(name, endpoint, discoveryListener, option);
        }
    }

    @Override
    public void onConnected(INearbyEngineService nearbyEngineService) {
        synchronized (serviceLock) {
            try {
                // If initEngine throws, remoteService stays set but notifyAll is skipped, so
                // waiters resume only at their timeout and then find the service present.
                remoteService = nearbyEngineService;
                remoteService.initEngine(clientToken, authInfo);
                // Wakes every thread blocked in synCheckServiceStatus; they continue once this
                // block releases serviceLock.
                serviceLock.notifyAll();
                ApiLog.logDebug(TAG, "get service right, notifyAll wait.");
            } catch (RemoteException e) {
                ApiLog.logError(TAG, "registerClient error, " + e.getMessage());
            }
        }
        // Runs outside serviceLock, after waiting callers have been released.
        connectionMonitor.restoreState();
    }

    @Override
    public void onDisconnected() {
        synchronized (serviceLock) {
            try {
                if (remoteService != null) {
                    // Sends the client token to the old engine before the reference is dropped; a
                    // RemoteException here is only logged and the reference is still cleared.
                    remoteService.bindClient(clientToken);
                }
            } catch (RemoteException e) {
                ApiLog.logDebug(TAG, "unregisterClient error, " + e.getMessage());
            }
            remoteService = null;
        }
        connectionMonitor.resetOnServiceDisconnect();
    }

    /**
     * Returns normally only once remoteService is set. It throws status 10 when
     * downloadHmsIfNeeded returns false or when called on the main thread while unbound, and
     * status 8 when downloadHmsIfNeeded returns true or no service arrived in time.
     */
    private void synCheckServiceStatus() throws NearbyRemoteException {
        synchronized (serviceLock) {
            try {
                // Example: a first call against an up-to-date service sets hmsUpdateChecked, and
                // later calls skip isUpdateRequired entirely.
                if (!hmsUpdateChecked && HmsUpgradeHelper.getInstance().isUpdateRequired(context)) {
                    ApiLog.logDebug(TAG, "Need update Hms core.");
                    if (!HmsUpgradeHelper.getInstance().downloadHmsIfNeeded(context, new AdapterCallback())) {
                        throw new NearbyRemoteException(new Status(10,
                                "update failed, because no activity incoming, can't pop update page"));
                    }

                    // HMS version is out of date
                    throw new NearbyRemoteException(new Status(8,
                            "Need update HMS Framework."));
                } else {
                    hmsUpdateChecked = true;
                }

                if (remoteService == null) {
                    ApiLog.logDebug(TAG, "binder null, start to wait.");
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // waiting for the service binder is not allowed on the main thread
                        throw new NearbyRemoteException(new Status(10,
                                "can't call this api on ui thread."));
                    }
                    // requestIntent asks for a bind; the wait then releases serviceLock
                    // completely, including the hold taken by the calling forwarding method, so
                    // onConnected can enter and notify.
                    NearbyServiceConnection.getInstance(context).requestIntent();
                    // A single wait of up to 20000 ms; an early wake-up without a service, or an
                    // interrupt, falls through to the null check below.
                    serviceLock.wait(20000);
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; the null check that follows still decides the
                // outcome.
                ApiLog.logDebug(TAG, "Syn Check Service Status InterruptedException");
            }
            if (remoteService == null) {
                throw new NearbyRemoteException(new Status(8,
                        "can't get Nearby Service."));
            }
        }
    }

    private static void logHmsUpdate(int result) {
        ApiLog.logDebug(TAG, "update hms is " + (result == 0));
    }

    /**
     * Logs whether HMS was updated successfully
     */
    public static void reportHmsUpdate(int result) {
        logHmsUpdate(result);
    }

    private static List<String> getRequiredPermissions() {
        // Example: on API 31 or later all eight permissions are checked, on API 29 and 30 five,
        // and below 29 four.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PERMISSIONS_S;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PERMISSIONS_Q;
        } else {
            return PERMISSIONS_PRE_Q;
        }
    }

    /**
     * Checks permissions held by the HMS package, not by this app, and asks for any missing ones
     * through a nearby client. Off the main thread it blocks until either listener fires and
     * returns after both outcomes; a denial does not become an error here.
     */
    private void synCheckPermissions() {
        ApiLog.logDebug(TAG, "synCheckServicePermission");
        // Runtime permissions start at API 23, so below that nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ApiLog.logDebug(TAG, "android api level is lower M, just granted.");
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = HMSPackageManager.getInstance(context).getHMSPackageName();

        synchronized (permissionLock) {
            List<String> permissionsNotGranted = new ArrayList<>(getRequiredPermissions().size());
            for (String permission : getRequiredPermissions()) {
                if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted.add(permission);
                }
            }
            ApiLog.logDebug(TAG, "permissionsNotGranted : " + Arrays
                    .toString(permissionsNotGranted.toArray(new String[0])));
            // Only missing permissions are requested; when all are granted the method returns
            // without creating a client.
            if (!permissionsNotGranted.isEmpty()) {
                // One flag is shared by both listeners, so whichever fires first ends the wait.
                AtomicBoolean hasListenerFinished = new AtomicBoolean(false);
                NearbyClientFactory.createClient(context)
                        .requestAuthorization(permissionsNotGranted)
                        .addOnSuccessListener(new ForwardingCallback(this, hasListenerFinished))
                        .addOnFailureListener(new ForwardingCallback(this, hasListenerFinished));

                // There is no timeout. An interrupt is logged and the loop waits again, so only a
                // listener callback ends this loop. The listeners run on the main thread, so the
                // main thread does not wait.
                while (!hasListenerFinished.get() && Looper.myLooper() != Looper.getMainLooper()) {
                    try {
                        permissionLock.wait();
                    } catch (InterruptedException e) {
                        ApiLog.logDebug(TAG, "Syn Check Service Permission InterruptedException");
                    }
                }
            }
        }
    }

    /**
     * Static bridges to the private handlers, taking the dispatcher and the completion flag as
     * explicit arguments.
     */
    public static void onPermissionResultSuccess(CallbackDispatcher dispatcher, AtomicBoolean success,
        PermissionResult result) {
        dispatcher.handlePermissionSuccess(success, result);
    }

    public static void onPermissionResultFailure(CallbackDispatcher dispatcher, AtomicBoolean success, Exception e) {
        dispatcher.handlePermissionFailure(success, e);
    }

    private void handlePermissionSuccess(AtomicBoolean success, PermissionResult result) {
        synchronized (permissionLock) {
            // The flag is set on success and failure alike, so it marks completion, not approval;
            // the granted and denied lists are only logged.
            success.set(true);
            permissionLock.notifyAll();
            ApiLog.logDebug(TAG, "Syn Check Service Permission Success");
            ApiLog.logDebug(TAG, "resultCode : " + result.getStatusCode());
            ApiLog.logDebug(TAG, "GrantedPermissions : " + Arrays
                    .toString(result.getGrantedPermissions().toArray(new String[0])));
            ApiLog.logDebug(TAG, "DeniedPermissions : " + Arrays
                    .toString(result.getDeniedPermissions().toArray(new String[0])));
        }
    }

    private void handlePermissionFailure(AtomicBoolean success, Exception e) {
        // A status code is logged only for ApiException failures; other exceptions are not
        // inspected.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            ApiLog.logDebug(TAG, "resultCode : " + apiException.getStatusCode());
        }
        synchronized (permissionLock) {
            success.set(true);
            permissionLock.notifyAll();
            ApiLog.logDebug(TAG, "Syn Check Service Permission Failure");
        }
    }

    /**
     * Returns the ConnectionManager that onConnected and onDisconnected update.
     */
    public ConnectionManager getConnectionMonitor() {
        return connectionMonitor;
    }
}
