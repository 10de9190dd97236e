package com.raltarel.ovh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import ci.AlertDialogBuilder;
import ci.AppConfig;
import ci.SocketConnection;
import common.TransferTask;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSendReceiveDataActivity extends BaseActivity implements SocketConnection.ConnectionListener {
    public boolean running = true;
    public List<View> pointViews = new ArrayList<>();
    public List<TransferTask> tasks = new ArrayList<>();
    public TextView percentText;
    public TextView speedText;
    public ProgressBar progressBar;
    public final Object lock = new Object();
    public boolean stopped = false;
    public String tipText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_receive_data);
        pointViews.add(findViewById(R.id.Activity_SendReceiveData_Point0));
        pointViews.add(findViewById(R.id.Activity_SendReceiveData_Point1));
        pointViews.add(findViewById(R.id.Activity_SendReceiveData_Point2));
        pointViews.add(findViewById(R.id.Activity_SendReceiveData_Point3));
        percentText = findViewById(R.id.Activity_SendReceiveData_Txt_Progress);
        speedText = findViewById(R.id.Activity_SendReceiveData_Txt_Speed);
        progressBar = findViewById(R.id.Activity_SendReceiveData_Progress);
        setLightStatusBar(false);
        setBackButtonListener(this::showStopDialog);
        for (int i = 0; i < pointViews.size(); i++) {
            View view = pointViews.get(i);
            // Each point starts 80 ms after the previous one (0, 80, 160, 240), so the blinks run
            // in sequence.
            int delay = 80 * i;
            view.postDelayed(() -> startBlink(80, view), delay);
        }
    }

    /**
     * Left empty so the hardware back key does nothing; leaving goes through the stop dialog or an
     * error.
     */
    @Override
    public void onBackPressed() {
    }

    private void startBlink(int interval, View pointView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        // One fade lasts points × interval, 4 × 80 = 320 ms, so the staggered starts spread across
        // a full cycle.
        alphaAnimation.setDuration(pointViews.size() * interval);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        pointView.startAnimation(alphaAnimation);
    }

    private void showDisconnectError() {
        try {
            new AlertDialogBuilder(this, "连接已断开")
                    .setTitle("错误")
                    .setPositiveButton((dialogInterface, i) -> onStopConfirmed(dialogInterface, i), "确认")
                    .show();
        } catch (Exception ignored) {
        }
    }

    private void onStopConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        releaseResources();
        finish();
    }

    /**
     * Runs on both the user-stop path and the disconnect path, and may run twice. The shared codec
     * and server are detached before they are closed so their callbacks do not run this again.
     */
    public void releaseResources() {
        // running is cleared only when the transfer was not stopped.
        if (!this.stopped) this.running = false;
        if (AppConfig.codec != null) {
            AppConfig.codec.getConnection().setListener(null);
            AppConfig.codec.getConnection().close();
            AppConfig.codec = null;
        }
        if (AppConfig.server != null) {
            AppConfig.server.setListener(null);
            AppConfig.server.stop();
            AppConfig.server = null;
        }
        AppConfig.sessions.clear();
        synchronized (this.lock) {
            // Tasks are cancelled under lock, so no other holder of the lock can add to or walk
            // the list during teardown.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                TransferTask task = tasks.get(i);
                task.cancel();
            }
            tasks.clear();
        }
    }

    @Override
    public void onError(SocketConnection connection, Exception ex) {
        onDisconnected(connection);
    }

    @Override
    public void onDisconnected(SocketConnection connection) {
        connection.close();
        this.releaseResources();
        // When the user stopped the transfer, no disconnect error is shown.
        if (!stopped) {
            runOnUiThread(this::showDisconnectError);
        }
    }

    public void setTipText(String text) {
        ((TextView) findViewById(R.id.Activity_SendReceiveData_Txt_Tip)).setText(text);
    }

    public void postSpeed(String speed) {
        if (!TextUtils.isEmpty(speed)) {
            speedText.post(() -> setSpeedText(speed));
        }
    }

    private void setSpeedText(String speed) {
        speedText.setText(speed);
    }

    public void postProgress(int value) {
        speedText.post(() -> updateProgress(value));
    }

    private void exitAfterStop() {
        this.cancelAndExit();
    }

    /**
     * Runs off the UI thread. The listener is removed before the stop byte is sent so the peer
     * closing the link does not open the disconnect dialog, and the one-second sleep gives the
     * byte time to go out before teardown.
     */
    private void stopTransfer() {
        try {
            // tell the peer that the transfer is stopped
            if (AppConfig.codec != null) {
                AppConfig.codec.getConnection().setListener(null);
            }
            if (AppConfig.codec != null) {
                AppConfig.codec.getConnection().send(new byte[]{-85});
            }
            sessionHelper.showLoading("请稍后");
            Thread.sleep(1000);
            runOnUiThread(this::exitAfterStop);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void onStopYes(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
        new Thread(this::stopTransfer).start();
    }

    public static void dismissDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
    }

    private void showStopDialog(View view) {
        new AlertDialogBuilder(this, "确定要停止吗?")
                .setTitle("提示")
                .setPositiveButton((dialogInterface, i) -> dismissDialog(dialogInterface, i), "继续")
                .setNegativeButton((dialogInterface, i) -> onStopYes(dialogInterface, i), "停止")
                .show();
    }

    private void updateProgress(int value) {
        percentText.setText(String.format("%d%%", value));
        progressBar.setProgress(value);
    }

    public void cancelAndExit() {
        this.releaseResources();
        this.finish();
    }
}
