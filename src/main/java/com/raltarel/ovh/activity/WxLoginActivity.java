/*
 * Gives the presenter-based base activity its layout resource and a presenter constructed with
 * this activity as its argument.
 */
package com.raltarel.ovh.activity;

import ci.WxLoginPresenter;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class WxLoginActivity extends BActivity<WxLoginPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    public WxLoginPresenter createPresenter() {
        return new WxLoginPresenter(this);
    }
}
