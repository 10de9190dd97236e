/*
 * A lazily created singleton holding version, build type and debug fields. Nothing in this class
 * changes them, so getVersion returns "UNKNOWN".
 */
package com.huawei.hms.nearby;

public final class SdkInfo {
    private static volatile SdkInfo instance = null;
    private String version = "UNKNOWN";
    private String buildType = "UNKNOWN";
    private boolean debugEnabled = false;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        if (instance == null) {
            synchronized (SdkInfo.class) {
                if (instance == null) {
                    instance = new SdkInfo();
                }
            }
        }
        return instance;
    }


    public synchronized String getVersion() {
        return version;
    }
}
