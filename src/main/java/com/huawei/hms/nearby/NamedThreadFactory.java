/*
 * A ThreadFactory that names every thread tag-N-thread-M, where N counts the factories created in
 * the process and M counts the threads from this factory, both starting at 1. The pool's first
 * factory therefore names its first thread nearby_service_cached_thread-1-thread-1. Threads join
 * the security manager's thread group when one is installed, otherwise the creating thread's
 * group. They are forced to be non-daemon, and they report uncaught exceptions to a shared handler
 * that only logs them.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.glidemodule.StringFormatter;

public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    private final ThreadGroup group;

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    private static LoggingUncaughtHandler uncaughtHandler = new LoggingUncaughtHandler();

    public NamedThreadFactory(String tag) {
        SecurityManager sm = System.getSecurityManager();
        group = (sm != null) ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // A null or empty tag falls back to pool, so the process's first factory built without a
        // tag names its threads pool-1-thread-1, pool-1-thread-2 and so on.
        String actualTag = (tag == null || tag.isEmpty()) ? "pool" : tag;
        namePrefix = StringFormatter.builderOf(actualTag, "-").append(poolNumber.getAndIncrement()).append("-thread-").toString();
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 lets the VM use its default stack size.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
        t.setUncaughtExceptionHandler(uncaughtHandler);
        // A new thread inherits daemon status from the thread that creates it, so the flag is
        // reset to keep pool threads non-daemon.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        return t;
    }

    /**
     * Records only the thread name and the exception message, not the stack trace.
     */
    public static class LoggingUncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            NstackxLog.logError("NamedThreadFactory",
                    "new thread exception: " + t.getName() + ", " + e.getMessage());
        }
    }
}
