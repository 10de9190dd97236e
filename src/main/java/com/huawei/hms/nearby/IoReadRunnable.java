package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.InputStream;

/**
 * Read loop for one channel. However the loop ends, it marks the channel not running and closes
 * the connection and stream. A loop ended by the link (its task not cancelled by shutdown) is
 * reported as a lost heartbeat is: open() tells the pipeline's listener the link is down.
 */
class IoReadRunnable implements Runnable {
    final ChannelConnection channel;

    public IoReadRunnable(ChannelConnection channel) {
        this.channel = channel;
    }

    private static void logUncaught(Thread t, Throwable e) {
        NstackxLog.logError("IoChannel", e.getMessage());
        AnalysisUtil.reportAnalysis("IoChannel" + t.getName(), StringHelper.getStackTrace(e));
    }

    @Override
    public void run() {
        NstackxLog.logDebug("IoChannel", "start IoChannel ReadThread");
        Thread.currentThread().setName("ReceiveTask");
        Thread.currentThread();
        // This handler applies only to the read thread.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { logUncaught(t, e); });
        InputStream inputStream = ChannelConnection.getConnection(channel).getInputStream();
        // Returns before the try block, so nothing is closed or reset on this path.
        if (inputStream == null) {
            NstackxLog.logError("IoChannel", "read thread has started, but InputStream is null");
            return;
        }

        // One buffer is reused for every packet read.
        byte[] buffer = new byte[65539];

        try {
            while(!ChannelConnection.getReadTask(channel).isCancelled()) {
                ChannelConnection.readPacketBody(channel, buffer, inputStream);
            }
        } catch (IOException e) {
            NstackxLog.logError("IoChannel", "read thread is interrupted. pipeline close.");
        } catch (IndexOutOfBoundsException e) {
            NstackxLog.logError("IoChannel", "packet Length field is invalid.");
        } finally {
            ChannelConnection.setRunning(channel, false);
            ChannelConnection.getConnection(channel).close();
            ChannelConnection.closeQuietly(channel, inputStream, "close input stream error");
            if (!ChannelConnection.getReadTask(channel).isCancelled()) {
                ChannelConnection.getConnection(channel).open();
            }
        }

    }
}
