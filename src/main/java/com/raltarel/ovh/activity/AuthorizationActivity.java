package com.raltarel.ovh.activity;

import android.content.Intent;

import ci.AppUtils;
import ci.WebPageConfig;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class AuthorizationActivity extends BActivity<WebPageConfig> {
    @Override
    public WebPageConfig createPresenter() {
        // The event is reported each time the config is built.
        AppUtils.logEvent("Authorization_Show");
        Intent intent = new Intent();
        // Type 1 picks which page WebPageConfig shows.
        intent.putExtra("Type", 1);
        return new WebPageConfig(this, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }
}
