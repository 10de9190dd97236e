/*
 * Routes an uncaught thread exception by type: 0 goes to IoDispatchRunnable.handleUncaught, and
 * any other value goes to SendRunnable.dispatchException, which logs and reports it. SendRunnable
 * installs type 1.
 */
package com.huawei.hms.nearby;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final int type;

    public UncaughtHandler(int i) {
        this.type = i;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        switch (this.type) {
            case 0:
                IoDispatchRunnable.handleUncaught(thread, th);
                return;
            default:
                SendRunnable.dispatchException(thread, th);
                return;
        }
    }
}
