/*
 * Applies ProgressEvents to FileTransferActivity's layout. It picks the sender or the receiver
 * widgets by whether the activity title equals the sender_title string resource.
 */
package app.listeners;

import com.prilevan.switcher.ui.FileTransferActivity;
import com.raltarel.ovh.R;
import app.base.BaseBindingFragment;
import databinding.FileTransferBinding;
import events.ProgressEvent;

public final class TransferProgressConsumer implements io.reactivex.functions.Consumer {
    public final FileTransferActivity activity;

    public TransferProgressConsumer(FileTransferActivity fileTransferActivity) {
        this.activity = fileTransferActivity;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        ProgressEvent progressEvent = (ProgressEvent) obj;
        FileTransferActivity fileTransferActivity = this.activity;
        fileTransferActivity.getClass();
        // Sender side: progress is totalCount minus the event count, floored at 0. For example,
        // totalCount 10 with count 3 shows 7, and count 12 shows 0. The early return leaves the
        // receiver views untouched.
        if (BaseBindingFragment.getResString(R.string.sender_title).equals(fileTransferActivity.title)) {
            ((FileTransferBinding) fileTransferActivity.binding).progressBar.setProgress(Math.max(fileTransferActivity.totalCount - progressEvent.count, 0));
            ((FileTransferBinding) fileTransferActivity.binding).sendSpeedText.setText(progressEvent.speed);
            return;
        }
        ((FileTransferBinding) fileTransferActivity.binding).receiveSpeedText.setText("速度：" + progressEvent.speed);
        ((FileTransferBinding) fileTransferActivity.binding).statusText.setText(progressEvent.message);
    }
}
