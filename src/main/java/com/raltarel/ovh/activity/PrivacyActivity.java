/*
 * Opens the shared web layout with a WebPageConfig presenter built from an intent whose Type extra
 * is 0. It logs a Privacy_Show event each time the presenter is created.
 */
package com.raltarel.ovh.activity;

import android.content.Intent;

import ci.AppUtils;
import ci.WebPageConfig;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class PrivacyActivity extends BActivity<WebPageConfig> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public WebPageConfig createPresenter() {
        AppUtils.logEvent("Privacy_Show");
        Intent intent = new Intent();
        // This Type value is the only setting this screen passes to WebPageConfig.
        intent.putExtra("Type", 0);
        return new WebPageConfig(this, intent);
    }
}
