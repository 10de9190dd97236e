package app.listeners;

import common.AppInfo;
import app.task.FailureListener;
import app.task.Task;
import app.task.TaskEmitter;

public final class TextMessageTask implements Task<Void> {
    private final FileSender sender;
    private final String label;

    public TextMessageTask(FileSender sender, String label) {
        this.sender = sender;
        this.label = label;
    }

    @Override
    public void emit(TaskEmitter<Void> emitter) {
        emitter.addListener(new FailureListener() {

            @Override
            public void onFailure(Exception e) {
                AppInfo.log("lumi--- " + TextMessageTask.this.label + "文字消息失败:" + e.getMessage());
                TextMessageTask.this.sender.scheduleRetry();
            }
        });
    }
}
