package com.raltarel.ovh;

import android.content.res.Resources;

import common.AppBootstrap;
import ci.AppConfig;
import common.AppSettings;
import ci.LogUtil;

import com.cyrilin.core.CoreApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppBootstrap.init(this);
        AppConfig.cachePath = getCacheDir().getAbsolutePath();
        AppConfig.apkDir = AppConfig.sdcardPath + "/Download/PhoneBak/App/";
        AppConfig.webFilePath = AppConfig.cachePath + "/WebFile/";
        AppConfig.webDownloadPath = AppConfig.sdcardPath + "/Download/PhoneBak/WebFile/";
        CoreApplication.instance = this;
        try {
            UMConfigure.preInit(this, AppConfig.umengAppKey, AppConfig.umengChannel);
            // Full analytics init happens only after the "isProtocol" preference exists; before
            // that only preInit runs.
            if (CoreApplication.getPreferences().contains("isProtocol")) {
                UMConfigure.init(this, AppConfig.umengAppKey, AppConfig.umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            }
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("签名:" + CoreApplication.getSignature(this, AppConfig.signKey));

        AppConfig.cachedSign = null;

        AppSettings.setDebugMode(false);
        AppSettings.init(this);
        Resources r = getResources();
        // Reads the system status bar height by resource name.
        AppConfig.statusBarHeight = r.getDimensionPixelSize(r.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
