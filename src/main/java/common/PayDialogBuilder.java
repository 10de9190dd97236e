package common;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The choice of how to pay: Alipay (first button), WeChat (second) or cancel (third).
 */
public class PayDialogBuilder {
    private final AlertDialog.Builder builder;

    public PayDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context).setTitle("选择支付方式");
    }

    public PayDialogBuilder setFirstButton(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton("支付宝支付", listener);
        return this;
    }

    public PayDialogBuilder setSecondButton(DialogInterface.OnClickListener listener) {
        builder.setNeutralButton("微信支付", listener);
        return this;
    }

    public PayDialogBuilder setThirdButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton("取消", listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
