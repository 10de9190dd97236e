/*
 * Progress dialog that overlapping tasks can share. Each show adds one to refCount and each
 * dismiss takes one away, and the window only closes when the count reaches zero. When the owning
 * FragmentActivity is finishing or destroyed, both calls leave the window alone and report through
 * ErrorReporter instead. Touches and the back key are consumed, so the user cannot close it.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import com.raltarel.ovh.R;
import app.resource.ResourceIds;

import report.ErrorReporter;

public final class LoadingDialog extends Dialog {
    public TextView messageView;
    // Number of outstanding show() calls; the dialog is dismissed when it drops to zero.
    public final AtomicInteger refCount = new AtomicInteger(0);

    public LoadingDialog(Context context, String strMessage) {
        super(context);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_loadding);

            messageView = findViewById(ResourceIds.tv_text);
            if (strMessage != null) {
                messageView.setText(strMessage);
            }

            setCanceledOnTouchOutside(false);
        }
    }

    @Override public final void dismiss() {

        // Example: show, show, dismiss leaves the count at 1 and the dialog up; the next dismiss
        // brings it to 0 and closes it.
        if (refCount.decrementAndGet() <= 0) {
            if (getContext() instanceof FragmentActivity) {
                if (((FragmentActivity) getContext()).isFinishing() || ((FragmentActivity) getContext()).isDestroyed()) {
                    ErrorReporter.report("LoadingDialog 不能dismiss，activity已销毁");
                    return;
                }
            }

            if (isShowing()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    ErrorReporter.report("LoadingDialog dismiss()" + e.getMessage());
                }
            }
        }
    }

    @Override public final void show() {

        if (getContext() == null)
            return;

        if (getContext() instanceof FragmentActivity) {
            if (((FragmentActivity) getContext()).isFinishing() || ((FragmentActivity) getContext()).isDestroyed()) {
                ErrorReporter.report("LoadingDialog 不能显示，activity已销毁");
                return;
            }
        }

        if (!isShowing()) {
            try {
                super.show();
            } catch (Exception e) {
                ErrorReporter.report("LoadingDialog show()" + e.getMessage());
            }
        }

        // A dismiss without a matching show can drive the count below zero, so resetting to 0
        // first makes this show count as exactly 1. The increment happens even when the window was
        // already showing or super.show failed.
        final int i = refCount.get();
        if (i < 0) {
            refCount.set(0);
        }
        refCount.incrementAndGet();
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override public final void onBackPressed() {
    }
}
