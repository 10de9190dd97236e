package ci;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The end-of-transfer dialog that OverActivity shows when the server config asks for it.
 */
public class OverDialog {
    private final Context context;

    public OverDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("传输完成")
                .setMessage("数据已全部传输完成")
                .setPositiveButton("确认", (dialog, which) -> dialog.cancel())
                .show();
    }
}
