/*
 * A scan screen fragment that inflates fragment_scan and sets its navigation bar title to "Scan".
 * Its lifecycle overrides (onDestroyView, onDetach, onStop, onDestroy) only call their super
 * versions. Being final, they also stop subclasses from overriding them.
 */
package com.prilevan.switcher.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AndroidViewModel;

import app.base.BaseBindingFragment;

import com.raltarel.ovh.R;

import app.databinding.ResultBaseBinding;

public class ScanFragment extends BaseBindingFragment<ResultBaseBinding, AndroidViewModel> {

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on the nested navigation bar binding. Nothing else on this screen is
        // wired up here.
        binding.navBarBinding.navigationBar.setTitleText("扫描");
    }

    @Override
    public final Class<AndroidViewModel> getViewModelClass() {
        return AndroidViewModel.class;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
