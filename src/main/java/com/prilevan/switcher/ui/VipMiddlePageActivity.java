/*
 * Interim connecting screen: it reads the enableVipBtn extra to pick a title saying a new or an
 * old phone was found, hides the back arrow, starts the image animation when it is Animatable, and
 * after 10 seconds hands control to an ActionCallback on the main thread. The back key is
 * consumed.
 */
package com.prilevan.switcher.ui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import app.databinding.ImageTextBaseBinding;
import app.ui.callbacks.ActionCallback;

import app.listeners.ActionListener;
import app.reactive.CallbackObserver;
import io.reactivex.Observable;

import com.raltarel.ovh.R;

import java.util.concurrent.TimeUnit;

import app.base.BaseBindingActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VipMiddlePageActivity extends BaseBindingActivity<ImageTextBaseBinding> {
    public static final int NO_OP_CODE = 0;
    public String enableVipButton;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_vip_middle;
    }

    @Override
    public void initContent() {
        try {
            this.enableVipButton = getIntent().getStringExtra("enableVipBtn");
        } catch (Exception unused) {
        }
        ((ImageTextBaseBinding) this.binding).navBarBinding.navigationBar.setTitleText(this.enableVipButton.equals(getString(R.string.sender_title)) ? "已发现新手机，正在连接..." : "已发现旧手机，正在连接...");
        ((ImageTextBaseBinding) this.binding).navBarBinding.navigationBar.backView.setVisibility(8);
        Drawable drawable = ((ImageTextBaseBinding) this.binding).image.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        // One-shot 10-second timer; its result goes to ActionCallback with action 2 and errors to
        // ActionListener with action 4.
        Observable delayed = Observable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        delayed.subscribe(new CallbackObserver<>(new ActionCallback(2, this), new ActionListener(4, this)));
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK, consumed so the connecting screen stays until the timer
        // acts.
        if (i == 4) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
