// Stand-in for com.huawei.hms.common.internal.ClientSettings (HMS base SDK): who the client is
// (package, app id) and which APIs it uses.
package com.huawei.hms.common.internal;

import java.util.List;

public class ClientSettings {
    private final String clientPackageName;
    private final String appID;
    private final List<String> apiNames;

    public ClientSettings(String clientPackageName, String appID, List<String> apiNames) {
        this.clientPackageName = clientPackageName;
        this.appID = appID;
        this.apiNames = apiNames;
    }
}
