/*
 * Opens the shared web layout with a WebPageConfig presenter built from a fresh intent whose Type
 * extra is 4. That value is the only difference from the sibling web screens shown here.
 */
package com.raltarel.ovh.activity;

import android.content.Intent;

import ci.WebPageConfig;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class SDKListActivity extends BActivity<WebPageConfig> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public WebPageConfig createPresenter() {
        Intent intent = new Intent();
        intent.putExtra("Type", 4);
        return new WebPageConfig(this, intent);
    }
}
