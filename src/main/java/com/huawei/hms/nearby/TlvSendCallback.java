/*
 * Delivery callback for StreamTxTask's TLVs. It returns each data packet's array to the task's
 * pool once the send has been attempted. Any result other than 1 reports terminal status 2 and
 * interrupts the read loop.
 */
package com.huawei.hms.nearby;

class TlvSendCallback extends TlvCallback {
    final StreamTxTask task;

    public TlvSendCallback(StreamTxTask streamTxTask) {
        this.task = streamTxTask;
    }

    @Override
    public void onSend2(Tlv tlv, int result) {
        if (tlv instanceof DataTlvPacket) {
            StreamTxTask.getChunkBuffer(this.task).release(((DataTlvPacket) tlv).getDataValue());
        }
        if (1 != result) {
            NstackxLog.logDebug("StreamTxTask", "send tlv result: failure");
            StreamTxTask.finishTransfer(this.task, 2);
            // Cancelling the FutureTask makes StreamTxRunnable's loop condition fail on its next
            // pass, so no more chunks are read.
            StreamTxTask.getSendTask(this.task).cancel(true);
        }
    }
}
