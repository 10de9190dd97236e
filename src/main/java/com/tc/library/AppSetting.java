/*
 * Holds per-user settings: the VIP flag, the server Setting, pay info, the user-agreement answer,
 * a password, a text size and permissions that were recorded. isVip is true when the flag is set
 * or when the server setting has closed payment. updateGlobalSetting stamps the new Setting's
 * refresh time and then saves this whole object through SettingStore.
 */
package com.tc.library;

import common.AppInfo;

import app.resource.AppInitializer;

import com.tc.library.api.PayInfo;
import com.tc.library.api.Setting;

import java.util.HashMap;
import java.util.Map;

import common.SettingStore;

public class AppSetting {
    private boolean isVip;
    private Setting mResSetting;

    private PayInfo payInfo;

    private String yongHuXieYi;

    public String userPsd;
    public float userTextSize = 13;
    public Map<String, String> customPermissionResult;
    private static final String cannotRequestPerms = "1";

    public boolean havePsd(){
        // A password counts only at exactly 4 characters; null or any other length means none is
        // set.
        return userPsd != null && userPsd.length() == 4;
    }

    public boolean closedPay(){
        return mResSetting != null && mResSetting.closedPay();
    }

    public boolean isVip() {
        // When payment is closed, every user counts as VIP, whatever the stored flag says.
        return isVip || closedPay();
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void updateGlobalSetting(Setting setting){
        mResSetting = setting;
        if(setting != null){
            // Starts the one-hour cache window that refreshGlobalSetting checks; a null setting is
            // stored without a timestamp.
            mResSetting.initData();
        }
        SettingStore.save(AppInitializer.instance.context, this);
    }

    public boolean refreshGlobalSetting(){
        // True when no setting is loaded yet or the cached one is more than an hour old.
        return mResSetting == null || mResSetting.needRefresh();
    }

    public boolean needRefreshPayParam(){
        return AppInfo.isNullOrEmpty(AppInitializer.instance.cachedText);
    }

    public void resetPayInfo(){
        payInfo = null;
    }

    public void setUserAgreement(boolean ok){
        yongHuXieYi = ok ? "yhxyYes" : "yhxyNo";
    }

    public boolean agreenXieyi(){
        return "yhxyYes".equals(yongHuXieYi);
    }

    public boolean alreadyShowXieYi(){
        return yongHuXieYi != null;
    }

    public void updatePermission(String permission){
        if(customPermissionResult == null){
            customPermissionResult = new HashMap<>();
        }
        // The stored value is a fixed marker; the checks below only test whether the key is
        // present.
        customPermissionResult.put(permission, cannotRequestPerms);
    }

    public boolean canRequestPerm(String... permissions){
        if(customPermissionResult == null || permissions == null){
            customPermissionResult = new HashMap<>();
        }
        for(String s : permissions){
            // Returns false as soon as any requested permission has been recorded; an empty
            // argument list gives true.
            if(customPermissionResult.containsKey(s)){
                return false;
            }
        }
        return true;
    }

    public boolean allReject(String... permissions){
        if(customPermissionResult == null || permissions == null){
            customPermissionResult = new HashMap<>();
        }
        for(String s : permissions){
            // Returns true when at least one permission is unrecorded and false only when all are
            // recorded, so an empty list also gives false.
            if(!customPermissionResult.containsKey(s)){
                return true;
            }
        }
        return false;
    }

    public void logout(){

    }
}
