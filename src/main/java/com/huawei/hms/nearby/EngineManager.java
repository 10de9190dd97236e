/*
 * Process-wide holder that brings up the connection Engine once and tears it down. init suspends
 * the WifiConnectionManager and creates the Engine. getConnection works only between init and
 * destroy. destroy resumes the manager, destroys it and clears the flag so that init can run
 * again, while onClientDied cleans up one client's state through the Engine.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class EngineManager {
    private static volatile EngineManager instance;
    private WifiConnectionManager nearbyManager;
    private Engine connection;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * Throws IllegalStateException, rather than returning null, before init or after destroy.
     */
    public Engine getConnection() {
        if (this.initialized.get()) {
            return this.connection;
        }
        throw new IllegalStateException("Not Init Connection, pls get connection firstly.");
    }

    public boolean isInitialized() {
        return this.initialized.get();
    }

    public void destroy() {
        ApiLog.logInfo("ConnectionWrapper", "onDestroy begin");
        WifiConnectionManager wifiConnectionManager = this.nearbyManager;
        if (wifiConnectionManager != null) {
            // Undoes the suspend call made in init.
            wifiConnectionManager.resume();
            this.nearbyManager = null;
        }
        WifiConnectionManager.destroy();
        this.initialized.set(false);
        ApiLog.logInfo("ConnectionWrapper", "onDestroy end");
    }

    public void onClientDied(int clientType) {
        ApiLog.logInfo("ConnectionWrapper", "onDestroy for client died begin.");
        // Does nothing unless initialized. The order is: controller reset, discovery stop,
        // disconnect of all the client's links, then the Engine's per-client destroy.
        if (this.initialized.get()) {
            this.connection.resetController(clientType);
            this.connection.stopDiscovery(clientType);
            this.connection.disconnectAll(clientType);
            this.connection.onDestroy(clientType);
        }
        ApiLog.logInfo("ConnectionWrapper", "onDestroy for client died end.");
    }

    public void init(Context context) {
        if (this.initialized.get()) {
            throw new IllegalStateException("Repeat initialization Connection.");
        } else if (this.initialized.compareAndSet(false, true)) {
            this.nearbyManager = WifiConnectionManager.getInstance(context);
            this.nearbyManager.suspend();
            this.connection = Engine.getInstance(context);
            ApiLog.logInfo("ConnectionWrapper", "onCreate");
        }
    }
}
