/*
 * Keeps at most one pending scan request and one pending broadcast request. Each setter replaces
 * the previous request with a new one built from its arguments. The getters return null until the
 * matching setter runs and again after the matching clear, and nothing here synchronizes access.
 */
package com.huawei.hms.nearby.discovery.internal;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;

public class RequestHolder {
    private BroadcastRequest broadcastRequest;
    private ScanRequest scanRequest;

    public BroadcastRequest getBroadcastRequest() {
        return this.broadcastRequest;
    }

    public ScanRequest getScanRequest() {
        return this.scanRequest;
    }

    /**
     * Drops the stored broadcast request, so getBroadcastRequest returns null until the next
     * setBroadcastRequest.
     */
    public void clearBroadcastRequest() {
        this.broadcastRequest = null;
    }

    public void clearScanRequest() {
        this.scanRequest = null;
    }

    /**
     * A second call replaces the earlier scan request rather than adding to it.
     */
    public void setScanRequest(String serviceId, ScanEndpointCallback scanCallback, ScanOption scanOption) {
        this.scanRequest = new ScanRequest(serviceId, scanCallback, scanOption);
    }

    public void setBroadcastRequest(String name, String serviceId, ConnectCallback callback, BroadcastOption option) {
        this.broadcastRequest = new BroadcastRequest(name, serviceId, callback, option);
    }
}
