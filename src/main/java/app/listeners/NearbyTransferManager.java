/*
 * Base for HMS Nearby transfers: it builds the discovery and transfer engines from a context,
 * sends UTF-8 text to the current remote device, and turns transfer-state updates into throttled
 * progress events on the EventBus. onProgress and onProgressWithMessage both go through
 * isUpdateDue. That method lets at most one event through per second and recomputes the shown
 * speed from bytes moved since startTime. The status and error helpers are static, so they post to
 * the same bus without an instance.
 */
package app.listeners;

import android.content.ContextWrapper;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.Nearby;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import rxbus.EventBus;
import events.ApiErrorEvent;
import events.ProgressEvent;
import events.StatusEvent;
import common.AppInfo;
import com.huawei.hmf.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NearbyTransferManager {

    /**
     * Last speed text in MB/s with two decimals. It starts as "0.00" and changes only inside
     * isUpdateDue.
     */
    public String speed;
    public final DecimalFormat decimalFormat;
    /**
     * Offset added to each computed speed; isUpdateDue flips it between 0.01 and 0.02 after every
     * computation.
     */
    public double smoothFactor;
    public final AtomicBoolean running;
    /**
     * lastUpdateTime throttles events; startTime marks the start of the current speed window, and
     * 0 means the window has not started.
     */
    public long lastUpdateTime, startTime;


    public DiscoveryEngine discoveryEngine;
    /**
     * Target device for sendMessage; it must be set before sending.
     */
    public String remoteDeviceId;
    public TransferEngine transferEngine;
    // 创建时传入的 context（Main2Activity 销毁时清空）
    public ContextWrapper context;

    public NearbyTransferManager(ContextWrapper contextWrapper) {
        this.speed = "0.00";
        this.decimalFormat = new DecimalFormat("0.00");
        this.smoothFactor = 0.01;
        this.running = new AtomicBoolean(false);
        this.context = contextWrapper;

        // 初始化发现引擎
        this.discoveryEngine = Nearby.getDiscoveryEngine(contextWrapper);
        // 初始化传输引擎用于发送数据
        this.transferEngine = Nearby.getTransferEngine(contextWrapper);
    }

    public static void postStatus(int status) {
        EventBus.getInstance().post(new StatusEvent(status));
    }

    /**
     * Null is ignored. An ApiException is logged and also posted to subscribers as an
     * ApiErrorEvent; other exceptions are only logged.
     */
    public static void reportError(Exception e) {
        if (e == null) return;
        AppInfo.logError(e);
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            EventBus.getInstance().post(new ApiErrorEvent(apiException));
        }
    }

    public final Task<Void> sendMessage(String str) {
        return transferEngine.sendData(remoteDeviceId, Data.fromBytes(str.getBytes(StandardCharsets.UTF_8)));
    }


    public final void onProgress(TransferStateUpdate transferStateUpdate, int i) {
        if (isUpdateDue(transferStateUpdate)) {
            // A negative count is clamped to 0 before posting.
            EventBus.getInstance().post(new ProgressEvent(Math.max(i, 0), speed + "MB/s."));
        }
    }

    public final void onProgressWithMessage(String str, TransferStateUpdate transferStateUpdate) {
        if (isUpdateDue(transferStateUpdate)) {

            EventBus.getInstance().post(new ProgressEvent(str, speed + "MB/s."));

        }
    }

    public final boolean isUpdateDue(TransferStateUpdate transferStateUpdate) {
        long time = System.currentTimeMillis();
        // More than 1000 ms must pass since the last accepted update; otherwise the method returns
        // false and leaves speed unchanged.
        if (time - lastUpdateTime > 1000) {
            lastUpdateTime = time;
        } else return false;
        long temp = transferStateUpdate.getBytesTransferred();
        long temp1 = transferStateUpdate.getTotalBytes();

        long currentTime = System.currentTimeMillis();
        if (0 == startTime) {
            startTime = currentTime;
        }
        //  计算传输速度
        if (currentTime != startTime) {
            // Bytes per millisecond divided by 1000 gives MB/s, counting 1 MB as 10^6 bytes. For
            // example, 5,000,000 bytes over 2000 ms is 2500, then 2.5, and plus the factor 0.01 it
            // shows "2.51".
            double speed_ = temp / (double) (currentTime - startTime);
            speed_ = speed_ / 1000 + smoothFactor;

            speed = decimalFormat.format(speed_);


            smoothFactor = smoothFactor > 0.01 ? 0.01 : 0.02;
        }
        // Once transferred bytes reach the total, the window restarts so later speeds are measured
        // from now.
        if (temp == temp1) {
            startTime = currentTime;
        }
        return true;
    }
}
