/*
 * Consumer whose behavior depends on type. Type 0 takes a PaySuccessEvent and shows a success
 * dialog whose listener finishes VipActivity. Any other type takes a Long and makes the title
 * bar's back view visible. The item's class must match the type, or the cast fails.
 */
package app.listeners;

import com.prilevan.switcher.ui.VipActivity;
import app.databinding2.ActivityVipBinding;
import events.PaySuccessEvent;
import app.fragment.CommonDialog;

public final class VipResultConsumer implements io.reactivex.functions.Consumer {
    public final int type;
    public final VipActivity activity;

    public VipResultConsumer(VipActivity vipActivity, int i) {
        this.type = i;
        this.activity = vipActivity;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        VipActivity vipActivity = this.activity;
        switch (i) {
            case 0:
                PaySuccessEvent speedUpEvent = (PaySuccessEvent) obj;
                int noOpCode = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
                vipActivity.getClass();
                // The VipDialogCloseListener finishes the activity whatever type it gets.
                CommonDialog.showDialog(vipActivity, "加速成功", "已为您开启加速传输！\n请【两台手机都返回上一页】，重新操作一次~", new VipDialogCloseListener(vipActivity, 1), true);

                return;
            default:
                Long l = (Long) obj;
                int tickNoOpCode = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
                ((ActivityVipBinding) vipActivity.binding).moduleInclude.navigationBar.backView.setVisibility(0);
                return;
        }
    }
}
