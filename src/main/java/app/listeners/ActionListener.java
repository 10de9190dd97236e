package app.listeners;

import com.huawei.hmf.tasks.OnFailureListener;
import com.prilevan.switcher.ui.dashboard.DashboardFragment;

import common.AppInfo;
import common.ClickBinder;
import io.reactivex.functions.Consumer;

/**
 * One callback class for several callers; kind picks the role and what target must be:
 * 1 and 3 report a failed Nearby task; 2 retries the next file of a FileSender after its wait;
 * 4 logs an error; 5 is the dashboard's receive-record button.
 */
public final class ActionListener implements OnFailureListener, Consumer, ClickBinder.Listener {
    public final int kind;
    public final Object target;

    public ActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.huawei.hmf.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        NearbyTransferManager.reportError(exc);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        if (kind == 2) {
            FileSender sender = (FileSender) target;
            sender.retryScheduled.set(false);
            sender.sendNext();
            return;
        }
        AppInfo.logError((Throwable) obj);
    }

    @Override // common.ClickBinder.Listener
    public final void onClick(Object view) {
        ((DashboardFragment) target).openFileSelector(1);
    }
}
