package com.tc.library.ui;

import app.base.BaseBindingActivity;
import binding.OtherKefuBinding;
import app.resource.LayoutIds;

/**
 * Contact screen; beyond the layout, only the toolbar title is set.
 */
public class OtherKefu extends BaseBindingActivity<OtherKefuBinding>{
    @Override
    public final int getLayoutId() {
        return LayoutIds.other_kefu;
    }

    @Override
    public final void initContent() {
        binding.toolbar.titleBar.setTitleText("联系我们");
    }
}
