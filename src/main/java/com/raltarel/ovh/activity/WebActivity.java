/*
 * Binds the shared web layout to a WebPresenter that receives this activity. The activity itself
 * only supplies the layout id and the presenter.
 */
package com.raltarel.ovh.activity;

import ci.WebPresenter;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class WebActivity extends BActivity<WebPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public WebPresenter createPresenter() {
        return new WebPresenter(this);
    }
}
