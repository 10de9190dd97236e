package ci;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrilin.core.CoreApplication;
import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.activity.AuthorizationActivity;
import com.raltarel.ovh.activity.MainActivity;
import com.raltarel.ovh.activity.PrivacyActivity;
import com.umeng.commonsdk.UMConfigure;

/**
 * The start screen's work. On the first run it shows the agreement, which links the licence
 * (AuthorizationActivity) and the privacy policy (PrivacyActivity). Agreeing saves "isProtocol",
 * which MyApplication reads, and finishes the analytics start-up; refusing closes the app. Then the
 * server config is loaded and MainActivity opens.
 */
public class StartPresenter {
    private final BActivity<?> activity;

    public StartPresenter(BActivity<?> activity) {
        this.activity = activity;
        if (CoreApplication.getPreferences().contains("isProtocol")) {
            start();
        } else {
            showAgreement();
        }
    }

    private void showAgreement() {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！请您仔细阅读");
        link(text, "《用户协议》", AuthorizationActivity.class);
        text.append("和");
        link(text, "《隐私政策》", PrivacyActivity.class);
        text.append("，点击“同意”即表示您已阅读并同意上述条款。");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> agree())
                .setNegativeButton("不同意", (d, which) -> activity.finish())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void link(SpannableStringBuilder text, String label, Class<?> page) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, page));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void agree() {
        CoreApplication.getPreferences().edit().putBoolean("isProtocol", true).apply();
        UMConfigure.init(activity.getApplicationContext(), AppConfig.umengAppKey, AppConfig.umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        start();
    }

    /** Loads the server config off the main thread (the pages can load it later too), then opens the main screen. */
    private void start() {
        new Thread(() -> {
            CoreApplication.getInstance().loadConfig();
            activity.runOnUiThread(() -> {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            });
        }).start();
    }
}
