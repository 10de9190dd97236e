package com.huawei.hms.nearby;

/**
 * Checks the device settings that the engine needs before discovery and connection calls: location
 * must be on (8020 otherwise) and airplane mode must be off (8021 otherwise).
 */
public class EnvironmentChecker {
    private static volatile EnvironmentChecker instance;

    private EnvironmentChecker() {
    }

    public static EnvironmentChecker getInstance() {
        if (instance == null) {
            synchronized (EnvironmentChecker.class) {
                if (instance == null) {
                    instance = new EnvironmentChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Whether location is switched on.
     */
    public boolean isReady() {
        return LocalDevice.getInstance().isLocationServiceEnabled();
    }

    /**
     * Whether airplane mode is on.
     */
    public boolean isBlocked() {
        return LocalDevice.getInstance().isAirplaneModeOn();
    }
}
