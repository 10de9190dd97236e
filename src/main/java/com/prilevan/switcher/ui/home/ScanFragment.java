package com.prilevan.switcher.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.b_2;

import app.base.BaseBindingFragment;

import com.raltarel.ovh.R;

import app.databinding.ResultBaseBinding;

public class ScanFragment extends BaseBindingFragment<ResultBaseBinding, b_2> {

    @Override
    public final void A() {
        super.A();
    }

    @Override
    public final void J() {
        D = true;
    }

    @Override
    public final void K() {
        D = true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        binding.navBarBinding.navBar.setTitleText("扫描");
    }

    @Override
    public final Class<b_2> getViewModelClass() {
        return b_2.class;
    }

    @Override
    public final void z() {
        D = true;
    }
}
