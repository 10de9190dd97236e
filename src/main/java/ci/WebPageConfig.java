package ci;

import android.app.Activity;
import android.content.Intent;

import com.cyrilin.core.CoreApplication;

/**
 * A legal page, chosen by the "Type" extra (0 privacy policy, 1 licence, 2 member terms, 3 list of
 * personal data collected, 4 list of third-party SDKs), at the address the server config names.
 */
public class WebPageConfig extends WebPresenter {
    public static final String[] TITLES = {"隐私政策", "用户协议", "会员服务协议", "个人信息收集清单", "第三方SDK清单"};

    public WebPageConfig(Activity activity, Intent intent) {
        super(activity, TITLES[intent.getIntExtra("Type", 0)]);
        int type = intent.getIntExtra("Type", 0);
        new Thread(() -> {
            CoreApplication.Config config = CoreApplication.getInstance().loadConfig();
            if (config == null) {
                activity.runOnUiThread(() -> this.activity.sessionHelper.showToast("网络异常，请稍后重试"));
            } else {
                activity.runOnUiThread(() -> load(config.pageUrls[type]));
            }
        }).start();
    }
}
