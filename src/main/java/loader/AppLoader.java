package loader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import media.ApkInfo;

/**
 * Lists the installed user apps (not system apps) as APK items, sorted, into the given live data.
 * loading is set by the starter and cleared when the list has been posted.
 */
public final class AppLoader extends AsyncTask<Void, Void, ArrayList<ApkInfo>> {
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public final MutableLiveData<ArrayList<ApkInfo>> target;

    public AppLoader(MutableLiveData<ArrayList<ApkInfo>> target) {
        this.target = target;
    }

    @Override
    protected ArrayList<ApkInfo> doInBackground(Void... voids) {
        ArrayList<ApkInfo> apps = new ArrayList<>();
        PackageManager pm = App.instance.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.sourceDir == null) {
                continue;
            }
            apps.add(new ApkInfo(info, new File(info.sourceDir).length()));
        }
        Collections.sort(apps);
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<ApkInfo> apps) {
        target.postValue(apps);
        loading.set(false);
        App.instance.getDataHolder().onLoaderDone();
    }
}
