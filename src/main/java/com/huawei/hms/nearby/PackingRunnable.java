/*
 * Body of the packing thread of a ChannelConnection: it takes send tasks from the send queue,
 * packs each task's TLV, and moves packed tasks to the reserve queue that SendRunnable drains. A
 * task whose packing fails is reported to its listener with code 2 and, unless the channel is
 * unpooled, returned to the task pool. The loop ends when the write loop task is cancelled, when a
 * task has a null TLV, or on interrupt.
 */
package com.huawei.hms.nearby;

class PackingRunnable implements Runnable {
    final ChannelConnection ioChannel;

    public PackingRunnable(ChannelConnection ioChannel) {
        this.ioChannel = ioChannel;
    }

    private static void reportUncaught(Thread thread, Throwable throwable) {
        NstackxLog.logError("IoChannel", throwable.getMessage());
        AnalysisUtil.reportAnalysis("IoChannel" + thread.getName(), StringHelper.getStackTrace(throwable));
    }

    public void run() {
        NstackxLog.logDebug("IoChannel", "start IoChannel packing thread");
        Thread.currentThread().setName("PackTask");
        // This sets the handler for the packing thread only.
        Thread.currentThread().setUncaughtExceptionHandler((thread, throwable) -> reportUncaught(thread, throwable));
        while (!ChannelConnection.getWriteLoopTask(this.ioChannel).isCancelled()) {
            try {
                // take blocks until a task arrives, so cancellation is noticed only after the next
                // task or an interrupt.
                ChannelConnection.SendTask sendTask = ChannelConnection.getSendQueue(this.ioChannel).take();
                Tlv tlv = sendTask.getTlv();
                // A task with no TLV acts as a stop signal.
                if (tlv == null) {
                    break;
                } else if (!ChannelConnection.packTlv(this.ioChannel, tlv, sendTask)) {
                    if (ChannelConnection.SendTask.getListener(sendTask) != null) {
                        ChannelConnection.SendTask.getListener(sendTask).onSend2(tlv, 2);
                    }
                    // offer fails when the pool is full; the task is then dropped after a warning.
                    if (!ChannelConnection.isUnpooled(this.ioChannel) && !ChannelConnection.getSendTaskPool(this.ioChannel).offer(sendTask)) {
                        NstackxLog.logWarn("IoChannel", "Send task pool is full in start_pack task ");
                    }
                } else {
                    try {
                        // Only packed tasks go on from here; SendRunnable takes them in the same
                        // order.
                        ChannelConnection.getReserveQueue(this.ioChannel).put(sendTask);
                    } catch (InterruptedException e) {
                        NstackxLog.logError("IoChannel", "add send task list is interrupted.");
                        break;
                    }
                }
            } catch (InterruptedException e) {
                NstackxLog.logError("IoChannel", "pack thread is interrupted.");
                break;
            }
        }
        NstackxLog.logDebug("IoChannel", "Exiting packing thread");
    }
}
