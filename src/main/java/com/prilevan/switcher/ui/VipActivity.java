/*
 * Screen shown after the two phones connect, offering a paid upgrade. initContent binds the
 * support link, back listener and pay text, starts a 5-second timer and listens for
 * PaySuccessEvent on the event bus. onPayClick waits while a payment is pending, refreshes pay
 * parameters when AppSetting asks, or starts the payment on a new thread. getLoadingDialog lazily
 * creates one shared dialog, countdownTask holds at most one pending timer, and onDestroy
 * dismisses and disposes both.
 */
package com.prilevan.switcher.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;

import app.base.BaseBindingActivity;
import app.listeners.ResultRouter;
import app.listeners.VipDialogCloseListener;
import app.listeners.VipPaymentCallback;
import app.listeners.VipPaymentDismissConsumer;
import app.listeners.VipPaymentHandler;
import app.listeners.VipResultConsumer;
import app.resource.AppInitializer;
import app.fragment.LoadingDialog;
import io.reactivex.disposables.Disposable;
import events.PaySuccessEvent;
import app.ui.callbacks.ErrorConsumer;
import report.ErrorReporter;
import model.PayWaitCallback;
import app.reactive.CallbackObserver;
import io.reactivex.Observable;
import rxbus.EventBus;
import common.ClickBinder;
import app.databinding2.ActivityVipBinding;

import com.prilevan.switcher.App;
import com.raltarel.ovh.R;
import com.tc.library.AppSetting;
import com.tc.library.ui.KeFuActivity;

import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VipActivity extends BaseBindingActivity<ActivityVipBinding> {
    public static final int NO_OP_CODE = 0;
    /**
     * Pending startPayCountdown timer; each call disposes the previous one, and onDestroy disposes
     * the last.
     */
    public Disposable countdownTask;
    /**
     * Value of the launching intent's enableVipBtn extra, also sent to ErrorReporter; stays null
     * when there is no intent.
     */
    public String enableVipButton;
    public LoadingDialog loadingDialog;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void initContent() {
        ((ActivityVipBinding) this.binding).kefu.getPaint().setFlags(8);
        ((ActivityVipBinding) this.binding).kefu.getPaint().setAntiAlias(true);
        Intent intent = getIntent();
        if (intent != null) {
            this.enableVipButton = intent.getStringExtra("enableVipBtn");
        }
        ((ActivityVipBinding) this.binding).moduleInclude.navigationBar.setTitleText("新旧手机连接成功");
        ((ActivityVipBinding) this.binding).moduleInclude.navigationBar.backView.setVisibility(8);
        ClickBinder.bind(new ClickBinder.Listener() {
            @Override
            public void onClick(Object obj) {
                VipActivity vipActivity = VipActivity.this;
                vipActivity.startActivity(new Intent(vipActivity, KeFuActivity.class));
            }
        }, 1, ((ActivityVipBinding) this.binding).kefu);
        ((ActivityVipBinding) this.binding).moduleInclude.navigationBar.setOnBackClickListener(new VipDialogCloseListener(this, 0));
        // Fires once after 5 seconds on the main thread, handled by the consumer with action 1.
        Observable delayed = Observable.timer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        delayed.subscribe(new CallbackObserver<>(new VipResultConsumer(this, 1), new ErrorConsumer(3)));
        ErrorReporter.report("vipCountReceiver", "vipCount", this.enableVipButton);
        ClickBinder.bind(new VipPaymentHandler(this), 3, ((ActivityVipBinding) this.binding).tvText);
        Observable connectedEvents = EventBus.getInstance().observe(this, PaySuccessEvent.class);
        connectedEvents.subscribe(new CallbackObserver<>(new VipResultConsumer(this, 0), new ErrorConsumer(2)));
    }

    /**
     * Shows the loading dialog, disposes any pending timer, then waits i seconds on an io thread
     * before ResultRouter handles i2; errors go to PayWaitCallback with the same i2.
     */
    public void startPayCountdown(int i, int i2) {
        getLoadingDialog().show();
        Disposable disposable = this.countdownTask;
        if (disposable != null && !disposable.isDisposed()) {
            this.countdownTask.dispose();
        }
        Observable delayed = Observable.timer(i, TimeUnit.SECONDS).observeOn(Schedulers.io());
        CallbackObserver observer = new CallbackObserver<>(new ResultRouter(this, i2), new PayWaitCallback(this, i2, 2));
        delayed.subscribe(observer);
        this.countdownTask = observer;
    }

    public void onPayClick(VipResultConsumer vipResultConsumer) {
        // While a payment is still pending, the dialog shows and the dismiss consumer takes over
        // after 3 seconds instead of a second payment starting.
        if (App.instance.getDataHolder().payPending.get()) {
            getLoadingDialog().show();
            Observable delayed = Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
            delayed.subscribe(new CallbackObserver<>(new VipPaymentDismissConsumer(this, vipResultConsumer), new VipPaymentHandler(this)));
        } else {
            // The activity comes from the consumer rather than this, so the dialog and payment
            // bind to the activity that created the consumer.
            VipActivity vipActivity = vipResultConsumer.activity;
            AppSetting appSetting = AppInitializer.instance.appSetting;
            // When pay parameters need refreshing, checkVip runs first with a callback holding the
            // activity; otherwise the payment starts on its own thread, off the main thread.
            if (appSetting.needRefreshPayParam()) {
                vipActivity.getLoadingDialog().show();
                App.instance.getDataHolder().checkVip(new VipPaymentCallback(vipActivity));
                return;
            }
            AlipayPayRunnable runnable = new AlipayPayRunnable(vipActivity);
            new Thread(runnable).start();
        }
    }

    /**
     * Creates the dialog on first use only; onDestroy nulls it, so a later call would build a new
     * one.
     */
    public LoadingDialog getLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this, null);
        }
        return this.loadingDialog;
    }

    @Override
    public void onDestroy() {
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        Disposable disposable = this.countdownTask;
        if (disposable != null && !disposable.isDisposed()) {
            this.countdownTask.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK; returning true consumes it, so this screen cannot be left
        // with the back key.
        if (i == 4) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
