package com.huawei.hms.nearby;

/**
 * Analytics data that travels with a connection callback. The source is the caller uid. A result
 * report carries the result code; an established connection carries the endpoint id (linkType,
 * the key its start time was recorded under) and the connect policy.
 */
public class ConnectionResult {
    private final int source;

    private String resultValue;

    private String linkType;

    private String connectValue;

    public ConnectionResult(int source, int resultCode) {
        this.source = source;
        this.resultValue = String.valueOf(resultCode);
    }

    public ConnectionResult(int source, String linkType, String connectValue) {
        this.source = source;
        this.linkType = linkType;
        this.connectValue = connectValue;
    }

    public int getSource() {
        return source;
    }

    public String getResultValue() {
        return resultValue;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getConnectValue() {
        return connectValue;
    }
}
