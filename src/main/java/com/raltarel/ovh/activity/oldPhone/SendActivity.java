package com.raltarel.ovh.activity.oldPhone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ci.AlertDialogBuilder;
import ci.AppConfig;
import ci.AppUtils;
import ci.FileItem;
import ci.FileSender;
import ci.LogUtil;
import ci.SocketConnection;
import common.TransferTask;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.activity.BaseSendReceiveDataActivity;
import com.raltarel.ovh.activity.BuyMemberActivity;
import com.raltarel.ovh.activity.OverActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The old phone's send: streams AppConfig.sendQueue to the new phone, item by item, with progress
 * and speed, ends the session with the stop message and shows OverActivity. A non-member sends
 * once, up to the free allowance it claimed ("FreeGet"); past it the send is refused and the
 * membership page opens.
 */
public class SendActivity extends BaseSendReceiveDataActivity {
    /** The free allowance of a non-member: one send of up to 100 MB. */
    public static final long FREE_SIZE = 100L * 1024 * 1024;
    public static final int REQUEST_BUY_MEMBER = 1;

    public long totalSize;
    public int memberLevel;
    public long sentBytes;
    private long speedTime;
    private long speedBytes;
    private volatile boolean receiverReady;
    private boolean queueStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("正在发送");
        setTipText("传输中请勿关闭屏幕");
        totalSize = getIntent().getLongExtra("TotalSize", 0L);
        memberLevel = getIntent().getIntExtra("MemberLevel", 0);
        if (AppConfig.codec == null) {
            finish();
            return;
        }
        AppConfig.codec.getConnection().setListener(this);
        if (!isAllowed()) {
            showRefused();
        }
    }

    /** Starts the queue once, when the new phone's receive screen listens and the send is allowed. */
    private synchronized void startQueue() {
        if (receiverReady && !queueStarted && isAllowed()) {
            queueStarted = true;
            new Thread(this::sendQueue).start();
        }
    }

    private boolean isAllowed() {
        return memberLevel > 0 || CoreApplication.getPreferences().getBoolean("FreeGet", false) && totalSize <= FREE_SIZE;
    }

    private void showRefused() {
        new AlertDialogBuilder(this, "免费传输仅限一次且不超过100M，开通会员后可继续传输")
                .setTitle("提示")
                .setPositiveButton((dialog, which) -> {
                    dialog.cancel();
                    startActivityForResult(new Intent(this, BuyMemberActivity.class), REQUEST_BUY_MEMBER);
                }, "开通会员")
                .setNegativeButton((dialog, which) -> {
                    dialog.cancel();
                    stopped = true;
                    new Thread(() -> endSession(null)).start();
                }, "取消")
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUY_MEMBER) {
            if (resultCode == Activity.RESULT_OK && CoreApplication.getUserInfo() != null) {
                memberLevel = CoreApplication.getUserInfo().getLevel();
            }
            if (isAllowed()) {
                startQueue();
            } else {
                showRefused();
            }
        }
    }

    /** Runs off the UI thread: every item, then the stop message and the end screen. */
    private void sendQueue() {
        long start = System.currentTimeMillis();
        speedTime = start;
        for (FileItem item : new ArrayList<>(AppConfig.sendQueue)) {
            FileSender sender = AppConfig.codec;
            if (!running || sender == null) {
                return;
            }
            TransferTask task = new TransferTask(sender, item);
            synchronized (lock) {
                tasks.add(task);
            }
            try {
                if (!task.run(this::onProgress)) {
                    return;
                }
            } catch (IOException e) {
                LogUtil.log("发送失败:" + item.getData() + " " + e);
                stopped = true;
                endSession(null);
                return;
            }
            synchronized (lock) {
                tasks.remove(task);
            }
        }
        stopped = true;
        if (memberLevel <= 0) {
            // the one free send is used
            CoreApplication.getPreferences().edit().putBoolean("FreeGet", false).apply();
        }
        Intent intent = new Intent(this, OverActivity.class);
        intent.putExtra("Size", AppUtils.formatSize(sentBytes));
        intent.putExtra("Time", formatTime((System.currentTimeMillis() - start) / 1000));
        endSession(intent);
    }

    /**
     * Tells the new phone the session is over, gives the message a second to go out, and leaves
     * for the next screen, if any.
     */
    private void endSession(Intent next) {
        if (AppConfig.codec != null) {
            AppConfig.codec.getConnection().send(new byte[]{FileSender.STOP});
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
            // leaving anyway
        }
        runOnUiThread(() -> {
            if (next != null) {
                startActivity(next);
            }
            cancelAndExit();
        });
    }

    private void onProgress(long bytes) {
        sentBytes += bytes;
        postProgress(totalSize <= 0 ? 100 : (int) Math.min(100, sentBytes * 100 / totalSize));
        long now = System.currentTimeMillis();
        if (now - speedTime >= 1000) {
            postSpeed(AppUtils.formatSize((sentBytes - speedBytes) * 1000 / (now - speedTime)) + "/s");
            speedTime = now;
            speedBytes = sentBytes;
        }
    }

    public static String formatTime(long seconds) {
        int[] time = AppUtils.splitTime(Math.max(1, seconds));
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", time[0], time[1], time[2]);
    }

    @Override
    public void onMessage(SocketConnection connection, byte[] data) {
        // the new phone says only that its receive screen listens
        if (data[0] == FileSender.READY) {
            receiverReady = true;
            startQueue();
        }
    }
}
