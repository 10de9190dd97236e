/*
 * Sets up app-wide state at startup from an Application context. The constructor loads the saved
 * AppSetting JSON from shared preferences, or uses defaults, and adds a lifecycle observer when a
 * password is saved. It then pre-initialises Umeng with the channel, tries the consent-gated
 * analytics start, and adjusts screen adaptation. start() re-runs the gated analytics step once
 * consent exists. The version name is read lazily and cached.
 */
package app.resource;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.tc.library.AppSetting;
import com.tc.library.LifecyclerChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import json.GsonProvider;
import common.AppInfo;

public final class AppInitializer {
    // 应用配置信息
    public AppSetting appSetting;
    // 渠道信息
    public ChannelInfo channelInfo;

    public static AppInitializer instance;

    // 生命周期检测
    public LifecyclerChecker lifecyclerChecker;

    public String extraInfo;

    // The order string of the pending VIP payment, read by the Alipay runnable.
    public String cachedText;

    public AppInitializer(Context context){
        if (context instanceof Application) {
            this.context = context;
            if (channelInfo == null) {
                channelInfo = new ChannelInfo();
            }
            // 读取本地保存的应用配置
            SharedPreferences preferences = context == null ? null : context.getSharedPreferences("preferences_app_setting", 0);
            String settingJson = preferences != null ? preferences.getString("key_app_setting", null) : null;
            AppSetting tempSetting = null;
            if (settingJson != null) {
                Gson gson = GsonProvider.gson;
                // fromJson can yield null, such as for the text "null", which the next line
                // covers.
                tempSetting = gson.fromJson(settingJson, AppSetting.class);
            }
            // Uses a default AppSetting when nothing was saved or parsing gave null, so later
            // calls on appSetting need no null check.
            appSetting = tempSetting == null ? new AppSetting() : tempSetting;
            // 应用锁: with a saved code, the checker asks for it whenever the app comes to the front.
            if (appSetting.havePsd()) {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecyclerChecker = new LifecyclerChecker());
            }
            UMConfigure.setLogEnabled(false);
            // Pre-init runs whether or not consent was given; the full init stays gated in
            // initAnalytics.
            UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY",channelInfo.channel);

            // 若用户已同意隐私协议，初始化友盟
            initAnalytics();

            //屏幕适配
            configureAutoSize();
        } else {
            // Any non-Application context, such as an Activity, ends here, so the stored context
            // is only ever an Application.
            throw new ClassCastException(context + " cannot instanceof Application");
        }
    }

    public final Context context;

    public static void configureAutoSize() {
        // 静态方法内做一下防护
        if (!AutoSize.checkInit()) {
            return;
        }
        // 当宽高比大于 0.6 基于高进行适配
        boolean baseHigh = (float) AutoSizeConfig.getInstance().getScreenWidth()
                / (float) AutoSizeConfig.getInstance().getScreenHeight() > 0.6f;
        // For example, 1080x1920 gives 0.5625 and stays width-based, while 1200x1920 gives 0.625
        // and switches to height.
        if (baseHigh) {
            AutoSizeConfig.getInstance().setBaseOnWidth(false);
        }
        AppInfo.log("autosize----baseHigh = "+baseHigh);
    }

    /**
     * An empty value means not fetched yet.
     */
    public String versionName = "";

    public String getVersionName() {
        final Context context = this.context;
        if (AppInfo.isNotEmpty(versionName)) {
            return versionName;
        }
        try {
            // On NameNotFoundException the field stays empty, so the next call tries again.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Starts what waits for the user's consent: analytics.
     */
    public void start() {
        // Called after the user agrees, this runs the analytics init that the constructor skipped.
        initAnalytics();
    }

    public void initAnalytics() {
        // Both flags must be true: the agreement was shown and accepted.
        if (appSetting.alreadyShowXieYi() && appSetting.agreenXieyi()) {
            Bundle bundle = new Bundle();
            // Of these crash options, only Java crash logging is enabled.
            bundle.putBoolean("enableJavaLog", true);
            bundle.putBoolean("enableNativeLog", false);
            bundle.putBoolean("enableANRLog", false);
            bundle.putBoolean("enablePaLog", false);
            bundle.putBoolean("enableLaunchLog", false);
            bundle.putBoolean("enableMemLog", false);
            // The crash config is set before UMConfigure.init below.
            UMCrash.initConfig(bundle);

            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channelInfo.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setProcessEvent(true);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }
}
