package ci;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * The WeChat login screen's work: its button asks WeChat to sign the user in, or says WeChat is
 * missing.
 */
public class WxLoginPresenter {
    public WxLoginPresenter(BActivity<?> activity) {
        activity.setTitleText("微信登录");
        activity.setBackButtonListener(v -> activity.finish());
        activity.findViewById(R.id.Activity_WxLogin_Btn_Login).setOnClickListener(v -> {
            if (!AppConfig.wxApi.isWXAppInstalled()) {
                activity.sessionHelper.showToast("请先安装微信");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_login";
            AppConfig.wxApi.sendReq(req);
        });
    }
}
