/*
 * Binds the start layout to a StartPresenter that receives this activity. The activity itself only
 * supplies the layout id and the presenter.
 */
package com.raltarel.ovh.activity;

import ci.StartPresenter;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class StartActivity extends BActivity<StartPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public StartPresenter createPresenter() {
        return new StartPresenter(this);
    }
}
