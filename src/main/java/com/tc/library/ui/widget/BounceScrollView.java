package com.tc.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content follows the finger past either end (at half the distance) and springs
 * back when the finger lifts.
 */
public class BounceScrollView extends ScrollView {
    private static final float DAMPING = 0.5f;
    private static final long BOUNCE_DURATION = 300L;
    private float lastY;
    private boolean pulling;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    boolean atTop = !canScrollVertically(-1);
                    boolean atBottom = !canScrollVertically(1);
                    float offset = content.getTranslationY();
                    if (pulling || (atTop && dy > 0) || (atBottom && dy < 0)) {
                        float next = offset + dy * DAMPING;
                        // Back across the resting place: the pull ends and normal scrolling resumes.
                        if ((offset > 0 && next <= 0) || (offset < 0 && next >= 0)) {
                            content.setTranslationY(0);
                            pulling = false;
                        } else {
                            content.setTranslationY(next);
                            pulling = next != 0;
                        }
                        if (pulling) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulling) {
                        pulling = false;
                        content.animate().translationY(0).setDuration(BOUNCE_DURATION).start();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
