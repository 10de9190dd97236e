package com.google.android.material.internal;

import android.view.View;

import j0.a0_2;
import j0.h0_2;

import java.util.WeakHashMap;

/**
 * One-shot listener that removes itself on first attach, then requests insets for that view.
 */
public final class t_2 implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewDetachedFromWindow(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap<View, h0_2> weakHashMap = a0_2.a;
        a0_2.h_2.c(view);
    }
}
