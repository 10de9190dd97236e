/*
 * Click listener that finishes the held VipActivity. The type 0 branch and every other type do the
 * same thing, so type does not change the result.
 */
package app.listeners;

import android.view.View;

import com.prilevan.switcher.ui.VipActivity;

public final class VipDialogCloseListener implements View.OnClickListener {

    /**
     * Set by the creator; VipResultConsumer passes 1.
     */
    public final int type;
    public final VipActivity activity;

    public VipDialogCloseListener(VipActivity vipActivity, int i) {
        this.type = i;
        this.activity = vipActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        VipActivity vipActivity = this.activity;
        switch (i) {
            case 0:
                int noOpCode = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
                vipActivity.finish();
                return;
            default:
                int otherNoOpCode = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
                vipActivity.finish();
                return;
        }
    }
}
