package com.raltarel.ovh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.ovh.R;

/**
 * A data-type row of the old phone's selection screen: label, "(selected/total)", the selected
 * size, and a check for the status (1 something of this type is selected, 0 nothing).
 */
public class SendTypeLayout extends LinearLayout {
    private final TextView labelView;
    private final TextView countView;
    private final TextView sizeView;
    private final CheckBox checkView;
    private int status;

    public SendTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = addText(16);
        countView = addText(14);
        sizeView = addText(14);
        sizeView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sizeView.setGravity(Gravity.END);
        checkView = new CheckBox(context);
        checkView.setClickable(false);
        checkView.setFocusable(false);
        addView(checkView);
    }

    private TextView addText(int sp) {
        TextView text = new TextView(getContext());
        text.setTextColor(getResources().getColor(R.color.tc_text));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        addView(text);
        return text;
    }

    public SendTypeLayout setLabel(String label) {
        labelView.setText(label);
        return this;
    }

    public SendTypeLayout setCountText(String count) {
        countView.setText(count);
        return this;
    }

    public SendTypeLayout setSize(String size) {
        sizeView.setText(size);
        return this;
    }

    public SendTypeLayout setStatus(int status) {
        this.status = status;
        checkView.setChecked(status == 1);
        return this;
    }

    public int getStatus() {
        return status;
    }

    /** Back to nothing loaded: no count, no size, not selected. */
    public void reset() {
        setCountText(null).setSize(null).setStatus(0);
    }
}
