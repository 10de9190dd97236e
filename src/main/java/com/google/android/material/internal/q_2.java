/*
 * Builds a Runnable that asks the system input method service to show the soft keyboard for the
 * EditText it was given, using flag 1 (SHOW_IMPLICIT).
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class q_2 implements Runnable {
    public final View a;

    public q_2(EditText editText) {
        this.a = editText;
    }

    @Override
    public final void run() {
        View view = this.a;
        ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
    }
}
