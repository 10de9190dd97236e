/*
 * Client for the core service that declares the minimum service APK version it needs. ApiCall
 * reads its Context to decide whether a resolution PendingIntent is sent while the app is in the
 * foreground.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class NearbyClient extends HmsClient {
    public NearbyClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener listener, BaseHmsClient.ConnectionCallbacks callbacks) {
        super(context, settings, listener, callbacks);
    }

    @Override
    public int getMinApkVersion() {
        return 40002300;
    }
}
