/*
 * Server settings with a one-hour cache clock and payment switches. Payment counts as closed when
 * pay_switch is 0. It also counts as closed when the app_self_list entry that matches the running
 * version name has vPay 0.
 */
package com.tc.library.api;

import common.AppInfo;

import app.resource.AppInitializer;

import java.util.List;

public class Setting {
    private int advertising_switch;
    private String versions;
    private int pay_switch;

    private SettingJson json;

    private long cacheRefreshTime;

    public void initData(){
        cacheRefreshTime = System.currentTimeMillis();
    }

    public boolean needRefresh(){
        // A setting that initData never stamped keeps time 0 and always needs a refresh.
        if(cacheRefreshTime <= 0){
            return true;
        }
        long mills = System.currentTimeMillis() - cacheRefreshTime;
        // 60 * 60 * 1000 ms is one hour. For example, a stamp from 61 minutes ago gives 3,660,000
        // > 3,600,000, so a refresh is due.
        return mills > 60 * 60 * 1000L;
    }

    private boolean closePay(){
        return pay_switch == 0;
    }

    private boolean innerSettingClosed(int type){
        List<InnerSetting> list = json.app_self_list;
        if(AppInfo.isListEmpty(list)){
            return false;
        }
        boolean res = false;
        String curVersion = AppInitializer.instance.getVersionName();
        for(InnerSetting is : list){
            // Versions are compared ignoring case, and the loop stops at the first match.
            if(is.version.equalsIgnoreCase(curVersion)){    //当前版本匹配
                if(type == SettingResponse.SETTING_TYPE_PAY){     //支付
                    res = is.vPay == 0;
                }
                break;
            }
        }
        return res;
    }

    public boolean closedPay(){
        return  closePay() || innerSettingClosed(SettingResponse.SETTING_TYPE_PAY);
    }
}
