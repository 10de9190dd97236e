package com.prilevan.switcher.ui.setting;

import android.content.Intent;
import android.view.View;

import com.raltarel.ovh.R;
import com.tc.library.ui.PrivacyActivity;
import com.tc.library.ui.PsdActivity;

import app.resource.AppInitializer;

import app.base.BaseBindingActivity;
import app.base.PsdToolbarClickListener;
import app.listeners.MultiActionClickListener;
import databinding.SettingsActivityBinding;

/**
 * Settings screen: app lock, privacy policy, licence and customer service.
 */
public class ActivitySetting extends BaseBindingActivity<SettingsActivityBinding> {
    public static final int NO_OP_CODE = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.settings_activity;
    }

    @Override
    public void initContent() {
        binding.titleBar.navigationBar.setTitleText(getString(R.string.settings));
        binding.titleBar.navigationBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The app lock sets a code (psdType 1) when none is stored, else verifies and clears it (3).
        binding.psdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySetting.this, PsdActivity.class)
                        .putExtra("psdType", AppInitializer.instance.appSetting.havePsd() ? 3 : 1));
            }
        });
        // Kind 2 of the shared click listener opens the privacy policy from this screen.
        binding.privacyItem.setOnClickListener(new MultiActionClickListener(2, this));
        binding.licenseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.start(ActivitySetting.this, false);
            }
        });
        // Index 3 of the toolbar listener opens customer service from this screen.
        binding.kefuItem.setOnClickListener(new PsdToolbarClickListener(this, 3));
    }
}
