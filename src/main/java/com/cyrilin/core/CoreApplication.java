package com.cyrilin.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import ci.AppConfig;
import ci.AppUtils;
import ci.DeviceInfo;
import ci.LogUtil;
import ci.NetworkSender;
import ci.UserInfo;

import com.prilevan.switcher.App;

import common.ApiClient;
import common.MemberProduct;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Application base of the LAN version. It extends the program's App, so the program's start-up
 * runs first in the same process. Holds the preferences, the server config and the user.
 */
public class CoreApplication extends App {
    public static CoreApplication instance;

    /**
     * The server config (common.ApiClient.loadConfig): addresses of the pages, the over dialog flag,
     * how to pay (0 WeChat, 1 Alipay, else the user chooses) and the membership products.
     */
    public static class Config {
        public String serverUrl;
        public String tutorialUrl;
        /** The legal pages by WebPageConfig type (0 privacy, 1 licence, 2 member terms, 3 use list, 4 SDK list). */
        public String[] pageUrls;
        public boolean overDialog;
        public int payMode;
        public List<MemberProduct> products;

        public int getPayMode() {
            return payMode;
        }
    }

    private Config config;
    private static DeviceInfo deviceInfo;

    public static CoreApplication getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return instance.getSharedPreferences("core_preferences", Context.MODE_PRIVATE);
    }

    /** Hex digest (algorithm as named) of the app's signing certificate; "" when there is none. */
    public static String getSignature(Context context, String algorithm) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray())) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the server config once, and with it the user (blocking: off the main thread); null while
     * the server can't be reached.
     */
    public synchronized Config loadConfig() {
        if (config == null) {
            try {
                config = new ApiClient().loadConfig().blockingFirst();
                AppUtils.refreshUserInfo();
            } catch (RuntimeException e) {
                LogUtil.log("配置加载失败:" + e);
            }
        }
        return config;
    }

    /** The membership products of the config (none before it is loaded). */
    public static List<MemberProduct> getMemberProducts() {
        Config config = instance.config;
        return config == null || config.products == null ? new ArrayList<>() : config.products;
    }

    public static Config getPayConfig() {
        return instance.config == null ? new Config() : instance.config;
    }

    public static UserInfo getUserInfo() {
        return AppConfig.session;
    }

    /** The core of the app: the application itself. */
    public static CoreApplication getCore() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    /** What the app's server requests go through (ci.NetworkSender.post). */
    public NetworkSender getHttpClient() {
        return NetworkSender.CLIENT;
    }

    /** This phone as the other phone sees it. */
    public static synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(instance);
        }
        return deviceInfo;
    }

    public String getServerUrl() {
        return config == null ? "" : config.serverUrl;
    }

    public String getTutorialUrl() {
        return config == null ? "" : config.tutorialUrl;
    }

    public boolean isOverDialogEnabled() {
        return config != null && config.overDialog;
    }
}
