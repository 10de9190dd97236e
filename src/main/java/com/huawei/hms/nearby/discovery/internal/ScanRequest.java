package com.huawei.hms.nearby.discovery.internal;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;

/**
 * Holds one scan's parameters. Fields are set only in the constructor and have no setters, and no
 * null checks are made here.
 */
public class ScanRequest {
    private ScanEndpointCallback endpointCallback;
    private ScanOption scanOption;
    private String serviceId;

    public ScanRequest(String serviceId2, ScanEndpointCallback endpointCallback2, ScanOption scanOption2) {
        this.serviceId = serviceId2;
        this.endpointCallback = endpointCallback2;
        this.scanOption = scanOption2;
    }

    public ScanEndpointCallback getEndpointCallback() {
        return this.endpointCallback;
    }

    public ScanOption getScanOption() {
        return this.scanOption;
    }

    public String getServiceId() {
        return this.serviceId;
    }
}
