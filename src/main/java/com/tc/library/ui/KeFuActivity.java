/*
 * Customer-service screen whose only setup is a navigation-bar title naming the service and its
 * hours, 9:00 to 20:00.
 */
package com.tc.library.ui;

import app.base.BaseBindingActivity;
import app.databinding2.KeFuBinding;
import com.raltarel.ovh.R;

public class KeFuActivity extends BaseBindingActivity<KeFuBinding>{

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_set_font_style;
    }

    @Override
    public final void initContent() {
        binding.moduleInclude.navigationBar.setTitleText("客服(9:00-20:00)");
    }

}
