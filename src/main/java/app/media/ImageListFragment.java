package app.media;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;
import app.base.BaseBindingFragment;
import app.filepicker.ImageItemAdapter;
import io.realm.Realm;
import media.DocumentItem;
import media.MediaRepository;

import java.util.ArrayList;

/**
 * List fragment for pictures (DocumentItem rows in ImageItemAdapter). Its cache hooks read and write the
 * repository's documents list and documentsCache.
 */
public class ImageListFragment extends BaseListFragment {

    @Override
    public final void syncCache() {
        MediaRepository.copyList(getRepository().loadDocuments(), getRepository().documentsCache);
    }

    @Override
    public final MutableLiveData getLoadedData() {
        return getRepository().loadDocuments();
    }

    @Override
    public final BaseListAdapter createAdapter() {
        ImageItemAdapter adapter = new ImageItemAdapter();
        // Only the first adapter is filled here: from Realm (source 1) or from the host's received
        // files (source 2); the selection (source 0) follows the repository list instead.
        if (!loaded) {
            final ArrayList<DocumentItem> items = new ArrayList<>();
            if (sourceType == 1) {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm r) {
                        items.addAll(r.where(DocumentItem.class).findAll());
                    }
                });
            } else if (sourceType == 2) {
                Context context = getContext();
                if (context instanceof ActivityContainer) {
                    ((ActivityContainer) context).loadItems("image/", items);
                }
            }
            // Records are only shown, not selected.
            adapter.showChoice = sourceType == 0;
            adapter.loadMoreEnabled = false;
            adapter.setList(items);
        }
        return adapter;
    }

    @Override
    public final MutableLiveData getCacheData() {
        return getRepository().documentsCache;
    }

    @Override
    public final String getTitle() {
        return BaseBindingFragment.getResString(R.string.tv_image);
    }

    @Override
    public final boolean isCacheSame() {
        return MediaRepository.sameSize(getRepository().loadDocuments(), getRepository().documentsCache);
    }

    @Override
    public final void clearCache() {
        MediaRepository.clearList(getRepository().documentsCache);
    }

    public final MediaRepository getRepository() {
        return App.instance.getDataHolder();
    }
}
