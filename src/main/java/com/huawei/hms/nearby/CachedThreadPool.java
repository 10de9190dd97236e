/*
 * A lazily created, process-wide thread pool whose core size, maximum size and keep-alive come
 * from NearbyConfig. It hands tasks straight to threads through a SynchronousQueue, names threads
 * through NamedThreadFactory, and wraps each submitted task in SafeRunnable.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadPool extends ThreadPoolExecutor {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built pool.
     */
    private static volatile CachedThreadPool instance;

    private CachedThreadPool() {
        // A SynchronousQueue holds no tasks, so each task runs on an idle or new thread, and once
        // the maximum pool size is reached execute throws RejectedExecutionException.
        super(NearbyConfig.getCorePoolSize(), NearbyConfig.getMaxPoolSize(),
                NearbyConfig.getKeepAliveSeconds(), TimeUnit.SECONDS,
                new SynchronousQueue<>(), new NamedThreadFactory("nearby_service_cached_thread"));
    }

    public static CachedThreadPool getInstance() {
        if (instance == null) {
            synchronized (CachedThreadPool.class) {
                if (instance == null) {
                    instance = new CachedThreadPool();
                }
            }
        }
        return instance;
    }

    public void submitTask(Runnable command) {
        // A rejected or failed submit is only logged at debug level; the task is dropped and the
        // caller is not told.
        try {
            instance.execute(new SafeRunnable(command));
        } catch (Exception e) {
            NstackxLog.logDebug("NstackxCachedThreadTask", "exec task failed, " + e.getMessage());
        }
    }

}
