/*
 * Manages the sending side of a Nearby file transfer. After a successful connection it stops
 * scanning, marks the link running and sends its VIP state, and the peer's VIP reply decides the
 * posted status. For each queued item, sendNext sends the text "dataId___name" and parks the Data
 * in pendingFile; the Data itself goes out only when the receiver echoes that exact text, and the
 * receiver's "Receive Success" pulls the next item. Failures go through scheduleRetry, which
 * queues the current item once in failedItems and arms a single 5-second timer guarded by
 * retryScheduled. When both queues are empty the sender sends "translate_finished" and sets
 * transferComplete, which decides the status posted on disconnect.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import app.cache.PendingFile;
import common.SettingStore;
import common.AppInfo;
import app.resource.AppInitializer;
import io.reactivex.disposables.Disposable;
import app.reactive.CallbackObserver;
import com.huawei.hmf.tasks.OnFailureListener;
import loader.SendItem;
import app.ui.callbacks.ErrorConsumer;

import com.prilevan.switcher.App;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 发送端（扫描方）的 Nearby 连接管理
 */
public final class FileSender extends NearbyTransferManager {
    /**
     * Local name passed with every connection request made by EndpointScanCallback.
     */
    public final String deviceName = Build.DEVICE;
    // 已通知接收端、等待其回复后再发送的 Data
    public final PendingFile pendingFile = new PendingFile();
    // 双端连接后的回调，断开时也能收到的
    public final ConnectCallback connectCallback = new ConnectCallback() {
        // Accepting registers the data callback below for the endpoint, and the stored id is the
        // target of the sendData call that delivers each file.
        @Override
        public void onEstablish(final String endpointId, ConnectInfo connectionInfo) {
            // 接受远程设备的连接
            discoveryEngine.acceptConnect(endpointId, callback).addOnFailureListener(new ActionListener(3, this));
            remoteDeviceId = endpointId;
        }

        // Called when both side get the connection result.
        @Override
        public void onResult(String endpointId, ConnectResult result) {
            // Only status code 0 counts as success; any other code posts status 7.
            if (result.getStatus().getStatusCode() == 0) {
                // 连接成功后停止扫描
                discoveryEngine.stopScan();
                // Running is set before the VIP message goes out because a send failure ends in
                // scheduleRetry, which does nothing while running is false.
                running.set(true);
                String message = AppInitializer.instance.appSetting.isVip() ? "VIP_YES" : "VIP_NO";
                // 发送 vip状态
                new TextMessageTask(FileSender.this, message).emit(sendMessage(message));
            } else {
                postStatus(7);// 连接失败
            }
        }

        // Called when the nearby disconnects.
        @Override
        public void onDisconnected(String endpointId) {
            AppInfo.log("lumi--- Disconnected");
            // transferComplete picks status 3 or 6, and resetState then drops both queues and the
            // connection.
            if (transferComplete)
                postStatus(3);
            else
                postStatus(6);
            resetState();
        }
    };
    // 接收回调
    public DataCallback callback = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
            // Only type 2 payloads are decoded as UTF-8 text; anything else is logged and ignored.
            if (data.getType() == 2) {
                String message = new String(data.asBytes(), StandardCharsets.UTF_8);
                // The receiver sends this after it hands a finished file to its worker pool, so
                // the next item can start.
                if ("Receive Success".equals(message)) {
                    sendNext();
                } else if ("VIP_YES".equals(message)) {
                    // A VIP peer makes this device VIP as well, and the setting is saved, so
                    // status 1 always follows.
                    running.set(true);
                    if (!AppInitializer.instance.appSetting.isVip()) {
                        AppInitializer.instance.appSetting.setVip(true);
                        SettingStore.save(AppInitializer.instance.context, AppInitializer.instance.appSetting);
                    }
                    postStatus(1);
                } else if ("VIP_NO".equals(message)) {
                    // Example: a local non-VIP device receiving VIP_NO posts 2, while a local VIP
                    // device posts 1 either way.
                    running.set(true);
                    if (AppInitializer.instance.appSetting.isVip())
                        postStatus(1);
                    else
                        postStatus(2);
                } else {
                    // 接收端回复了文件描述消息，取出对应的 Data 开始发送
                    Data cached = null;
                    // Any other text must be the echo of the pending "dataId___name" key. The slot
                    // is cleared before sending, so a duplicate echo finds null and is only
                    // logged.
                    if (AppInfo.isNotEmpty(message) && message.equals(pendingFile.key)) {
                        cached = (Data) pendingFile.value;
                        pendingFile.value = null;
                        pendingFile.key = null;
                    }
                    if (cached != null) {
                        long dataId = cached.getId();
                        // A failed send goes to SendFailureHandler.onFailure, which reports the
                        // error and calls scheduleRetry.
                        transferEngine.sendData(remoteDeviceId, cached).addOnFailureListener(new SendFailureHandler(FileSender.this));
                    } else {
                        AppInfo.log("lumi--- 不应该回调的地方");
                    }
                }
            } else {
                AppInfo.log("lumi--- 发送者 接收到了非byte消息");
            }
        }

        //  传输回调
        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            // Every update refreshes this time, and ScanWatchdog compares it against 30000 ms to
            // detect a stall.
            lastUpdateMillis = System.currentTimeMillis();
            // Statuses 1 and 3 both report progress, with the remaining queue size as the count.
            // Status 2 triggers a retry, and any other status posts 5.
            if (update.getStatus() == 1) {
                onProgress(update, pendingItems.size());
            } else if (update.getStatus() == 3) {
                onProgress(update, pendingItems.size());
            } else if (update.getStatus() == 2) {
                // Once everything is sent, later failures are only ignored, so nothing is queued
                // again.
                if (!transferComplete) {
                    AppInfo.log("lumi--- onTransferUpdate---失败");
                    scheduleRetry();// 自动重新传输失败的
                }
            } else {
                postStatus(5);
                AppInfo.log("lumi--- Transfer cancelled.");
            }
        }
    };
    public boolean isStopped;
    public SendItem currentItem;
    public boolean retrying;
    public boolean transferComplete; // 所有文件已发送完毕
    public final AtomicBoolean retryScheduled = new AtomicBoolean(false);// 是否已安排重试
    public final ArrayList<SendItem> failedItems = new ArrayList<>();
    public final ArrayList<SendItem> pendingItems = new ArrayList<>();
    // 最近一次传输回调的时间
    public long lastUpdateMillis;
    public Disposable idleTimer;

    public FileSender(ContextWrapper context) {
        super(context);
    }

    /**
     * 将 SendItem 转换为 Data
     *
     * @param item SendItem
     * @return {{@link Data}}
     * @throws Exception 文件未发现异常
     */
    public static Data toData(SendItem item) throws Exception {
        // Returns null for a null item. An existing local path wins; otherwise the Uri is opened
        // read-only, and any open error is swallowed. A null result makes sendNext call
        // scheduleRetry.
        if (item == null) return null;
        String path = item.getFilePath();
        if (AppInfo.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return Data.fromFile(file);
            }
        }
        Uri uri = item.getUri();
        if (null != uri) {
            try {
                ParcelFileDescriptor pfd = App.instance.getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
                return Data.fromFile(pfd);
            } catch (Exception ignored) {
            }
        }

        AppInfo.log("lumi--- 文件未发送：" + path + "   " + uri);
        return null;
    }

    /**
     * The name is resolved in order: the item's own name, then the last path segment, then the
     * content provider's display name. Example: with no name and the path "/sdcard/a/b.jpg", the
     * result is "b.jpg". A null result is treated as a failed item by sendNext.
     */
    public static String resolveFileName(SendItem item) {
        if (item == null) {
            return null;
        }
        String name = item.getFileName();
        if (!AppInfo.isNotEmpty(name) && item.getFilePath() != null)
            name = new File(item.getFilePath()).getName();
        if (!AppInfo.isNotEmpty(name)) {
            Uri uri = item.getUri();
            if (uri != null) {
                // 从 ContentResolver 查询显示名称
                String displayName = null;
                Context context = App.instance.getApplicationContext();
                if (context != null) {
                    ContentResolver resolver = context.getContentResolver();
                    Cursor cursor = null;
                    try {
                        cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                                null, null, null);
                        // Only the first row is read, and a null column leaves the name null.
                        if (cursor.moveToFirst() && !cursor.isNull(0)) {
                            displayName = cursor.getString(0);
                        }
                    } catch (Exception e) {
                        Log.w("DocumentFile", "Failed query: " + e);
                    } finally {
                        // A RuntimeException from close is rethrown, and any other exception is
                        // ignored.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (RuntimeException rethrown) {
                                throw rethrown;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                name = displayName;
            }
        }
        return name;
    }

    // 30 秒后检查是否长时间没有传输回调
    public void scheduleIdleCheck() {
        // The previous watchdog is disposed first so only one is ever armed. No new one starts if
        // the sender is stopped or not connected.
        if (this.idleTimer != null && !this.idleTimer.isDisposed()) {
            this.idleTimer.dispose();
        }
        if (this.isStopped) return;

        if (!running.get()) return;

        // After 30 s ScanWatchdog.accept runs on an io thread and calls this method again, so the
        // check repeats for as long as the connection runs.
        long delay = 30L;
        Observable timer = Observable.timer(delay, TimeUnit.SECONDS).observeOn(Schedulers.io());
        CallbackObserver observer = new CallbackObserver<>(new ScanWatchdog(this), new ErrorConsumer(1));
        timer.subscribe(observer);
        // The observer is kept as the Disposable so the next call or resetState can cancel it.
        this.idleTimer = observer;
    }

    // 重置所有状态
    public void resetState() {
        // Clearing running makes scheduleRetry and scheduleIdleCheck do nothing until a new
        // connection sets it again.
        this.discoveryEngine.disconnectAll();
        this.discoveryEngine.stopScan();
        this.running.set(false);
        this.pendingItems.clear();
        this.failedItems.clear();
        this.retrying = false;
        if (this.idleTimer != null && !this.idleTimer.isDisposed()) {
            this.idleTimer.dispose();
        }
    }

    @SuppressLint({"CheckResult"})
    public void scheduleRetry() {
        // Retries are only scheduled while connected.
        if (!this.running.get())
            return;

        // An item is queued for retry only on its first failure. Example: A fails in the first
        // pass, so failedItems becomes [A]. sendNext later takes A with retrying true, and if A
        // fails again it is logged as discarded.
        if (currentItem != null) {
            if (!retrying && !this.failedItems.contains(currentItem))
                this.failedItems.add(currentItem);
            else
                AppInfo.log("lumi--- ------传输失败, 该文件被舍弃---- " + currentItem.getFilePath());
        }
        AppInfo.log("lumi--- Transfer failed.传输失败，开启下一次传输" + (currentItem != null ? currentItem.getFilePath() : ""));

        // 已有排队任务，不再重复安排
        if (retryScheduled.get()) {
            AppInfo.log("lumi--- 正在等待重试");
            return;
        }
        retryScheduled.set(true);

        // After 5 s the tick goes to ActionListener with code 2, and errors go to
        // SendFailureHandler.accept.
        Observable.timer(5L, TimeUnit.SECONDS).observeOn(Schedulers.io())
                .subscribe(new CallbackObserver<>(new ActionListener(2, this), new SendFailureHandler(this)));
    }

    /**
     * Items in pendingItems go first, in order, with retrying false. failedItems are drained
     * afterwards with retrying true. When both are empty, only the finish message is sent.
     */
    public void sendNext() {
        if (pendingItems == null || pendingItems.isEmpty()) {
            if (this.failedItems.size() != 0) {
                retrying = true;
                currentItem = this.failedItems.remove(0);
            } else {
                retrying = false;
                transferComplete = true;
                new TextMessageTask(this, "translate_finished").emit(sendMessage("translate_finished"));
                return;
            }
        } else {
            retrying = false;
            currentItem = pendingItems.remove(0);
        }
        // An item is in flight again, so a later transfer failure must trigger a retry.
        transferComplete = false;

        try {
            String name = resolveFileName(currentItem);
            if (name == null) {
                AppInfo.log("lumi--- 文件名不存在");
                scheduleRetry();// 文件名字不存在
                return;
            }

            Data data = toData(this.currentItem);
            if (data != null) {
                // 先发送 dataId___文件名，接收端回复后再发送 Data
                name = data.getId() + "___" + name;
                pendingFile.key = name;
                pendingFile.value = data;
                // If the header text fails to send, the error is reported and the item goes
                // through scheduleRetry.
                sendMessage(name).addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        reportError(e);
                        scheduleRetry();
                    }
                });
            } else {
                scheduleRetry();
            }
        } catch (Exception e) {
            AppInfo.log("lumi--- " + e);
            // Exceptions from toData or name lookup are logged and handled like any other failed
            // item.
            scheduleRetry();
        }
    }
}
