/*
 * Runs on a pool thread as the manager's receive task, taking queued chunks one at a time, handing
 * each to handleStreamData and returning its buffer to the pool. take blocks while the queue is
 * empty. The loop ends when the task is cancelled, which is checked before each take, or when the
 * wait is interrupted, as FutureTask.cancel(true) does.
 */
package com.huawei.hms.nearby;

class StreamRxTaskLoop implements Runnable {
    final StreamRxTaskManager manager;

    public StreamRxTaskLoop(StreamRxTaskManager manager) {
        super();
        this.manager = manager;
    }

    public void run() {
        do {
            if(StreamRxTaskManager.getRxTask(this.manager).isCancelled()) {
                break;
            }

            try {
                StreamRxTaskManager.StreamData data = (StreamRxTaskManager.StreamData) StreamRxTaskManager.getDataQueue(this.manager).take();
                StreamRxTaskManager.handleStreamDataFor(this.manager, StreamRxTaskManager.StreamData.getStreamId(data), StreamRxTaskManager.StreamData.getData(data), StreamRxTaskManager.StreamData.getType(data));
                StreamRxTaskManager.getBufferPool(this.manager).release(StreamRxTaskManager.StreamData.getData(data));
            }
            catch(InterruptedException e) {
                NstackxLog.logError("StreamRxTaskManager", "taking stream data is interrupted.");
                break;
            }

            continue;
        }
        while(true);

        NstackxLog.logDebug("StreamRxTaskManager", "Exiting stream receiver handle task");
    }
}
