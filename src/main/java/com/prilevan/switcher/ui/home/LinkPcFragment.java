package com.prilevan.switcher.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.b_2;

import app.base.BaseBindingFragment;

import com.raltarel.ovh.R;

import app.databinding.NoteButtonsBaseBinding;

public class LinkPcFragment extends BaseBindingFragment<NoteButtonsBaseBinding, b_2> {


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_linkpc;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {


        binding.navBarBinding.navBar.title.setText(R.string.link_pc);

        binding.button.setOnClickListener(new NoDeviceClickListener());
        binding.note3.setOnClickListener(new NoopClickListener());
        binding.note3.setVisibility(View.GONE);
    }

    @Override
    public final Class<b_2> getViewModelClass() {
        return b_2.class;
    }
}
