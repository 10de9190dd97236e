/*
 * Holds at most one outgoing stream transfer and routes outside requests to it: start, cancel,
 * local abort and the peer's commands. Starting a new transfer cancels the previous one first.
 */
package com.huawei.hms.nearby;

public class TransferController {
    private StreamTxTask task;

    /**
     * Aborts with status 4, which also sends an empty flag-4 chunk to the peer. Returns 0 if the
     * id matched the current task and -1 otherwise, including when there is no task.
     */
    public int abort(long id) {
        boolean result = false;
        if (this.task != null) {
            result = this.task.abortForId(id, 4);
        }
        if (result) {
            return 0;
        }
        return -1;
    }

    public void cancel() {
        if (this.task != null) {
            this.task.cancel();
        }
    }

    /**
     * Command 5 ends the matching transfer with status 4 and command 6 with status 2; only status
     * 4 also sends an empty chunk to the peer. Command 7 reports successful completion (status 1)
     * after the reader's end-of-stream chunk. Other commands, or ids that don't match, change
     * nothing.
     */
    public void handleCommand(long transferId, byte command) {
        if (5 == command || 6 == command) {
            int result = 4;
            if (6 == command) {
                result = 2;
            }
            if (this.task != null) {
                this.task.finishForId(transferId, result);
            }
        }
        if (7 == command && this.task != null) {
            this.task.completeForId(transferId);
        }
    }

    public void startTransfer(ChannelConnection channelConnection, ConnectionStatusListener callback, TransferData payload) {
        if (this.task != null) {
            this.task.cancel();
        }
        this.task = new StreamTxTask(channelConnection, payload, callback);
        this.task.start();
    }
}
