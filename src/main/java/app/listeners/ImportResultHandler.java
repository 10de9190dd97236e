/*
 * Reacts to result events on the result screen. Type 1 shows a toast about importing photos and
 * contacts. Any other type dismisses the activity's progress dialog if there is one and asks the
 * media scanner to scan the camera directory.
 */
package app.listeners;

import android.media.MediaScannerConnection;

import events.ResultEvent;
import io.reactivex.functions.Consumer;
import app.transfer.Toaster;
import com.prilevan.switcher.App;
import com.prilevan.switcher.ui.ResultActivity;

public final class ImportResultHandler implements Consumer<ResultEvent> {
    private final ResultActivity activity;

    public ImportResultHandler(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(ResultEvent event) throws Exception {
        ResultActivity ctx = this.activity;
        if (event.resultType == 1)
            Toaster.show(ctx.getContext(),
                "正在导入相册、通讯录...", true);
        else {
            if (ctx.progressDialog != null) {
                ctx.progressDialog.dismiss();
            }

            // The mime types and completion callback are null, so the scanner infers the types and
            // nothing is notified when it finishes.
            MediaScannerConnection.scanFile(App.instance.getApplicationContext(),
                    new String[]{App.getCameraDir()}, null, null);
        }
    }
}
