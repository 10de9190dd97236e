/*
 * A "link to PC" screen that sets its navigation title. Its main button only shows a "no device
 * detected" toast, and the third note is hidden with a click listener that does nothing.
 */
package com.prilevan.switcher.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AndroidViewModel;

import app.base.BaseBindingFragment;

import com.raltarel.ovh.R;

import app.databinding.NoteButtonsBaseBinding;

public class LinkPcFragment extends BaseBindingFragment<NoteButtonsBaseBinding, AndroidViewModel> {


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_linkpc;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {


        // The title comes from the link_pc string resource, shown in the nested navigation bar
        // binding.
        binding.navBarBinding.navigationBar.titleView.setText(R.string.link_pc);

        // Tapping the button never starts a connection. NoDeviceClickListener always shows the
        // same toast.
        binding.button.setOnClickListener(new NoDeviceClickListener());
        binding.note3.setOnClickListener(new NoopClickListener());
        // The listener set just above has no effect while note3 stays GONE, because a hidden view
        // receives no taps.
        binding.note3.setVisibility(View.GONE);
    }

    @Override
    public final Class<AndroidViewModel> getViewModelClass() {
        return AndroidViewModel.class;
    }
}
