/*
 * For each Long item it starts payment on the VipActivity with the stored VipResultConsumer, then
 * dismisses the loading dialog.
 */
package app.listeners;

import com.prilevan.switcher.ui.VipActivity;

public final class VipPaymentDismissConsumer implements io.reactivex.functions.Consumer {
    public final VipActivity activity;
    /**
     * Passed unchanged to onPayClick, so it handles the payment result.
     */
    public final VipResultConsumer action;

    public VipPaymentDismissConsumer(VipActivity vipActivity, VipResultConsumer vipResultConsumer) {
        this.activity = vipActivity;
        this.action = vipResultConsumer;
    }

    @Override
    public final void accept(Object obj) {
        Long l = (Long) obj;
        int i = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
        VipActivity vipActivity = this.activity;
        vipActivity.onPayClick(action);
        vipActivity.getLoadingDialog().dismiss();
    }
}
