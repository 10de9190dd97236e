/*
 * Timer consumer and failure listener for FileSender. Each idle-check tick calls scheduleRetry
 * when no transfer callback has come for 30000 ms, then re-arms the check. A failure marks the
 * sender stopped, stops scanning and reports the error.
 */
package app.listeners;

import common.AppInfo;
import io.reactivex.functions.Consumer;
import com.huawei.hmf.tasks.OnFailureListener;

public final class ScanWatchdog implements OnFailureListener, Consumer<Long> {
    private final FileSender sender;

    public ScanWatchdog(FileSender sender) {
        this.sender = sender;
    }

    @Override
    public void onFailure(Exception e) {
        this.sender.isStopped = true;
        this.sender.discoveryEngine.stopScan();
        NearbyTransferManager.reportError(e);
    }

    @Override
    public void accept(Long num) throws Exception {
        FileSender fs = this.sender;
        if (System.currentTimeMillis() - fs.lastUpdateMillis >= 30000) {
            AppInfo.log("lumi--- 超过30秒无消息，开始重试");
            fs.scheduleRetry();
        }

        fs.scheduleIdleCheck();
    }
}
