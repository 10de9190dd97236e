/*
 * Forwards a stream detector's callback to the manager, finishing that stream with status 2 and
 * notifying the listener.
 */
package com.huawei.hms.nearby;

class StreamRateListener implements StreamDetector.ProgressListener {
    final StreamRxTaskManager manager;

    public StreamRateListener(StreamRxTaskManager manager) {
        super();
        this.manager = manager;
    }

    public void onProgress(long streamId) {
        StreamRxTaskManager.finishStreamFor(this.manager, streamId, 2, true);
    }
}
