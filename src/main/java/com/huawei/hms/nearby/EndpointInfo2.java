package com.huawei.hms.nearby;

/**
 * A discovered endpoint as the discovery callback reports it: its service id and name.
 */
public class EndpointInfo2 {
    private final String serviceId;

    private final String name;

    public EndpointInfo2(String serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }
}
