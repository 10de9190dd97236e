/*
 * Static view helpers. One installs a window-insets listener that gives a callback a new copy of
 * the view's original relative padding on every dispatch. The others convert dp to pixels, find
 * the content root, test for RTL layout and map an integer to a PorterDuff mode. Insets flow from
 * a() through the registered listener to a b_2 callback such as r_2, while t_2 requests insets
 * later when the view is not yet attached.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class s_2 {

    /**
     * Callback that receives each insets dispatch together with a mutable padding copy it may
     * change.
     */
    public interface b_2 {
        WindowInsetsCompat a(View view, WindowInsetsCompat windowInsets, c_2 relativePadding);
    }

    /**
     * Mutable start, top, end and bottom padding; the copy constructor lets each dispatch work on
     * its own instance.
     */
    public static final class c_2 {
        public int a;
        public int b;
        public int c;
        public int d;

        public c_2(int start, int top, int end, int bottom) {
            this.a = start;
            this.b = top;
            this.c = end;
            this.d = bottom;
        }

        public c_2(c_2 relativePadding) {
            this.a = relativePadding.a;
            this.b = relativePadding.b;
            this.c = relativePadding.c;
            this.d = relativePadding.d;
        }
    }

    public static void a(View view, b_2 onApplyInsetsListener) {
        int paddingStart = ViewCompat.getPaddingStart(view);
        int paddingTop = view.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(view);
        int paddingBottom = view.getPaddingBottom();
        final c_2 relativePadding = new c_2(paddingStart, paddingTop, paddingEnd, paddingBottom);
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                // Each dispatch starts again from the padding captured at registration.
                c_2 relativePadding2 = new c_2(relativePadding);
                return onApplyInsetsListener.a(view, insets, relativePadding2);
            }
        });
        // Insets are only dispatched to attached views, so an unattached view defers the request
        // to t_2 until it attaches.
        if (ViewCompat.isAttachedToWindow(view)) {
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new t_2());
        }
    }

    public static float b(Context context, int dp) {
        // Unit 1 is COMPLEX_UNIT_DIP, so 16 dp on a display density of 2.0 gives 32.0 pixels.
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static ViewGroup c(View view) {
        if (view == null) {
            return null;
        }
        View rootView = view.getRootView();
        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(android.R.id.content);
        if (viewGroup != null) {
            return viewGroup;
        }
        // Falls back to the root itself only when it is a ViewGroup other than the view passed in;
        // otherwise returns null.
        if (rootView != view && (rootView instanceof ViewGroup)) {
            return (ViewGroup) rootView;
        }
        return null;
    }

    public static boolean d(View view) {
        return ViewCompat.getLayoutDirection(view) == 1;
    }

    public static PorterDuff.Mode e(int value, PorterDuff.Mode mode) {
        if (value == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (value == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (value == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        switch (value) {
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return mode;
        }
    }
}
