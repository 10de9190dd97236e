/*
 * Shows either the privacy policy or the license in one activity. start() passes a boolean extra,
 * and initContent reads it to choose the fragment and its title, then adds that fragment into the
 * frame_hold container.
 */
package com.tc.library.ui;

import app.base.BaseBindingActivity;
import app.databinding2.PrivacyBinding;
import app.fragment.LicenseFragment;
import app.fragment.PrivacyPolicyFragment;
import com.raltarel.ovh.R;
import app.resource.ResourceIds;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PrivacyActivity extends BaseBindingActivity<PrivacyBinding>{

    /**
     * The extra key must match the one read in initContent; true selects the policy and false the
     * license.
     */
    public static void start(Context context, boolean policy) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("intent_key_policy", policy);
        context.startActivity(intent);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public final void initContent() {
        Fragment mFragment;
        String title;
        // Defaults to true, so an intent without the extra shows the privacy policy.
        if (getIntent().getBooleanExtra("intent_key_policy", true)) {
            mFragment = new PrivacyPolicyFragment();
            title = getString(R.string.privacy_policy);
        } else {
            mFragment = new LicenseFragment();
            title = getString(R.string.license);
        }
        binding.moduleInclude.navigationBar.setTitleText(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(ResourceIds.frame_hold, mFragment);
        // commitNow applies the add synchronously, so the fragment is attached before initContent
        // returns.
        transaction.commitNow();
    }

}
