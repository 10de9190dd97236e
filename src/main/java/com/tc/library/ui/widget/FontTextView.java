package com.tc.library.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.raltarel.ovh.R;

/**
 * TextView drawn in the tc library's own font (res/font/tc_font), loaded once.
 */
public class FontTextView extends AppCompatTextView {
    private static Typeface typeface;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(context.getApplicationContext(), R.font.tc_font);
        }
        setTypeface(typeface);
    }
}
