package com.huawei.hms.nearby;

class ChannelTimeoutHandler implements HeartbeatChannel.HeartbeatCallback {
    final ChannelConnection channel;

    /**
     * The Constructor.
     */
    public ChannelTimeoutHandler(ChannelConnection channelConnection) {
        channel = channelConnection;
    }

    @Override
    public void onHeartbeatTimeout() {
        // A lost heartbeat is reported as a disconnected pipeline: open() tells the pipeline's
        // listener the link is down, and the connection then tears itself down.
        ChannelConnection.getConnection(channel).open();
    }
}
