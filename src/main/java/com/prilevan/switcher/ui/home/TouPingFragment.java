/*
 * A screen-casting entry fragment that inflates fragment_touping and has no view model beyond
 * AndroidViewModel. Tapping its container opens the link-to-PC screen through
 * LinkPcNavigateListener.
 */
package com.prilevan.switcher.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AndroidViewModel;

import app.base.BaseBindingFragment;

import com.raltarel.ovh.R;

import databinding.TouPingBinding;

public class TouPingFragment extends BaseBindingFragment<TouPingBinding, AndroidViewModel> {


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_touping;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        // The whole container acts as a single tap target. The listener looks up the NavController
        // from the tapped view itself.
        binding.container.setOnClickListener(new LinkPcNavigateListener());
    }

    @Override
    public final Class<AndroidViewModel> getViewModelClass() {
        return AndroidViewModel.class;
    }
}
