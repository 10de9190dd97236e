/*
 * UI-thread step after a reachability check for VipActivity. On success it starts payment through
 * onPayClick; otherwise it restarts the countdown with one fewer retry, or shows a payment-failed
 * dialog when none remain. The loading dialog is dismissed in every case.
 */
package app.listeners;

import com.prilevan.switcher.ui.VipActivity;
import app.fragment.CommonDialog;
import common.AppInfo;

public final class VipNetworkCheckTask implements Runnable {
    public final VipActivity activity;
    public final boolean success;
    public final int retryCount;

    public VipNetworkCheckTask(VipActivity vipActivity, boolean z, int i) {
        this.activity = vipActivity;
        this.success = z;
        this.retryCount = i;
    }

    @Override
    public final void run() {
        int i = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
        com.prilevan.switcher.ui.VipActivity vipActivity = this.activity;
        vipActivity.getClass();
        if (success) {
            // Type 2 sends later items to VipResultConsumer's Long branch.
            vipActivity.onPayClick(new VipResultConsumer(vipActivity, 2));

        } else {
            int retries = retryCount;
            // For example, retryCount 1 restarts the countdown with 5 and 0 retries left; a later
            // failure with 0 shows the dialog instead.
            if (retries > 0) {
                retries--;
                AppInfo.log("重新检测网络 " + retries);
                vipActivity.startPayCountdown(5, retries);
            } else {
                CommonDialog.showDialog(vipActivity, "支付失败", "网络不可用，请联网后重试", null, true);

            }
        }
        vipActivity.getLoadingDialog().dismiss();
    }
}
