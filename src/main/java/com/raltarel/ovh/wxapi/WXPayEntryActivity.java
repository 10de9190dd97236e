/*
 * Screen that receives the outcome of a WeChat payment and acts on it. onCreate and onNewIntent
 * pass the launching intent to the WeChat API, which calls back onResp with the result. onResp
 * first forwards the response to AppConfig.buyActivity when one is set. It then branches on the
 * code: 0 marks the user VIP, saves the settings and closes the screen; -2 shows a cancel message;
 * any other code clears pending pay info and shows a failure message. Each branch reports its
 * outcome through ErrorReporter.
 */
package com.raltarel.ovh.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.resource.AppInitializer;

import report.ErrorReporter;

import com.raltarel.ovh.R;
import com.tc.library.AppSetting;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.SettingStore;

import ci.AppConfig;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
    private static final String TAG = "WXPayEntryActivity";
    public IWXAPI api;
    public TextView resultText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		try{
			api.handleIntent(getIntent(), this);
		} catch (Exception e){
		}
    }

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see the newest payment result, not
		// the one that first opened the screen.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public final void onReq(BaseReq req) {}

	@Override
	public final void onResp(BaseResp resp) {
        Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);
        if (AppConfig.buyActivity != null) AppConfig.buyActivity.onResp(resp);
        int errCode = resp.errCode;
        if(errCode == 0){
            AppSetting appSetting = AppInitializer.instance.appSetting;
            appSetting.setVip(true);
            // Persists the changed VIP flag through SettingStore right after it is set.
            SettingStore.save(AppInitializer.instance.context, appSetting);
            ErrorReporter.report("voice_wxpay_success", "successCount", "success");
           finish();
        }else if(-2 == errCode) {
        	// Text reads "You cancelled the payment"; the screen stays open so the user can read
        	// it.
        	resultText.setText("您取消了支付");
            ErrorReporter.report("voice_wxpay_cancel", "cancelCount", "cancel");
        }else{
            AppInitializer.instance.appSetting.resetPayInfo();
			// Text tells the user that, if WeChat has charged them, they should contact support
			// from the home page.
			resultText.setText("支付失败，若您的微信已被扣款，请在首页联系客服");
            ErrorReporter.report("voice_wxpay_failed", "failedCount", "failed");
        }
	}
}
