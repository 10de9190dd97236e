/*
 * Read loop that StreamTxTask.start runs on a pool thread. It reads the input stream into the
 * task's buffer and sends each read as a flag-3 data chunk until end of stream, an error or
 * cancellation. The loop checks the FutureTask's cancelled state on each pass; both
 * StreamTxTask.cancel and a failed send in TlvSendCallback set that state.
 */
package com.huawei.hms.nearby;

import java.io.IOException;

class StreamTxRunnable implements Runnable {
    final StreamTxTask task;

    public StreamTxRunnable(StreamTxTask task2) {
        this.task = task2;
    }

    @Override
    public void run() {
        int readSize;
        while (!StreamTxTask.getSendTask(this.task).isCancelled()) {
            // The loop stops without sending anything if the task has no stream.
            if (StreamTxTask.getInputStream(this.task) == null) {
                return;
            }
            try {
                readSize = StreamTxTask.getInputStream(this.task).read(StreamTxTask.getBuffer(this.task));
            } catch (IOException e) {
                NstackxLog.logError("StreamTxTask", "read data to from inputstream error.");
                // A read error sends an empty flag-2 chunk and a terminal status 2, unless an
                // abort already closed the task.
                if (!StreamTxTask.isFinished(this.task)) {
                    StreamTxTask.dispatchChunk(this.task, 2, new byte[0], false);
                    StreamTxTask.finishTransfer(this.task, 2);
                }
                return;
            }
            // End of stream only sends an empty flag-1 chunk. The terminal status 1 is reported
            // later, when completeForId is called for this payload.
            if (readSize == -1) {
                StreamTxTask.dispatchChunk(this.task, 1, new byte[0], false);
                return;
            } else if (readSize <= 0) {
                NstackxLog.logError("StreamTxTask", "unexpected branch.");
                StreamTxTask.dispatchChunk(this.task, 2, new byte[0], false);
                StreamTxTask.finishTransfer(this.task, 2);
                return;
            } else if (StreamTxTask.isFinished(this.task)) {
                return;
            } else {
                // Each chunk is copied out of the shared read buffer into a pooled array sized to
                // the read. The next read can then reuse the buffer while this chunk is still
                // queued; TlvSendCallback returns the array to the pool after sending.
                byte[] chunkBytes = StreamTxTask.getChunkBuffer(this.task).borrow(readSize);
                System.arraycopy(StreamTxTask.getBuffer(this.task), 0, chunkBytes, 0, readSize);
                if (StreamTxTask.dispatchChunk(this.task, 3, chunkBytes, true)) {
                    StreamTxTask.addTransferred(this.task, readSize);
                    StreamTxTask.addChunkBytes(this.task, readSize);
                    StreamTxTask.reportRate(this.task, StreamTxTask.getTotalTransferred(this.task));
                    // A progress status 3 is reported every time the bytes since the last report
                    // reach the configured chunk size, and the counter then restarts at 0,
                    // dropping any overshoot. With a threshold of 1000 and reads of 400, the
                    // report follows the third read (1200) and counting restarts from 0.
                    if (StreamTxTask.getChunkBytes(this.task) >= NearbyConfig.getFileChunkBytes()) {
                        StreamTxTask.setChunkBytes(this.task, 0);
                        StreamTxTask.finishTransfer(this.task, 3);
                    }
                } else {
                    // A false return means sendChunk already reported status 2 or the task had
                    // stopped, so the loop just exits.
                    NstackxLog.logDebug("StreamTxTask", "send failure");
                    return;
                }
            }
        }
        NstackxLog.logDebug("StreamTxTask", "Exiting stream sending task. Stream send done. total transferred " + StreamTxTask.getTotalTransferred(this.task));
    }
}
