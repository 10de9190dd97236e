/*
 * Contact-us screen that inflates the other_kefu layout and titles its nested navigation bar, with
 * no further logic.
 */
package com.tc.library.ui;

import app.base.BaseBindingActivity;
import app.databinding2.OtherKefuBinding;
import com.raltarel.ovh.R;

public class OtherKefu extends BaseBindingActivity<OtherKefuBinding>{
    @Override
    public final int getContentLayoutId() {
        return R.layout.other_kefu;
    }

    @Override
    public final void initContent() {
        binding.navigationBar.navigationBar.setTitleText("联系我们");
    }
}
