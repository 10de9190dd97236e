// Stand-in for com.huawei.hms.nearby.discovery.ConnectResult (Huawei Nearby SDK public API): the
// outcome onResult reports (a Status, code 0 on success, and the channel policy in use).
package com.huawei.hms.nearby.discovery;

import com.huawei.hms.support.api.client.Status;

public final class ConnectResult {
    private final Status status;
    private final ChannelPolicy channelPolicy;

    public ConnectResult(Status status, ChannelPolicy channelPolicy) {
        this.status = status;
        this.channelPolicy = channelPolicy;
    }

    public Status getStatus() {
        return status;
    }

    public ChannelPolicy getChannelPolicy() {
        return channelPolicy;
    }
}
