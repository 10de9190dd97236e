// Stand-in for com.huawei.hmf.tasks.TaskExecutors (Huawei HMF tasks library).
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static volatile Executor uiThread;

    private TaskExecutors() {
    }

    /** Runs on the main thread: at once when called there, else posted to the main looper. */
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
}
