/*
 * Holds the arguments of one broadcast call: display name, service id, connect callback and
 * broadcast option. They are fixed at construction and exposed through getters, and RequestHolder
 * builds a new one on each setBroadcastRequest.
 */
package com.huawei.hms.nearby.discovery.internal;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;

public class BroadcastRequest {
    private ConnectCallback callback;
    private String name;
    private BroadcastOption option;
    private String serviceId;

    public BroadcastRequest(String name2, String serviceId2, ConnectCallback callback2, BroadcastOption option2) {
        this.name = name2;
        this.serviceId = serviceId2;
        this.callback = callback2;
        this.option = option2;
    }

    public BroadcastOption getOption() {
        return this.option;
    }

    public ConnectCallback getCallback() {
        return this.callback;
    }

    public String getName() {
        return this.name;
    }

    public String getServiceId() {
        return this.serviceId;
    }
}
