/*
 * Callbacks for connection results, errors and status changes that carry a low-power flag.
 */
package com.huawei.hms.nearby;

public interface NearbyCallback {
    void onConnectionResult(boolean isFilterEndpoint, String token, int reason, ChannelInfo info);

    void onError(int inputStrLength);

    void onStatusChanged(boolean isLowPowerLevel, int status);
}
