package com.huawei.hms.nearby;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BytesTxTaskManager implements BytesTxTask.TaskListener {
    private Map<Long, BytesTxTask> tasks = new ConcurrentHashMap<>();

    public int startSend(ChannelConnection connection, ConnectionStatusListener statusListener, TransferData payload) {
        // Only one send runs at a time. A second call while a task is stored returns 8013.
        if (tasks.size() > 0) {
            return 8013;
        }
        BytesTxTask task = new BytesTxTask(connection, statusListener, payload, this);
        // Stored before send, because a failed send calls finish synchronously, and finish removes
        // this entry by the same data id key.
        tasks.put(payload.getDataId(), task);
        task.send();
        return 0;
    }

    public void clear() {
        tasks.clear();
    }

    @Override
    public void onTaskFinished(long taskId) {
        tasks.remove(taskId);
    }
}
