/*
 * Reacts to StatusEvents on the file-transfer screen. Type 3 navigates to the result destination
 * with the screen title in a Bundle. Type 6 shows a dialog built around the title, with a
 * NavigateBackListener as its action. Every other type is ignored.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import com.prilevan.switcher.ui.FileTransferActivity;
import databinding.FileTransferBinding;
import events.StatusEvent;
import app.fragment.CommonDialog;
import androidx.navigation.Navigation;

public final class TransferStatusConsumer implements io.reactivex.functions.Consumer {
    public final FileTransferActivity activity;

    public TransferStatusConsumer(FileTransferActivity fileTransferActivity) {
        this.activity = fileTransferActivity;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        StatusEvent event = (StatusEvent) obj;
        int i = com.prilevan.switcher.ui.FileTransferActivity.DEFAULT_MODE;
        FileTransferActivity fileTransferActivity = this.activity;
        fileTransferActivity.getClass();
        int i2 = event.type;
        if (i2 != 3) {
            if (i2 == 6) {
                // The dialog message starts with the screen title, and the NavigateBackListener
                // lets its button take the user back up.
                CommonDialog.showDialog(fileTransferActivity.getActivity(), "重要提示", new StringBuilder().append(fileTransferActivity.title).append("的链接已中断,如需继续传输，请重新操作").toString(), new NavigateBackListener(fileTransferActivity), true);

                return;
            }
            return;
        }
        // The top-left view only serves to find the NavController for this screen.
        View view = ((FileTransferBinding) fileTransferActivity.binding).titleLayout.navigationBar.getTopLeftView();
        String str = fileTransferActivity.title;
        String keyTitle = "title";
        Bundle bundle = new Bundle();
        // The title travels under the key "title" with the trans_to_result action; no NavOptions
        // are passed.
        bundle.putString(keyTitle, str);
        Navigation.findNavController(view).navigate(com.raltarel.ovh.R.id.trans_to_result, bundle, null);
    }
}
