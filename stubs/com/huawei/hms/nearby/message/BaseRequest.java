// Stand-in for com.huawei.hms.nearby.message.BaseRequest (Huawei Nearby SDK): the caller fields
// every request to HMS Core carries; NearbyApi.fillRequest sets them and the request goes out as
// JSON (Gson, field by field).
package com.huawei.hms.nearby.message;

public class BaseRequest {
    private String appName;
    private String sdkVersion;
    private int callerVersion;
    private String appId;
    private String deviceId;
    private String packageName;

    public BaseRequest() {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setCallerVersion(int callerVersion) {
        this.callerVersion = callerVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
