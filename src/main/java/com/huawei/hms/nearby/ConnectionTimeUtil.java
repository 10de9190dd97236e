/*
 * Records start times in a static concurrent map under composite string keys and later turns them
 * into elapsed milliseconds; a separate map links data IDs to uids. Each setStartTime overload
 * builds the same key that the matching getCostTime overload reads, so both calls must pass the
 * same parts.
 */
package com.huawei.hms.nearby;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionTimeUtil {
    private static final String TAG = "NearbyConnectionTimeUtil";

    /**
     * Keys take the form uid + "*" + endpointId, uid + "*" + reqId + endpointId, or uuid + dataId;
     * for example, uid 10 with endpoint "AB" gives "10*AB".
     */
    private static Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private static Map<Long, Integer> uidMap = new ConcurrentHashMap<>();

    /**
     * Returns -1 when no uid is stored; addDataIdUid rejects negative uids, so -1 never comes from
     * a stored entry.
     */
    public static int getUidByDataId(long dataId) {
        Integer uid = uidMap.get(dataId);
        if (uid == null) {
            return -1;
        }
        return uid;
    }

    public static void removeDataIdUid(long dataId) {
        uidMap.remove(dataId);
    }

    /**
     * Unlike the other two getCostTime overloads, this one keeps the start time, so repeated calls
     * all measure from the same start.
     */
    public static long getCostTime(int uid, String endpointId) {
        return getCostTimeByKey(uid + "*" + endpointId);
    }

    public static long getCostTime(int uid, String reqId, String endpointId) {
        String key = uid + "*" + reqId + endpointId;
        long time = getCostTimeByKey(key);
        startTimes.remove(key);
        return time;
    }

    /**
     * Returns -1 if no start was recorded or the start lies after the current wall-clock time;
     * otherwise returns now minus start, so a start of 1000 and a now of 1250 give 250.
     */
    private static long getCostTimeByKey(String key) {
        Long startTime = startTimes.get(key);
        if (startTime == null) {
            return -1;
        }

        long currTime = System.currentTimeMillis();
        if (startTime > currTime) {
            ApiLog.logError(TAG, "elapsed time is invalid");
            return -1;
        }

        long time = currTime - startTime;
        ApiLog.logDebug(TAG, "getCostTime() BI Report data" + key);

        return time;
    }

    public static long getCostTime(String uuid, long dataId) {
        String key = uuid + dataId;
        long time = getCostTimeByKey(key);
        startTimes.remove(key);
        return time;
    }

    public static void setStartTime(int uid, String endpointId, long currTime) {
        String key = uid + "*" + endpointId;
        ApiLog.logInfo(TAG, "setStartTime() " + key + currTime);
        startTimes.put(key, currTime);
    }

    public static void setStartTime(int uid, String reqId, String endpointId, long currTime) {
        String key = uid + "*" + reqId + endpointId;
        ApiLog.logInfo(TAG, "setStartTime() " + key + currTime);
        startTimes.put(key, currTime);
    }

    public static void addDataIdUid(long dataId, int uid) {
        if (uid < 0) {
            ApiLog.logError(TAG, "can not add to dataIdUidMap, invalid uid " + uid);
            return;
        }
        uidMap.put(dataId, uid);
    }

    public static void setStartTime(String uuid, long dataId, long currTime) {
        String key = uuid + dataId;
        ApiLog.logInfo(TAG, "setStartTime() " + key + currTime);
        startTimes.put(key, currTime);
    }
}
