package com.prilevan.switcher.ui.send;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilevan.switcher.ui.SelectUiFragment;
import com.raltarel.ovh.R;

import app.base.BaseBindingActivity;
import databinding.ContainerBinding;

/**
 * Shows the category selection screen on its own, for the mode the intent's activityType gives
 * (1 send records, 2 receive records).
 */
public class ActivitySelectFile extends BaseBindingActivity<ContainerBinding> {
    public static final int REQUEST_CODE = 2310;
    public static final int DEFAULT_TYPE = 0;

    public SelectUiFragment fragment;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void initContent() {
        fragment = new SelectUiFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("activityType", getIntent().getIntExtra("activityType", DEFAULT_TYPE));
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        binding.nextButton.setVisibility(View.GONE);
    }

    /**
     * Shows count on the category's badge; titleRes and type name the category for the caller.
     */
    public void updateCount(int count, TextView badge, int titleRes, int type) {
        fragment.updateCountBadge(badge, count);
    }
}
