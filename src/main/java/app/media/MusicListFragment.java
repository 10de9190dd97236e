package app.media;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.App;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;
import app.base.BaseBindingFragment;
import app.filepicker.MusicItemAdapter;
import io.realm.Realm;
import media.AudioItem;
import media.MediaRepository;

import java.util.ArrayList;

/**
 * List fragment for music (AudioItem rows in MusicItemAdapter). Its cache hooks read and write the
 * repository's audios list and audiosCache.
 */
public class MusicListFragment extends BaseListFragment {

    @Override
    public final void syncCache() {
        MediaRepository.copyList(getRepository().loadAudios(), getRepository().audiosCache);
    }

    @Override
    public final MutableLiveData getLoadedData() {
        return getRepository().loadAudios();
    }

    @Override
    public final BaseListAdapter createAdapter() {
        MusicItemAdapter adapter = new MusicItemAdapter();
        // Only the first adapter is filled here: from Realm (source 1) or from the host's received
        // files (source 2); the selection (source 0) follows the repository list instead.
        if (!loaded) {
            final ArrayList<AudioItem> items = new ArrayList<>();
            if (sourceType == 1) {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm r) {
                        items.addAll(r.where(AudioItem.class).findAll());
                    }
                });
            } else if (sourceType == 2) {
                Context context = getContext();
                if (context instanceof ActivityContainer) {
                    ((ActivityContainer) context).loadItems("audio/", items);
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
        return getRepository().audiosCache;
    }

    @Override
    public final String getTitle() {
        return BaseBindingFragment.getResString(R.string.tv_music);
    }

    @Override
    public final boolean isCacheSame() {
        return MediaRepository.sameSize(getRepository().loadAudios(), getRepository().audiosCache);
    }

    @Override
    public final void clearCache() {
        MediaRepository.clearList(getRepository().audiosCache);
    }

    @Override
    public final void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public final MediaRepository getRepository() {
        return App.instance.getDataHolder();
    }
}
