/*
 * Acts as a one-shot attach listener: on attach it unregisters itself and requests an insets pass,
 * so a listener set before attach still runs.
 */
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class t_2 implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewDetachedFromWindow(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(view);
    }
}
