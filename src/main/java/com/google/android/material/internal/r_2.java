package com.google.android.material.internal;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar$c;

import j0.a0_2;
import j0.h0_2;
import j0.m0_2;

import java.util.WeakHashMap;

/**
 * Adds inset amounts to the chosen padding edges and applies the result as relative padding. Then
 * it hands the same insets to the delegate.
 */
public final class r_2 implements s_2.b_2 {
    public final boolean a;
    public final boolean b;
    public final boolean c;
    public final s_2.b_2 d;

    public r_2(boolean applyBottom, boolean applyStart, boolean applyEnd, BottomAppBar$c delegate) {
        this.a = applyBottom;
        this.b = applyStart;
        this.c = applyEnd;
        this.d = delegate;
    }

    @Override
    public final m0_2 a(View v, m0_2 insets, s_2.c_2 relativePadding) {
        // The padding passed in is a fresh per-dispatch copy. Insets are therefore added to the
        // registration-time values and do not pile up across dispatches.
        if (this.a) {
            int bottom = relativePadding.d;
            relativePadding.d = insets.a() + bottom;
        }
        boolean isLayoutRtl = s_2.d(v);
        if (this.b) {
            // The inset from b() goes to start in LTR but to end in RTL, so it stays on the same
            // physical side.
            if (isLayoutRtl) {
                int end = relativePadding.c;
                relativePadding.c = insets.b() + end;
            } else {
                int start = relativePadding.a;
                relativePadding.a = insets.b() + start;
            }
        }
        if (this.c) {
            if (isLayoutRtl) {
                int start = relativePadding.a;
                relativePadding.a = insets.c() + start;
            } else {
                int end = relativePadding.c;
                relativePadding.c = insets.c() + end;
            }
        }
        int start = relativePadding.a;
        int top = relativePadding.b;
        int end = relativePadding.c;
        int bottom = relativePadding.d;
        WeakHashMap<View, h0_2> weakHashMap = a0_2.a;
        a0_2.e_2.k(v, start, top, end, bottom);
        s_2.b_2 onApplyInsetsListener = this.d;
        // Without a delegate the insets are returned unchanged.
        return onApplyInsetsListener != null ? onApplyInsetsListener.a(v, insets, relativePadding) : insets;
    }
}
