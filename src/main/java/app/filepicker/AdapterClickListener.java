/*
 * Handles clicks on rows of the app list and the music list, choosing its branch from the int type
 * given at construction. Type 0 means an ApkInfo row in an AppItemAdapter, and any other value
 * means an AudioItem row in a MusicItemAdapter. While the owning adapter's showChoice is on, a
 * click toggles the item in the shared MediaRepository selection, which the adapters' convert
 * methods read back through containsItem to draw the check mark. With choice off, an app row hands
 * its package file to the system and a music row does nothing.
 */
package app.filepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import adapter.BaseListAdapter;

import media.ApkInfo;
import media.AudioItem;
import media.MediaRepository;

import java.util.ArrayList;

public final class AdapterClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick, so the adapter and item casts there must match it or onClick
     * throws ClassCastException.
     */
    public final int type;

    public final BaseListAdapter adapter;

    public final Object item;

    public AdapterClickListener(BaseListAdapter baseListAdapter, Object obj, int type) {
        this.type = type;
        this.adapter = baseListAdapter;
        this.item = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.item;
        BaseListAdapter baseListAdapter = this.adapter;
        switch (type) {
            case 0:
                AppItemAdapter appItemAdapter = (AppItemAdapter) baseListAdapter;
                ApkInfo apkInfo = (ApkInfo) obj;
                if (appItemAdapter.showChoice) {
                    MediaRepository dataHolder = App.instance.getDataHolder();
                    MutableLiveData<ArrayList<ApkInfo>> loadApps = App.instance.getDataHolder().loadApps();
                    MutableLiveData<ArrayList<ApkInfo>> appsCache = App.instance.getDataHolder().appsCache;
                    // getClass() has no effect here except to fail with NullPointerException when
                    // getDataHolder() returned null, before the static toggle runs.
                    dataHolder.getClass();
                    MediaRepository.toggleItem(apkInfo, loadApps, appsCache);
                    return;
                }
                Context context = appItemAdapter.getContext();
                Uri uri = apkInfo.getUri();
                // Outside choice mode the APK's uri is sent out with an explicit package-archive
                // MIME type, and on API 24 and higher one more flag is set.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(268435456);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(1);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
                return;
            // Every type other than 0 ends up here, not only the 1 that MusicItemAdapter passes.
            default:
                MusicItemAdapter musicItemAdapter = (MusicItemAdapter) baseListAdapter;
                AudioItem audioItem = (AudioItem) obj;
                if (musicItemAdapter.showChoice) {
                    MediaRepository dataHolder2 = App.instance.getDataHolder();
                    MutableLiveData<ArrayList<AudioItem>> loadAudios = App.instance.getDataHolder().loadAudios();
                    MutableLiveData<ArrayList<AudioItem>> audiosCache = App.instance.getDataHolder().audiosCache;
                    dataHolder2.getClass();
                    MediaRepository.toggleItem(audioItem, loadAudios, audiosCache);
                    return;
                }
                return;
        }
    }
}
