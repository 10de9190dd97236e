/*
 * Supplies the file list to the list-fragment base: the repository's loaded files and its
 * filesCache, plus an adapter. Depending on sourceType, the adapter can be filled at creation from
 * the default Realm or from the hosting activity.
 */
package app.media;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.App;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.raltarel.ovh.R;

import app.filepicker.FileListAdapter;
import adapter.BaseListAdapter;
import io.realm.Realm;
import media.FileItem;
import media.MediaRepository;
import app.base.BaseBindingFragment;

import java.util.ArrayList;

public class FileListFragment extends BaseListFragment {

    @Override
    public final void syncCache() {
        getRepository().copyList(getRepository().loadFiles(), getRepository().filesCache);
    }

    @Override
    public final MutableLiveData getLoadedData() {
        return getRepository().loadFiles();
    }

    @Override
    public final BaseListAdapter createAdapter() {
        FileListAdapter adapter = new FileListAdapter();
        // Items are filled here only before the base has loaded; otherwise the adapter is returned
        // with no list set.
        if (!loaded) {
            ArrayList<FileItem> items = new ArrayList<>();
            // sourceType 1 reads stored items through FileLoadTransaction, and 2 asks the host
            // activity with a null filter. Any other value leaves the list empty.
            if (sourceType == 1) {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new FileLoadTransaction(items));
            } else if (sourceType == 2) {
                Context context = getContext();
                // A host that is not an ActivityContainer also leaves the list empty.
                if (context instanceof ActivityContainer) {
                    ((ActivityContainer) context).loadItems(null, items);
                }
            }
            adapter.loadMoreEnabled = false;
            adapter.setList(items);
        }
        return adapter;
    }

    @Override
    public final MutableLiveData getCacheData() {
        return getRepository().filesCache;
    }

    @Override
    public final String getTitle() {
        return BaseBindingFragment.getResString(R.string.tv_file);
    }

    @Override
    public final boolean isCacheSame() {
        // Only the sizes are compared, so two lists of equal length count as the same.
        return getRepository().sameSize(getRepository().loadFiles(), getRepository().filesCache);
    }

    @Override
    public final void clearCache() {
        getRepository().clearList(getRepository().filesCache);
    }

    @Override
    public final void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    public final MediaRepository getRepository() {
        return App.instance.getDataHolder();
    }
}
