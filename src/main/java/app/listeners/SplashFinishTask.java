/*
 * Runnable posted by the splash delay; when run, it calls goHome on the held SplashActivity2 and
 * then finishes that activity.
 */
package app.listeners;

public final class SplashFinishTask implements Runnable {
    public final SplashActivity2 activity;

    public SplashFinishTask(SplashActivity2 splashActivity2) {
        this.activity = splashActivity2;
    }

    @Override
    public final void run() {
        SplashActivity2 activity2 = this.activity;
        activity2.goHome();
        activity2.finish();
    }
}
