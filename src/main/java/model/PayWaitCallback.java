package model;

import com.prilevan.switcher.ui.VipActivity;

import app.listeners.VipNetworkCheckTask;
import common.AppInfo;
import io.reactivex.functions.Consumer;

/**
 * Error side of the network check before paying: a failed check counts as no network, so the
 * check is retried while retries are left (kind 2 is this check).
 */
public final class PayWaitCallback implements Consumer<Throwable> {
    public final VipActivity activity;
    public final int retryCount;
    public final int kind;

    public PayWaitCallback(VipActivity activity, int retryCount, int kind) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.kind = kind;
    }

    @Override
    public final void accept(Throwable throwable) {
        AppInfo.logError(throwable);
        activity.runOnUiThread(new VipNetworkCheckTask(activity, false, retryCount));
    }
}
