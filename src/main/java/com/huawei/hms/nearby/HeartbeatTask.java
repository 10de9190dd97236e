/*
 * Timer task that drives one HeartbeatChannel's ping cycle. On each tick it updates the channel's
 * ping and pong counters and then either sends a PING frame or reports a timeout to the channel's
 * listener.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final HeartbeatChannel channel;

    public HeartbeatTask(HeartbeatChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        int count = HeartbeatChannel.getPingCount(this.channel).incrementAndGet();
        // Once the ping count reaches the mode value, a ping is sent on each tick until the count
        // reaches mode plus the max channel count, after which each tick reports a timeout. For
        // example, mode 3 and max 2 send pings at counts 3 and 4 and time out from 5.
        if (count > 1 || !HeartbeatChannel.isStopped(this.channel)) {
            if (count >= HeartbeatChannel.getMode(this.channel)) {
                if (count < HeartbeatChannel.getMode(this.channel) + NearbyConfig.getMaxChannels()) {
                    NstackxLog.logDebug("ChannelHeartBeat", "[NEARBY_HB]Heartbeat send PING, count: " + count);
                    HeartbeatChannel.sendTlv(this.channel, (byte) 1);
                    return;
                }
                NstackxLog.logError("ChannelHeartBeat", "[NEARBY_HB]Heartbeat failed, disconnect the connection");
                if (HeartbeatChannel.getListener(this.channel) != null) {
                    HeartbeatChannel.getListener(this.channel).onHeartbeatTimeout();
                }
            }
        } else if (HeartbeatChannel.getPongCount(this.channel).incrementAndGet() >= HeartbeatChannel.getMode(
                this.channel)) {
            // Reached only while the channel is stopped and the ping count is at most 1; after
            // mode such ticks, a ping is forced, the channel is marked running and the pong count
            // resets.
            NstackxLog.logDebug("ChannelHeartBeat", "[NEARBY_HB]Heartbeat send forced PING");
            HeartbeatChannel.sendTlv(this.channel, (byte) 1);
            HeartbeatChannel.setStopped(this.channel, false);
            HeartbeatChannel.getPongCount(this.channel).set(0);
        }
    }
}
