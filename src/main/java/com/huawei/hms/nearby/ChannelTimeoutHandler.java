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
        // Forwards a heartbeat timeout as a lost-heartbeat event on the channel's state listener.
        ChannelConnection.getStateListener(channel).onHeartbeatLost();
    }
}
