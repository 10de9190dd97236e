/*
 * Runs when a service bind has waited too long: if the owner already holds a service it does
 * nothing, otherwise it unbinds the owner's service connection and asks the owner to retry.
 */
package com.huawei.hms.nearby;

class BindTimeoutTask implements Runnable {
    final NearbyServiceConnection owner;

    public BindTimeoutTask(NearbyServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiLog.logDebug("NearbyServiceConnection", "bindService timeout, retry bindService.");
        if (NearbyServiceConnection.getNearbyService(owner) != null) {
            return;
        }
        NearbyServiceConnection.getContext(owner).unbindService(NearbyServiceConnection.getServiceConnection(owner));
        NearbyServiceConnection.retryOnFailureFor(owner);
    }
}
