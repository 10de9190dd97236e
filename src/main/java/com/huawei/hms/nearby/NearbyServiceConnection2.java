/*
 * Receives Android service binding events for a NearbyServiceConnection and updates the owner's
 * state through its static accessors. Each event first cancels the owner's pending bind timeout
 * task. Then, under the owner's lock, it stores or clears the engine service and either resets or
 * triggers the owner's retry logic. Listeners are notified outside the lock: onConnected with the
 * service once one was stored, and onDisconnected when the binding was lost or died.
 */
package com.huawei.hms.nearby;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.nearby.common.INearbyEngineService;

class NearbyServiceConnection2 implements ServiceConnection {
    final NearbyServiceConnection owner;

    public NearbyServiceConnection2(NearbyServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        ApiLog.logWarn("NearbyServiceConnection", "service on binding died: " + name);
        // The bind timeout is cancelled because this event already settles the bind attempt.
        NearbyServiceConnection.getHandler(owner).removeCallbacks(NearbyServiceConnection.getBindTimeoutTask(owner));
        synchronized (NearbyServiceConnection.getLock(owner)) {
            NearbyServiceConnection.setNearbyService(owner, null);
            // A dead binding never reconnects by itself, so it is released before the retry binds
            // again with this same connection.
            NearbyServiceConnection.getContext(owner).unbindService(this);
            NearbyServiceConnection.retryOnFailureFor(owner);
        }
        NearbyServiceConnection.getNotifier(owner).onDisconnected();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ApiLog.logInfo("NearbyServiceConnection", "Service connected.");
        NearbyServiceConnection.getHandler(owner).removeCallbacks(NearbyServiceConnection.getBindTimeoutTask(owner));
        synchronized (NearbyServiceConnection.getLock(owner)) {
            if (binder != null) {
                try {
                    // Linking to death before storing the service means a binder that is already
                    // dead throws RemoteException and is never stored; the catch clears the
                    // service and retries instead.
                    binder.linkToDeath(NearbyServiceConnection.getDeathRecipient(owner), 0);
                    NearbyServiceConnection.setNearbyService(owner, INearbyEngineService.Stub.asInterface(binder));
                    NearbyServiceConnection.resetRetryStatusFor(owner);
                } catch (RemoteException e) {
                    NearbyServiceConnection.setNearbyService(owner, null);
                    NearbyServiceConnection.retryOnFailureFor(owner);
                    ApiLog.logError("NearbyServiceConnection", "register linkToDeath function fail.");
                }
            } else {
                // A null binder counts as a failed bind and goes to the retry logic without
                // storing a service.
                NearbyServiceConnection.retryOnFailureFor(owner);
                ApiLog.logInfo("NearbyServiceConnection", "Service connected, but get null binder: " + name);
            }
        }
        // The service is read again outside the lock, so onConnected is called only when one was
        // stored.
        if (NearbyServiceConnection.getNearbyService(owner) != null) {
            NearbyServiceConnection.getNotifier(owner).onConnected(NearbyServiceConnection.getNearbyService(owner));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ApiLog.logInfo("NearbyServiceConnection", "service disconnected: " + name);
        NearbyServiceConnection.getHandler(owner).removeCallbacks(NearbyServiceConnection.getBindTimeoutTask(owner));
        synchronized (NearbyServiceConnection.getLock(owner)) {
            NearbyServiceConnection.setNearbyService(owner, null);
            // Unlike onBindingDied, the binding is not unbound here; the service is cleared and
            // the owner's retry logic is triggered.
            NearbyServiceConnection.retryOnFailureFor(owner);
        }
        NearbyServiceConnection.getNotifier(owner).onDisconnected();
    }

}
