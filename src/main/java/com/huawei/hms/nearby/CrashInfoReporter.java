/*
 * Forwards each key-value pair to NearbyAnalyticsUtil as crash info under the
 * nearby.connection.crashInfo event name.
 */
package com.huawei.hms.nearby;

public class CrashInfoReporter implements KeyValueListener {
    @Override
    public void onKeyValue(String key, String value) {
        NearbyAnalyticsUtil.reportCrashInfo2("nearby.connection.crashInfo", key, value);
    }
}
