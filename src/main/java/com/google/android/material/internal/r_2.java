/*
 * Wraps an insets callback so that the system window bottom, left and right insets are added to a
 * view's relative padding before that padding is applied. It receives a fresh padding copy from
 * the listener that s_2 installs and adds each enabled inset to the matching side. It then applies
 * the result with setPaddingRelative and hands the same changed padding to an optional delegate.
 */
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class r_2 implements s_2.b_2 {
    public final boolean a;
    public final boolean b;
    public final boolean c;
    public final s_2.b_2 d;

    public r_2(boolean applyBottom, boolean applyStart, boolean applyEnd, s_2.b_2 delegate) {
        this.a = applyBottom;
        this.b = applyStart;
        this.c = applyEnd;
        this.d = delegate;
    }

    @Override
    public final WindowInsetsCompat a(View v, WindowInsetsCompat insets, s_2.c_2 relativePadding) {
        // Adds onto the padding captured at registration, so repeated dispatches do not pile up: a
        // base bottom of 8 plus an inset of 48 gives 56 every time.
        if (this.a) {
            int bottom = relativePadding.d;
            relativePadding.d = insets.getSystemWindowInsetBottom() + bottom;
        }
        boolean isLayoutRtl = s_2.d(v);
        if (this.b) {
            // The left inset goes to start in LTR but to end in RTL, so it stays on the same
            // physical side.
            if (isLayoutRtl) {
                int end = relativePadding.c;
                relativePadding.c = insets.getSystemWindowInsetLeft() + end;
            } else {
                int start = relativePadding.a;
                relativePadding.a = insets.getSystemWindowInsetLeft() + start;
            }
        }
        // The right inset maps to end in LTR but to start in RTL, mirroring the left-inset case so
        // it stays on the physical right side.
        if (this.c) {
            if (isLayoutRtl) {
                int start = relativePadding.a;
                relativePadding.a = insets.getSystemWindowInsetRight() + start;
            } else {
                int end = relativePadding.c;
                relativePadding.c = insets.getSystemWindowInsetRight() + end;
            }
        }
        int start = relativePadding.a;
        int top = relativePadding.b;
        int end = relativePadding.c;
        int bottom = relativePadding.d;
        ViewCompat.setPaddingRelative(v, start, top, end, bottom);
        s_2.b_2 onApplyInsetsListener = this.d;
        // Without a delegate the insets are returned exactly as received.
        return onApplyInsetsListener != null ? onApplyInsetsListener.a(v, insets, relativePadding) : insets;
    }
}
