/*
 * Watches a stream for inactivity with a one-shot timer. resetTimeout cancels the pending
 * ConnectionTimeoutTask and schedules a fresh one after the configured reconnect timeout, while
 * cancelTimeout just stops it. The timeout task is built with this detector, and triggerFailure
 * lets outside code run the failure path. That path sends a failure packet and reports progress
 * using the data bytes read as a long.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StreamDetector {
    private ChannelConnection connection;
    private byte[] data;
    private ProgressListener listener;
    /**
     * Guards timeoutFuture, so a reset and a cancel on different threads never leave two timers
     * pending.
     */
    private Object lock = new Object();
    private static TlvCallback sendListener = new DefaultTlvListener();
    private ScheduledFuture<?> timeoutFuture;

    public interface ProgressListener {
        void onProgress(long id);
    }

    public StreamDetector(ChannelConnection connection, byte[] data, ProgressListener listener) {
        this.connection = connection;
        this.data = ByteUtils.copyBytes(data);
        this.listener = listener;
    }

    private void scheduleTimeout() {
        synchronized (this.lock) {
            ScheduleExecutor.getInstance();
            this.timeoutFuture = ScheduleExecutor.scheduleOnce(
                new ConnectionTimeoutTask(this), NearbyConfig.getReconnectTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void sendFailureMessage() {
        NstackxLog.logDebug("StreamRxDetector", "sendFailureMessage start...");
        Tlv tlv = new DataTlvPacket((byte) 3, this.data, (byte) 6, new byte[0]);
        this.connection.sendTlv(tlv, sendListener);
        this.listener.onProgress(ByteUtils.bytesToLong(this.data));
    }

    /**
     * Holds the lock while calling scheduleTimeout, which takes the same lock again. Java monitors
     * are reentrant, so this does not block.
     */
    public void resetTimeout() {
        synchronized (this.lock) {
            Future<?> future = this.timeoutFuture;
            if (future != null) {
                future.cancel(true);
                this.timeoutFuture = null;
            }
            scheduleTimeout();
        }
    }

    public void cancelTimeout(int status) {
        synchronized (this.lock) {
            Future<?> future = this.timeoutFuture;
            if (future != null) {
                future.cancel(true);
                this.timeoutFuture = null;
            }
        }
    }

    public static void triggerFailure(StreamDetector streamDetector) {
        streamDetector.sendFailureMessage();
    }
}
