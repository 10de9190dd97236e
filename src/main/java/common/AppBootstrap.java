package common;

import android.app.Application;

import ci.AppConfig;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The core's first start-up step: the utility library (network state) and the WeChat API.
 */
public class AppBootstrap {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static void init(Application app) {
        Utils.init(app);
        AppConfig.wxApi = WXAPIFactory.createWXAPI(app, WX_APP_ID, true);
        AppConfig.wxApi.registerApp(WX_APP_ID);
    }
}
