/*
 * Prunes a StreamRxTaskManager's finished-stream map in two passes. A stream ID therefore stays
 * marked as finished, so late packets for it are still dropped, for at least one full run interval
 * before its entry goes.
 */
package com.huawei.hms.nearby;

import java.util.Iterator;
import java.util.Map;

class CancelReceiveCleanupTask implements Runnable {
    final StreamRxTaskManager manager;

    public CancelReceiveCleanupTask(StreamRxTaskManager manager) {
        super();
        this.manager = manager;
    }

    public void run() {
        Iterator iterator = StreamRxTaskManager.getFinishedStreams(this.manager).entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if(((Integer) entry.getValue()).intValue() > 0) {
                // Removing from the map during iteration works because the map is a
                // ConcurrentHashMap.
                StreamRxTaskManager.getFinishedStreams(this.manager).remove(entry.getKey());
                NstackxLog.logDebug("StreamRxTaskManager", "remove cancel receive map info:" + entry.getKey() + "," + entry.getValue());
                continue;
            }

            // entries seen for the first time are marked and removed on the next run
            entry.setValue(1);
        }

        return;
    }
}
