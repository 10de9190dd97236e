// Stand-in for com.huawei.hmf.tasks.TaskExecutors (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;
    private static volatile Executor uiThread;
    private static volatile ExecutorService background;

    private TaskExecutors() {
    }

    /** Posts to the main thread's looper; runs at once when already on the main thread. */
    public static Executor uiThread() {
        if (uiThread == null) {
            synchronized (TaskExecutors.class) {
                if (uiThread == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    uiThread = command -> {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            command.run();
                        } else {
                            handler.post(command);
                        }
                    };
                }
            }
        }
        return uiThread;
    }

    /** Runs on the calling thread. */
    public static Executor immediate() {
        return IMMEDIATE;
    }

    /** A shared pool of background threads. */
    public static Executor background() {
        if (background == null) {
            synchronized (TaskExecutors.class) {
                if (background == null) {
                    background = Executors.newCachedThreadPool(runnable -> {
                        Thread thread = new Thread(runnable, "hmf-tasks-background");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
        }
        return background;
    }
}
