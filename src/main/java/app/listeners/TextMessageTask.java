package app.listeners;

import common.AppInfo;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.Task;

/**
 * Watches the send of a text message: a failure is logged and the sender retries.
 */
public final class TextMessageTask {
    private final FileSender sender;
    private final String label;

    public TextMessageTask(FileSender sender, String label) {
        this.sender = sender;
        this.label = label;
    }

    /**
     * Only failures are watched; success does nothing. scheduleRetry returns at once when the
     * sender is not running, and the label only appears in the log.
     */
    public void emit(Task<Void> emitter) {
        emitter.addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                AppInfo.log("lumi--- " + TextMessageTask.this.label + "文字消息失败:" + e.getMessage());
                TextMessageTask.this.sender.scheduleRetry();
            }
        });
    }
}
