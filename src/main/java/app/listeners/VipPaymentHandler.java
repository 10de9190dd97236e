/*
 * Serves VipActivity's pay button and its error path. A click starts the payment countdown only
 * when the checkId box is checked, and otherwise shows a toast. As a Consumer it dismisses the
 * loading dialog and logs the failure message.
 */
package app.listeners;

import com.prilevan.switcher.ui.VipActivity;
import app.databinding2.ActivityVipBinding;
import common.ClickBinder;
import common.AppInfo;
import report.ErrorReporter;

public final class VipPaymentHandler implements ClickBinder.Listener, io.reactivex.functions.Consumer {
    public final VipActivity activity;

    public VipPaymentHandler(VipActivity vipActivity) {
        this.activity = vipActivity;
    }

    @Override
    public final void onClick(Object obj) {
        android.view.View view = (android.view.View) obj;
        int i = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
        VipActivity vipActivity = this.activity;
        // The checkbox must be ticked before any payment attempt begins.
        if (((ActivityVipBinding) vipActivity.binding).checkId.isChecked()) {
            vipActivity.startPayCountdown(0, 1);
        } else {
            ErrorReporter.showToast(view.getContext(), "请勾选支付宝支付");
        }
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        int i = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
        com.prilevan.switcher.ui.VipActivity vipActivity = this.activity;
        // The dialog is dismissed before logging, so a failed flow does not leave the loading
        // state on screen.
        vipActivity.getLoadingDialog().dismiss();
        AppInfo.log("失败了---" + th.getMessage());
    }
}
