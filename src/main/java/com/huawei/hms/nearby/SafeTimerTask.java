/*
 * Wraps a TimerTask so that any Throwable it throws is logged and reported to AnalysisUtil instead
 * of escaping into the Timer's thread, which would otherwise end that timer. A null task makes run
 * do nothing.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

public class SafeTimerTask extends TimerTask {
    private TimerTask task;

    public SafeTimerTask(TimerTask task) {
        this.task = task;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        TimerTask timerTask = this.task;
        if (timerTask != null) {
            try {
                timerTask.run();
            } catch (Throwable t) {
                NstackxLog.logError("ConnectionTimerTask", t.getMessage());
                AnalysisUtil.reportAnalysis("ConnectionTimerTask", StringHelper.getStackTrace(t));
            }
        }
    }
}
