/*
 * A back callback that is always enabled and does nothing, so registering it swallows back
 * presses.
 */
package com.prilevan.switcher.ui;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback() {
        super(true);
    }

    // 传输过程中屏蔽返回键
    @Override
    public final void handleOnBackPressed() {
    }
}
