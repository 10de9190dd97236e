package ci;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The installed user apps as items to pick (loader 1682): each is sent as its APK (data is the
 * APK's path, name the app's label).
 */
public class AppUtil extends AsyncTaskLoader<ArrayList<FileItem>> {
    public AppUtil(Context context) {
        super(context);
    }

    /** An app the user installed, or a system app the user updated. */
    public static boolean isUserApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<FileItem> loadInBackground() {
        ArrayList<FileItem> items = new ArrayList<>();
        PackageManager pm = getContext().getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (isUserApp(info) && info.sourceDir != null) {
                FileItem item = new FileItem();
                item.setType(4);
                item.setData(info.sourceDir);
                item.setName(String.valueOf(info.loadLabel(pm)));
                item.setLength(new File(info.sourceDir).length());
                items.add(item);
            }
        }
        return items;
    }
}
