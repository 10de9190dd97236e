package com.raltarel.ovh.base;

import androidx.fragment.app.FragmentTransaction;

import ci.BaseFragment;

/**
 * A screen whose pages are fragments in one container: switchFragment hides the page shown and
 * shows (adding it the first time) the next, with the given animations.
 */
public class BaseFragmentActivity extends BaseActivity {
    public int containerId;
    public BaseFragment currentFragment;

    public void switchFragment(BaseFragment fragment, int enterAnim, int exitAnim) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }
}
