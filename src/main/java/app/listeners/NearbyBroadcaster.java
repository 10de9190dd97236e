/*
 * Manages the receiving side of a Nearby transfer. startBroadcast clears old state, arms a
 * 60-second timer while unconnected and broadcasts with the P2P policy. An accepted connection
 * cancels the timer, marks the link running and stops broadcasting. Text payloads carry the VIP
 * state, file headers "dataId___name" and "translate_finished": headers are parsed and echoed so
 * the sender releases the file, and VIP messages are answered once their own transfer update
 * arrives. A matching file is handed to a three-thread pool by trySendFile, which replies "Receive
 * Success". sendMessage2 sends only while running and resends the same text after each failure.
 */
package app.listeners;

import android.content.ContextWrapper;
import android.os.Build;

import report.ErrorReporter;
import rxbus.EventBus;
import common.SettingStore;
import events.StatusEvent;
import common.AppInfo;
import app.resource.AppInitializer;
import io.reactivex.disposables.Disposable;
import app.reactive.CallbackObserver;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.Task;
import app.transfer.FileSendTask;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 接收端（广播方）的 Nearby 连接管理
 */
public final class NearbyBroadcaster extends NearbyTransferManager {
    // 本机设备名称
    public final String deviceName = Build.DEVICE;
    // 收到的文件 Data
    public Data currentData;
    // 待接收文件的 dataId
    public Long currentDataId;
    /**
     * Set by a successful connection result and cleared by reset.
     */
    public boolean isConnected;
    // 当前接收的文件名称
    public String currentFileName;
    // 按 dataId 记录收到的文字消息
    public final HashMap<Long, String> statusById = new HashMap<>();
    /**
     * Connection timeout from startBroadcast; it is disposed on connect, on reset, or when
     * broadcasting starts again.
     */
    public Disposable timeoutSubscription;
    // 扫描回调：接收端只广播、不扫描，故一直为空（Main2Activity 销毁时与其他回调一并清空）
    public ScanEndpointCallback scanCallback;

    public NearbyBroadcaster(ContextWrapper context) {
        super(context);
    }

    /**
     * A match is either the id from the last parsed header or the id of the last received file
     * payload. The task is built from the Data when present, otherwise from the id alone, and
     * runningCount grows only after the pool accepts it. The reply is sent and both fields are
     * cleared either way. Example: header "42___b.jpg" sets id 42, the first update for 42 starts
     * a task, and a later update for 42 returns false.
     */
    public static boolean trySendFile(NearbyBroadcaster activity, long dataId) {
        // 与当前待接收的文件匹配时，交给线程池处理
        if ((activity.currentDataId != null && dataId == activity.currentDataId) ||
                (activity.currentData != null && activity.currentData.getId() == dataId)) {
            FileSendTask fTask = activity.currentData != null ? new FileSendTask(activity.currentData, activity.currentFileName) : new FileSendTask(activity.currentDataId, activity.currentFileName);
            try {
                activity.executor.execute(fTask);
                FileSendTask.runningCount.incrementAndGet();
            } catch (Exception exception) {
                AppInfo.log("lumi--- " + exception);
                fTask.cancel();
            }

            // 回复消息给发送端
            activity.sendMessage2("Receive Success");

            activity.currentData = null;
            activity.currentDataId = null;
            return true;
        }
        return false;
    }

    /**
     * At most three file tasks run at once; further ones wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public ConnectCallback advertiseCallback = new ConnectCallback() {
        // 远程设备尝试连接本设备后的回调
        @Override
        public void onEstablish(final String remoteDeviceId, final ConnectInfo info) {
            // The peer id is stored before accepting, and acceptConnect binds the data callback
            // below to this peer.
            NearbyBroadcaster.this.remoteDeviceId = remoteDeviceId;
            // 接收连接
            discoveryEngine.acceptConnect(remoteDeviceId, callback).addOnFailureListener(new ActionListener(1, this));
        }

        @Override
        public void onResult(String endpointId, ConnectResult result) {
            // Code 0 is success: the timeout is cancelled and broadcasting ends once a peer is
            // connected.
            if (result.getStatus().getStatusCode() == 0) {
                if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
                    timeoutSubscription.dispose();
                    timeoutSubscription = null;
                }
                running.set(true);
                isConnected = true;
                discoveryEngine.stopBroadcasting();
            } else {
                // Any other code is logged, sent to ErrorReporter and posted as status 7.
                AppInfo.log("lumi--- onnection 失败REJECTED----" + result.getStatus().getStatusCode());
                AppInfo.log("lumi--- " + result.getStatus().getStatusMessage());
                ErrorReporter.report("onnection 失败REJECTED----" + result.getStatus().getStatusCode());
                postStatus(7);// 连接失败
            }
        }

        // 断开连接后
        @Override
        public void onDisconnected(final String s) {
            AppInfo.log("lumi--- Disconnected.Connection lost.");
            // Status 6 is posted only when this device is VIP, but the state is reset in either
            // case.
            if (AppInitializer.instance.appSetting.isVip())
                postStatus(6);
            reset();
        }
    };

    /**
     * 启动广播 & 设置回调
     */
    public void startBroadcast(String title) {
        // Any earlier connection, timer and recorded messages are dropped before broadcasting
        // again.
        reset();

        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            timeoutSubscription.dispose();
        }

        if (!this.isConnected) {
            // 60 秒连接超时计时
            Observable timer = Observable.timer(60L, TimeUnit.SECONDS).observeOn(Schedulers.io());
            CallbackObserver observer = new CallbackObserver<>(new DiscoveryRestartConsumer(this), new NearbyLogConsumer());
            timer.subscribe(observer);
            timeoutSubscription = observer;
        }

        BroadcastOption.Builder builder = new BroadcastOption.Builder();
        builder.setPolicy(Policy.POLICY_P2P);
        // A broadcast that fails to start goes to ActionListener with code 1.
        discoveryEngine.startBroadcasting(this.deviceName, title, this.advertiseCallback, builder.build()).addOnFailureListener(new ActionListener(1, this));
    }

    public DataCallback callback = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
            // A type 1 payload becomes the file awaiting hand-off, and its id becomes the expected
            // id; type 2 payloads are read as UTF-8 text.
            if (data.getType() == 1) {
                currentData = data;
                currentDataId = data.getId();
            } else if (data.getType() == 2) {
                String message = new String(data.asBytes(), StandardCharsets.UTF_8);
                if ("VIP_YES".equals(message)) {
                    // VIP messages are stored under their payload id so the reply can wait for
                    // that payload's transfer update. VIP_YES makes this device VIP and saves the
                    // setting.
                    statusById.put(data.getId(), message);
                    running.set(true);
                    if (!AppInitializer.instance.appSetting.isVip()) {
                        AppInitializer.instance.appSetting.setVip(true);
                        SettingStore.save(AppInitializer.instance.context, AppInitializer.instance.appSetting);
                    }
                    EventBus.getInstance().post(new StatusEvent(1));
                } else if ("VIP_NO".equals(message)) {
                    statusById.put(data.getId(), message);
                    running.set(true);
                    // Status 2 is posted only when neither side is VIP.
                    if (!AppInitializer.instance.appSetting.isVip())
                        EventBus.getInstance().post(new StatusEvent(2));
                    else
                        EventBus.getInstance().post(new StatusEvent(1));
                } else if ("translate_finished".equals(message)) {
                    statusById.put(data.getId(), message);
                } else if (AppInfo.isNotEmpty(message)) {
                    // 消息格式为 dataId___文件名
                    int delimiterIndex = message.indexOf("___");
                    // Example: "42___b.jpg" gives index 2, so the id is 42 and the name is
                    // "b.jpg". A missing delimiter or one at index 0 leaves both fields unchanged,
                    // and a non-numeric prefix throws before either field is set. The text is
                    // echoed in every case.
                    if (delimiterIndex > 0) {
                        try {
                            currentDataId = Long.parseLong(message.substring(0, delimiterIndex));
                            currentFileName = message.substring(delimiterIndex + 3);
                        } catch (Exception e) {
                            AppInfo.log("lumi--- " + e);
                        }
                    }
                    // 回复消息给发送端
                    sendMessage2(message);
                }
            } else {
                AppInfo.log("lumi--- received stream. ");
            }
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            // Status 1 shows progress and tries the file hand-off first. Only if no file matches
            // does it handle a recorded text: a VIP message is answered with this device's own VIP
            // state, and "translate_finished" posts status 3 and resets.
            final long id = update.getDataId();
            if (update.getStatus() == 1) {
                onProgressWithMessage(currentFileName, update);
                if (trySendFile(NearbyBroadcaster.this, id))
                    return;

                if (statusById.containsKey(id)) {
                    String content = statusById.getOrDefault(id, null);
                    if ("VIP_YES".equals(content) || "VIP_NO".equals(content)) {
                        sendMessage2(!AppInitializer.instance.appSetting.isVip() ? "VIP_NO" : "VIP_YES");
                    } else if ("translate_finished".equals(content)) {
                        EventBus.getInstance().post(new StatusEvent(3));
                        reset();
                    }
                }
            } else if (update.getStatus() == 3) {
                onProgressWithMessage(currentFileName, update);
                // A status 3 update with all bytes received also tries the hand-off. trySendFile
                // clears the ids, so whichever path matches first wins and the other finds
                // nothing.
                if (update.getBytesTransferred() == update.getTotalBytes()) {
                    trySendFile(NearbyBroadcaster.this, id);
                }
            } else if (update.getStatus() == 2) {
                AppInfo.log("lumi--- Transfer failed.");
            } else {
                AppInfo.log("lumi--- Transfer cancelled.");
            }
        }
    };

    /**
     * Stops the timeout, marks the link stopped, disconnects, stops broadcasting and forgets
     * recorded messages and the current file name.
     */
    public void reset() {
        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }

        running.set(false);
        isConnected = false;
        discoveryEngine.disconnectAll();
        discoveryEngine.stopBroadcasting();

        statusById.clear();
        currentFileName = null;
    }

    /**
     * While stopped, messages are dropped. Otherwise RetrySend resends the same text on each
     * failure, and the loop stops once reset clears running.
     */
    public void sendMessage2(String message) {
        if (!running.get()) {
            AppInfo.log("lumi--- 连接已停止");
            return;
        }
        new RetrySend(this, message).emit(sendMessage(message));
    }

    /**
     * Carries the broadcaster and the text so the failure listener can resend exactly the same
     * message.
     */
    public final class RetrySend {
        private final NearbyBroadcaster broadcaster;
        private final String mMsg;

        public RetrySend(NearbyBroadcaster broadcaster, String message) {
            this.broadcaster = broadcaster;
            this.mMsg = message;
        }

        public void emit(Task<Void> emitter) {
            emitter.addOnFailureListener(new RetryListener(this));
        }

        // 发送失败时重新发送同一条消息
        public final class RetryListener implements OnFailureListener {
            final RetrySend retrySend;

            public RetryListener(RetrySend retrySend) {
                this.retrySend = retrySend;
            }

            @Override
            public void onFailure(Exception e) {
                AppInfo.log("lumi--- 接收端发送消息出错了 " + e.getMessage());
                // The resend goes back through sendMessage2, so its running check ends the retries
                // after a disconnect.
                this.retrySend.broadcaster.sendMessage2(this.retrySend.mMsg);
            }
        }
    }
}
