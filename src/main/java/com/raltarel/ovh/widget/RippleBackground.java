package com.raltarel.ovh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ripple view of the radar screens: the served com.skyfishjy.ripplebackground library's view
 * under the name the layouts use (startRippleAnimation, stopRippleAnimation).
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
