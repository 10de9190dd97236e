/*
 * Keeps a heartbeat on a ChannelConnection: it answers peer pings with pongs and runs a repeating
 * HeartbeatTask from TimeoutScheduler. That task reads the ping and pong counters, mode, listener
 * and stopped flag through the static accessors, while this class only registers or removes the
 * type 6 TLV listener and starts or cancels the timer. stopTimer undoes both registrations the
 * constructor makes.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 心跳处理，探测和应答
 */
public class HeartbeatChannel {
    public interface HeartbeatCallback {
        void onHeartbeatTimeout();
    }

    private AtomicInteger pingCount = new AtomicInteger();

    private AtomicInteger pongCount = new AtomicInteger();

    private int mode;

    private TimerTask timerTask;

    private Object lock = new Object();

    private HeartbeatCallback listener;

    private ChannelConnection channel;

    private PingListener pingListener;

    public HeartbeatChannel(ChannelConnection channelConnection, HeartbeatCallback heartbeatCallback, boolean isRetryMode) {
        this.channel = channelConnection;
        this.listener = heartbeatCallback;
        // mode takes getRetryCount() in retry mode and getMaxConnections() otherwise; the
        // constructor registers the ping listener and starts the timer itself, so no separate
        // start call is needed.
        this.mode = isRetryMode ? NearbyConfig.getRetryCount() : NearbyConfig.getMaxConnections();
        pingListener = new PingListener();
        channelConnection.addTlvHandler(pingListener);
        startTimer();
    }

    private boolean stopped = false;

    public static AtomicInteger getPingCount(HeartbeatChannel heartbeatChannel) {
        return heartbeatChannel.pingCount;
    }

    public static AtomicInteger getPongCount(HeartbeatChannel heartbeatChannel) {
        return heartbeatChannel.pongCount;
    }

    public static int getMode(HeartbeatChannel heartbeatChannel) {
        return heartbeatChannel.mode;
    }

    public static HeartbeatCallback getListener(HeartbeatChannel heartbeatChannel) {
        return heartbeatChannel.listener;
    }

    public void markStopped() {
        stopped = true;
    }

    public static boolean isStopped(HeartbeatChannel heartbeatChannel) {
        return heartbeatChannel.stopped;
    }

    private void startTimer() {
        synchronized (lock) {
            timerTask = new HeartbeatTask(this);
            TimeoutScheduler.getInstance();
            // timerTask is replaced by the object scheduleRepeating returns, and that object is
            // what stopTimer cancels; both timing values come from NearbyConfig.
            timerTask = TimeoutScheduler.scheduleRepeating(timerTask, NearbyConfig.getScanIntervalMillis(),
                    NearbyConfig.getRetryIntervalMillis());
            NstackxLog.logDebug(TAG, "[NEARBY_TIMER]start Heartbeat timer task.");
        }
    }

    public void resetCount() {
        // Only the ping counter is reset; pongCount keeps its value.
        pingCount.set(0);
    }

    public void stopTimer() {
        // Cancelling under lock keeps it from interleaving with startTimer; the listener is then
        // removed and cleared, so this object answers no further pings.
        synchronized (lock) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
        channel.removeTlvHandler(pingListener);
        pingListener = null;
    }

    private void sendTlv(byte cmd) {
        HeartbeatTlv tlv = new HeartbeatTlv(cmd);
        channel.sendTlv(tlv, null);
    }

    public static void sendTlv(HeartbeatChannel heartbeatChannel, byte cmd) {
        heartbeatChannel.sendTlv(cmd);
    }

    public static boolean setStopped(HeartbeatChannel heartbeatChannel, boolean stopped) {
        heartbeatChannel.stopped = stopped;
        return stopped;
    }

    private static final String TAG = "ChannelHeartBeat";

    /**
     * 心跳tlv接收回调
     */
    public class PingListener implements TlvListener {
        private PingListener() {
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            // instanceof already rejects null, so null and other TLV classes are ignored without a
            // log entry.
            if (tlv != null && tlv instanceof HeartbeatTlv) {
                byte command = ((HeartbeatTlv) tlv).getMode();
                NstackxLog.logDebug(TAG, "ChannelHeartBeatTlvListener onTlvReceived, cmd=" + command);

                // Command 1 is a peer ping and is answered at once with command 2; command 2 is a
                // pong and changes no counter here.
                if (command == 1) {
                    // 本端收到了对端的ping消息，准备发送pong回复
                    NstackxLog.logDebug(TAG, "[NEARBY_HB]Heartbeat recv PING, count=" + pingCount);

                    NstackxLog.logDebug(TAG, "[NEARBY_HB]Heartbeat send PONG, count=" + pingCount);
                    sendTlv((byte) 2);
                } else if (command == 2) {
                    // 本端收到了对端返回的pong消息，不做处理
                    NstackxLog.logDebug(TAG, "[NEARBY_HB]Heartbeat recv PONG, count=" + pingCount);
                } else {
                    NstackxLog.logDebug(TAG, "[NEARBY_HB]not support this cmd");
                }
            }
        }

        @Override
        public byte getType() {
            return 6;
        }
    }
}
