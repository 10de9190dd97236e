/*
 * A click listener that always shows a "no device detected" toast, using the clicked view's
 * context.
 */
package com.prilevan.switcher.ui.home;

import android.view.View;

import report.ErrorReporter;

public final class NoDeviceClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ErrorReporter.showToast(v.getContext(), "未检测到设备");
    }
}
