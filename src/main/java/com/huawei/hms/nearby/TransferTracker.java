/*
 * Tracks transfer progress per endpoint as a two-level map from endpoint id to data id to
 * Progress. addRecord creates an endpoint's map on demand, and removeRecord drops the map when its
 * last id goes, so getRecords returns null for an endpoint with no records. No method is
 * synchronized.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.transfer.Data;

import java.util.HashMap;
import java.util.Map;

public class TransferTracker {
    private Map<String, Map<Long, Progress>> records = new HashMap<>();

    public TransferTracker() {}

    public Map<Long, Progress> getRecords(String endpointId) {
        return records.get(endpointId);
    }

    public void clear() {
        records.clear();
    }

    public void removeRecord(String endpointId, long id) {
        Map<Long, Progress> record = records.get(endpointId);
        if (record == null) {
            return;
        }
        record.remove(id);
        if (record.size() == 0) {
            records.remove(endpointId);
        }
    }

    public void updateProgress(String endpointId, long id, long offset, long size) {
        Map<Long, Progress> map = records.get(endpointId);
        // Updates for an unknown endpoint or an unknown id are ignored.
        if (map == null) {
            return;
        }
        Progress progress = map.get(id);
        if (progress != null) {
            progress.setOffset(offset);
            progress.setSize(size);
        }
    }

    public void addRecord(String endpointId, Data data) {
        Map<Long, Progress> map = records.get(endpointId);
        if (map == null) {
            map = new HashMap<>();
        }
        // Adding an id that is already tracked replaces its Progress with a zeroed one.
        map.put(data.getId(), new Progress(0L, 0L));
        records.put(endpointId, map);
    }

    public static class Progress {
        private long size = 0L;
        private long offset = 0L;

        public Progress(long size, long offset) {
            this.size = size;
            this.offset = offset;
        }

        /**
         * getSize returns the value last given to setSize, and getOffset the value last given to
         * setOffset; records from addRecord start at zero for both.
         */
        public long getSize() {
            return offset;
        }

        public long getOffset() {
            return size;
        }

        public void setSize(long size) {
            this.offset = size;
        }

        public void setOffset(long offset) {
            this.size = offset;
        }

    }
}
