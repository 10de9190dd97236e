/*
 * Body of the send thread of a ChannelConnection: it takes packed tasks from the reserve queue
 * filled by PackingRunnable and writes each one to the connection's output stream. After each
 * write, unless the channel is unpooled, the task's buffer goes back to the buffer pool and the
 * task goes back to the task pool. The loop ends when the write task is cancelled, on interrupt,
 * or on an IOException. The output stream is closed on every path that reaches the try.
 */
package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.OutputStream;

class SendRunnable implements Runnable {
    final ChannelConnection ioChannel;

    public SendRunnable(ChannelConnection channelConnection) {
        this.ioChannel = channelConnection;
    }

    private static void reportUncaught(Thread thread, Throwable throwable) {
        NstackxLog.logError("IoChannel", throwable.getMessage());
        AnalysisUtil.reportAnalysis("IoChannel" + thread.getName(), StringHelper.getStackTrace(throwable));
    }

    /**
     * Entry point that UncaughtHandler uses for any type other than 0.
     */
    public static void dispatchException(Thread thread, Throwable throwable) {
        reportUncaught(thread, throwable);
    }

    public void run() {
        NstackxLog.logDebug("IoChannel", "start IoChannel SendThread");
        Thread.currentThread().setName("SendTask");
        // This sets the handler for the send thread only.
        Thread.currentThread().setUncaughtExceptionHandler(new UncaughtHandler(1));
        OutputStream outputStream = ChannelConnection.getConnection(this.ioChannel).getOutputStream();
        // Returning here skips the finally block below, so nothing is closed.
        if (outputStream == null) {
            NstackxLog.logError("IoChannel", "send thread has started, but outputStream is null");
            return;
        }
        try {
            while (!ChannelConnection.getWriteTask(this.ioChannel).isCancelled()) {
                try {
                    ChannelConnection.SendTask sendTask = ChannelConnection.getReserveQueue(this.ioChannel).take();
                    ChannelConnection.writePacket(this.ioChannel, sendTask, outputStream);
                    if (!ChannelConnection.isUnpooled(this.ioChannel)) {
                        ChannelConnection.getSendBufferPool(this.ioChannel).release(ChannelConnection.SendTask.getBuffer(sendTask));
                        // Clearing the buffer reference after release stops a pooled task from
                        // holding a buffer that the pool may hand to another task.
                        ChannelConnection.SendTask.setBuffer(sendTask, (byte[]) null);
                        if (!ChannelConnection.getSendTaskPool(this.ioChannel).offer(sendTask)) {
                            NstackxLog.logWarn("IoChannel", "task pool is full in start_send task");
                        }
                    }
                } catch (InterruptedException e) {
                    NstackxLog.logError("IoChannel", "send thread is interrupted.");
                    return;
                }
            }
        } catch (IOException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Pipeline write IOException:").append(e.getMessage());
            NstackxLog.logDebug("IoChannel", sb.toString());
        } finally {
            ChannelConnection.closeQuietly(this.ioChannel, outputStream, "close output stream error");
        }
    }
}
