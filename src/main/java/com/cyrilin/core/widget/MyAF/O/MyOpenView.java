package com.cyrilin.core.widget.MyAF.O;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.AdCallback;
import common.BaseAdView;
import common.LogUtil;
import common.OpenAd;
import com.raltarel.ovh.R;

import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyOpenView extends BaseAdView<OpenAd> implements AdCallback {
    /**
     * Runs on the main looper, so onLoadFail and the views it touches are updated on the UI thread
     * whichever thread sends the message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message 467 is treated as a load failure of the current ad
                case 467:
                    onLoadFail();
                    break;
            }
        }
    };
    public OpenListener listener;
    public ViewGroup container;
    public View closeView;
    public TextView countText;
    public boolean dismissed = false;
    public Activity activity;

    @Override
    public OpenAd createAd(String type) {
        return null;
    }

    public MyOpenView(Context context) {
        super(context);
    }

    public MyOpenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOpenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTick(long millis) {
        LogUtil.log(tag + "-onTime-" + ((OpenAd) currentAd).type);
        // Whole seconds are rounded up, so 4500 ms shows 5 and 999 ms shows 1; the label is only
        // updated for values 0 to 9.
        int time = (int) (millis / 1000) + 1;
        if (time >= 0 && time < 10) {
            countText.setText(String.format("%s %d", getContext().getString(R.string.ad_countdown), time));
        }
    }

    @Override
    public void onUserClick(boolean close) {
        LogUtil.log(tag + "-onUserClick-" + ((OpenAd) currentAd).type);
        // Marks the ad as done so a later resume() reports onFinish even if the delayed close has
        // not fired yet.
        dismissed = true;
        Map<String, String> event = new HashMap<>();
        event.put("Type", ((OpenAd) currentAd).type);
        event.put("Status", "UserClick");
        MobclickAgent.onEvent(activity, "AdOpen", event);
        if (close) {
            new Thread(this::delayClose).start();
        }
    }

    /**
     * Runs on a background thread; the 500 ms pause lets the click register before the screen
     * closes, and post() brings onFinish back to the UI thread.
     */
    private void delayClose() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        post(this::notifyFinish);
    }

    private void notifyFinish() {
        this.listener.onFinish();
    }

    /**
     * Takes ads from the front of adList one at a time and skips null entries; when the list runs
     * out the view dismisses itself.
     */
    public final void showNext() {
        if (adList != null && adList.size() > 0) {
            currentAd = adList.remove(0);
            if (currentAd == null) {
                showNext();
            } else {
                currentAd.load();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onLoadFail() {
        String type = ((OpenAd) currentAd).type;
        LogUtil.log(tag + "-onLoadFail-" + type);
        // showNext() runs before the event is recorded, so the failed ad's type is kept first; if
        // the list is empty, dismiss() has already called onFinish.
        showNext();
        Map<String, String> event = new HashMap<>();
        event.put("Type", type);
        event.put("Status", "LoadFail");
        MobclickAgent.onEvent(activity, "AdOpen", event);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_open_view, this, true);
        container = findViewById(R.id.ad_container);
        closeView = findViewById(R.id.ad_close);
        countText = findViewById(R.id.ad_count_text);
        if (!isInEditMode()) {
            // Starts hidden at runtime and stays visible in the layout editor for preview; show()
            // makes it visible.
            setVisibility(View.GONE);
        }
    }

    public void show(int timeout, Activity activity, OpenListener listener) {
        this.activity = activity;
        this.listener = listener;
        // With no ad ready inside the timeout, the listener is told to finish at once and nothing
        // is shown.
        if (!hasAd(timeout)) {
            dismiss();
            return;
        }
        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        showNext();
    }

    @Override
    public void dismiss() {
        dismissed = true;
        if (currentAd != null) LogUtil.log(tag + "-onAdDismissed-" + ((OpenAd) currentAd).type);
        // listener must be set by show() first; calling dismiss before show throws on the null
        // listener.
        this.listener.onFinish();
    }

    @Override
    public void onLoadSuccess() {
        LogUtil.log(tag + "-onLoadSuccess-" + ((OpenAd) currentAd).type);
        Map<String, String> event = new HashMap<>();
        event.put("Type", ((OpenAd) currentAd).type);
        event.put("Status", "LoadSuccess");
        MobclickAgent.onEvent(activity, "AdOpen", event);
        this.listener.onLoaded();
        countText.setVisibility(VISIBLE);
    }

    public interface OpenListener {
        void onFinish();

        void onLoaded();
    }

    public boolean finished = false;

    /**
     * Calls onFinish again on every resume after a click or dismiss, so the listener must cope
     * with being called more than once.
     */
    public void resume() {
        LogUtil.log(tag + "-onResume-");
        if (dismissed) {
            this.listener.onFinish();
        }
    }
}
