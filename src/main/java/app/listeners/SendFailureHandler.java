/*
 * Error handler for FileSender. As the retry timer's error consumer it logs and clears
 * retryScheduled so a later failure can arm a new retry. As a send failure listener it reports the
 * error and calls scheduleRetry.
 */
package app.listeners;

import common.AppInfo;
import io.reactivex.functions.Consumer;
import com.huawei.hmf.tasks.OnFailureListener;

public final class SendFailureHandler implements Consumer<Throwable>, OnFailureListener {
    private final FileSender sender;

    public SendFailureHandler(FileSender sender) {
        this.sender = sender;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        FileSender fs = this.sender;
        AppInfo.log("lumi--- " + throwable);
        fs.retryScheduled.set(false); // 释放占用
    }

    @Override
    public void onFailure(Exception e) {
        FileSender fs = this.sender;
        NearbyTransferManager.reportError(e);
        fs.scheduleRetry();
    }
}
