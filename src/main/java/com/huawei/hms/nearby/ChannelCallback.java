/*
 * Callback a channel reports to: connect outcome with ChannelInfo, result codes, status changes
 * and Wi-Fi details.
 */
package com.huawei.hms.nearby;

public interface ChannelCallback {
    void onConnectResult(boolean success, int code, String message, ChannelInfo channelInfo);

    void onResult(boolean success, int code);

    void onStatus(int status);

    void onWifiInfo(boolean success, int code, WifiConnectionInfo wifiConnectionInfo);
}
