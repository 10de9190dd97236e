/*
 * Consumer loop for one channel. It takes received TLV records from the channel's queue, decrypts
 * each one and hands it to the listener registered for its type. It also returns buffers to the
 * receive pool. The loop runs until the channel's read-loop task is cancelled. It also ends on
 * interrupt, or on the first record that fails to decrypt.
 */
package com.huawei.hms.nearby;

class IoDispatchRunnable implements Runnable {
    final ChannelConnection channel;

    public IoDispatchRunnable(ChannelConnection channel) {
        this.channel = channel;
    }

    private static void logUncaught(Thread t, Throwable e) {
        NstackxLog.logError("IoChannel", e.getMessage());
        AnalysisUtil.reportAnalysis("IoChannel" + t.getName(), StringHelper.getStackTrace(e));
    }

    public static void handleUncaught(Thread t, Throwable e) {
        logUncaught(t, e);
    }

    @Override
    public void run() {
        NstackxLog.logDebug("IoChannel", "start IoChannel DispatchThread");
        Thread.currentThread().setName("DispatchTask");
        Thread.currentThread();
        // This handler applies only to the dispatch thread.
        Thread.currentThread().setUncaughtExceptionHandler(new UncaughtHandler(0));

        while(!ChannelConnection.getReadLoopTask(channel).isCancelled()) {
            Tlv tlv;
            try {
                // Blocks until a record arrives, so cancellation is only noticed after the next
                // record is taken or the thread is interrupted.
                tlv = ChannelConnection.getRecvTlvQueue(channel).take();
            } catch (InterruptedException e) {
                NstackxLog.logError("IoChannel", "dispatch thread is interrupted.");
                return;
            }

            if (!ChannelConnection.decryptTlv(channel, tlv)) {
                // Only pooled channels give the buffer back before the thread stops; unpooled
                // channels keep their own buffers.
                if (!ChannelConnection.isUnpooled(channel)) {
                    ChannelConnection.getRecvBufferPool(channel).release(tlv.getValue());
                }

                return;
            }

            TlvListener listener = ChannelConnection.getTlvHandlers(channel).get(tlv.getType());
            if (listener != null) {
                Tlv parsed = TlvParser.parse(tlv, ChannelConnection.getRecvBufferPool(channel));
                if (parsed != null) {
                    listener.onTlvReceived(parsed);
                }
            }

            // The buffer of a last segment is not released here; other segments return theirs
            // after the listener has run.
            if (!tlv.isLastSegment() && !ChannelConnection.isUnpooled(channel)) {
                ChannelConnection.getRecvBufferPool(channel).release(tlv.getValue());
            }
        }

    }
}
