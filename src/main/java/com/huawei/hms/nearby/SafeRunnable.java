/*
 * Runs a wrapped task and catches every Throwable it throws, Errors included, logging and
 * reporting it so the executing thread carries on; a null task does nothing.
 */
package com.huawei.hms.nearby;

public class SafeRunnable implements Runnable {
    private Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task != null) {
            try {
                this.task.run();
            } catch (Throwable e) {
                NstackxLog.logError("ConnectionNormalTask", e.getMessage());
                AnalysisUtil.reportAnalysis("ConnectionNormalTask", StringHelper.getStackTrace(e));
            }

        }
    }
}
