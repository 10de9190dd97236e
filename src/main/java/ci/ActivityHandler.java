package ci;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.raltarel.ovh.base.BaseActivity;

/**
 * A screen's handler on the main thread: its messages go to the screen's dispatchMessage, and it
 * shows the loading dialog and toasts, from any thread.
 */
public class ActivityHandler extends Handler {
    private final Activity activity;
    private final BaseActivity host;
    private ProgressDialog loading;

    public ActivityHandler(Activity activity, BaseActivity host) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        host.dispatchMessage(msg);
    }

    public void showLoading(String text) {
        post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            if (loading == null) {
                loading = new ProgressDialog(activity);
                loading.setCancelable(false);
            }
            loading.setMessage(text);
            loading.show();
        });
    }

    public void updateLoading(String text) {
        post(() -> {
            if (loading != null) {
                loading.setMessage(text);
            }
        });
    }

    public void hideLoading() {
        post(() -> {
            if (loading != null) {
                loading.dismiss();
            }
        });
    }

    /** Whether the loading dialog is still up. */
    public boolean isLoadingShown() {
        return loading != null && loading.isShowing();
    }

    public void showToast(String text) {
        post(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
