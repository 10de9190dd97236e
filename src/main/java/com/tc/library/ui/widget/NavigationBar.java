package com.tc.library.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding2.NavigationBarBinding;

import com.raltarel.ovh.R;

/**
 * The tc library's title bar: a back button on the left, a title in the middle and an optional
 * text button on the right (layout navigation_bar). Back finishes the hosting screen unless a
 * listener is set.
 */
public class NavigationBar extends FrameLayout {
    public final TextView backView;
    public final TextView titleView;
    public final TextView rightText;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        NavigationBarBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.navigation_bar, this, true);
        backView = binding.navBack;
        titleView = binding.navTitle;
        rightText = binding.navRight;
        setOnBackClickListener(null);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the right-hand text button with the given string resource.
     */
    public void setTopRightViewText(int resId) {
        rightText.setText(resId);
        rightText.setVisibility(VISIBLE);
    }

    public View getTopLeftView() {
        return backView;
    }

    /**
     * A null listener restores the default: the back button acts as the system back key.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        if (listener != null) {
            backView.setOnClickListener(listener);
            return;
        }
        backView.setOnClickListener(v -> {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }
}
