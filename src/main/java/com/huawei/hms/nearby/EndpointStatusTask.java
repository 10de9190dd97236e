/*
 * Timer task that calls disconnectFromEndpoint on the NearbyConnection given to its constructor
 * each time it runs.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class EndpointStatusTask extends TimerTask {
    final NearbyConnection checker;

    final ServiceConnectionListener owner;

    public EndpointStatusTask(ServiceConnectionListener owner, NearbyConnection checker) {
        this.owner = owner;
        this.checker = checker;
    }

    @Override
    public void run() {
        this.checker.disconnectFromEndpoint();
    }
}
