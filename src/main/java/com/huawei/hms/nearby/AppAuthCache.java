/*
 * Keeps one process-wide ConcurrentHashMap from int ids to AppAuthInfo, so the accessors need no
 * locking of their own. getInstance builds the cache on first use with double-checked locking on a
 * volatile field.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.common.AppAuthInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppAuthCache {
    private final Map<Integer, AppAuthInfo> authInfoMap;

    private static volatile AppAuthCache instance = null;

    private AppAuthCache() {
        authInfoMap = new ConcurrentHashMap<>();
    }

    public static AppAuthCache getInstance() {
        if (instance == null) {
            synchronized (AppAuthCache.class) {
                if (instance == null) {
                    instance = new AppAuthCache();
                }
            }
        }
        return instance;
    }

    public AppAuthInfo getAppAuthInfo(int apiId) {
        return authInfoMap.get(apiId);
    }

    /**
     * ConcurrentHashMap rejects null values, so a null authInfo makes this throw
     * NullPointerException. A repeated id replaces the earlier entry.
     */
    public void putAppAuthInfo(int apiId, AppAuthInfo authInfo) {
        authInfoMap.put(apiId, authInfo);
    }

    public void removeAppAuthInfo(int appId) {
        authInfoMap.remove(appId);
    }
}
