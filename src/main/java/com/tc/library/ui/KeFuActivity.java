package com.tc.library.ui;

import app.base.BaseBindingActivity;
import binding.KeFuBinding;
import app.resource.LayoutIds;

/**
 * Customer service screen; only sets the toolbar title, which includes the service hours.
 */
public class KeFuActivity extends BaseBindingActivity<KeFuBinding>{

    @Override
    public final int getLayoutId() {
        // This screen reuses the activity_set_font_style layout, so its binding must match that
        // layout.
        return LayoutIds.activity_set_font_style;
    }

    @Override
    public final void initContent() {
        binding.toolbar.titleBar.setTitleText("客服(9:00-20:00)");
    }

}
