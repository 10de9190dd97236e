/*
 * Immutable pairing of an endpoint id string with its ValueHolder, set once in the constructor.
 */
package com.huawei.hms.nearby;

public class EndpointInfo {
    private ValueHolder endpoint;
    private String id;

    public EndpointInfo(String id2, ValueHolder endpoint2) {
        this.id = id2;
        this.endpoint = endpoint2;
    }

    public ValueHolder getEndpoint() {
        return this.endpoint;
    }

    public String getId() {
        return this.id;
    }
}
