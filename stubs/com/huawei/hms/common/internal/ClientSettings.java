// Stand-in for com.huawei.hms.common.internal.ClientSettings (HMS base SDK): who the client is
// (package, app id) and which APIs it uses.
package com.huawei.hms.common.internal;

import java.util.Collections;
import java.util.List;

public class ClientSettings {
    private final String clientPackageName;
    private final String clientClassName;
    private final String appID;
    private final List<String> apiName;

    public ClientSettings(String clientPackageName, String clientClassName, String appID, List<String> apiName) {
        this.clientPackageName = clientPackageName;
        this.clientClassName = clientClassName;
        this.appID = appID;
        this.apiName = apiName == null ? Collections.emptyList() : apiName;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public String getClientClassName() {
        return clientClassName;
    }

    public String getAppID() {
        return appID;
    }

    public List<String> getApiName() {
        return apiName;
    }
}
