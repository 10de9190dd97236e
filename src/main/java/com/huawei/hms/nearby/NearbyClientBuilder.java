/*
 * Factory the HMS client framework uses to construct NearbyClient instances. NearbyApi holds one
 * shared instance of it and hands it to its superclass.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class NearbyClientBuilder extends AbstractClientBuilder<NearbyClient, Object> {
    @Override
    public NearbyClient buildClient(Context context, ClientSettings clientSettings,
        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        // Passes every argument through unchanged.
        return new NearbyClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
