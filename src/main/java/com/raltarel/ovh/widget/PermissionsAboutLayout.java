package com.raltarel.ovh.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay at the top of MainActivity that explains the permission being asked for while the
 * system's request is showing.
 */
public class PermissionsAboutLayout extends LinearLayout {
    private final TextView titleView;
    private final TextView descriptionView;

    public PermissionsAboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = addText(16);
        descriptionView = addText(14);
        setVisibility(View.GONE);
    }

    private TextView addText(int sp) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        addView(text);
        return text;
    }

    public void showPermission(String title, String description) {
        titleView.setText(title);
        descriptionView.setText(description);
        setVisibility(View.VISIBLE);
    }

    public void hidePermission() {
        setVisibility(View.GONE);
    }
}
