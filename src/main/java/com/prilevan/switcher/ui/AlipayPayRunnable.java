/*
 * Runs an Alipay payment for a VipActivity and applies the result on the UI thread. The order text
 * comes from AppInitializer.instance.cachedText. On success the shared AppSetting is marked VIP
 * and saved, a PaySuccessEvent is posted and the success is reported. On failure the cached text
 * is cleared and a "payment failed, please retry" toast is shown.
 */
package com.prilevan.switcher.ui;

import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tc.library.AppSetting;

import java.util.Map;

import rxbus.EventBus;
import common.SettingStore;

import events.PaySuccessEvent;

import report.ErrorReporter;

import app.resource.AppInitializer;

public final class AlipayPayRunnable implements Runnable {

    public final VipActivity activity;

    public AlipayPayRunnable(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        // payV2 blocks until the Alipay flow returns, so this runnable has to run on a worker
        // thread, not the main thread.
        Map<String, String> result = alipay.payV2(AppInitializer.instance.cachedText, true);
        Log.i("msp", result.toString());

        // The result handling saves settings, posts an event and shows a toast, so it is moved
        // back onto the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a resultStatus equal to "9000" takes the success path. Any other value,
                // including a missing key, goes to the failure branch.
                if ("9000".equals(result.get("resultStatus"))) {
                    AppSetting oldSetting = AppInitializer.instance.appSetting;
                    oldSetting.setVip(true);
                    SettingStore.save(AppInitializer.instance.context, oldSetting);
                    EventBus.getInstance().post(new PaySuccessEvent());
                    ErrorReporter.report("voice_wxpay_success", "successCount", "success");
                } else {
                    // The cached order text given to payV2 above is dropped here, so a later
                    // attempt cannot pass the same value again.
                    AppInitializer.instance.cachedText = null;
                    ErrorReporter.showToast(activity, "支付失败，请重试");
                }
            }
        });
    }

}
