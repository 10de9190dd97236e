package transfer;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;

import app.listeners.EndpointScanCallback;
import app.listeners.FileSender;
import app.listeners.ScanWatchdog;

/**
 * Starts the sending side when the radar sender screen starts: the shared FileSender takes the
 * selected items (MediaRepository.sendItems) as its queue and scans for the receiving phone, which
 * broadcasts under the app's package name.
 */
public final class FileLoadTask extends AsyncTask<String, Void, Void> {
    public final Context context;

    public FileLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... strings) {
        FileSender sender = Main2Activity.getTransferManager(context instanceof FragmentActivity ? (FragmentActivity) context : null);
        sender.resetState();
        sender.isStopped = false;
        sender.pendingItems.addAll(App.instance.getDataHolder().sendItems);
        ScanOption option = new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build();
        sender.discoveryEngine.startScan(App.instance.getPackageName(), new EndpointScanCallback(sender), option)
                .addOnFailureListener(new ScanWatchdog(sender));
        return null;
    }
}
