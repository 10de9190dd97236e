/*
 * Video version of the file list fragment. It feeds the list base the repository's loaded videos
 * and videosCache, and builds a VideoListAdapter filled from Realm or from the host activity. For
 * the activity source it also adds an import button to the navigation bar that starts an
 * ImportTask.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.raltarel.ovh.R;
import com.tc.library.ui.widget.NavigationBar;

import app.filepicker.VideoListAdapter;
import app.databinding.RecyclerNavBaseBinding;
import adapter.BaseListAdapter;
import io.realm.Realm;
import media.MediaRepository;
import media.VideoItem;
import transfer.ImportTask;
import app.base.BaseBindingFragment;

import java.util.ArrayList;

public class VideoListFragment extends BaseListFragment {

    @Override
    public final void initView(View view,
                            ViewGroup root,
                            Bundle savedInstanceState) {
        super.initView(view, root, savedInstanceState);
        // Only sourceType 2, the host-activity source, gets the import button; other sources leave
        // the bar's right text untouched.
        if (sourceType == 2) {
            //显示导入按钮并设置点击事件
            View.OnClickListener clickListener = v -> {
                // position is read when the button is tapped, not when the listener is made, so
                // the latest value is used.
                int deviceType = appViewModel.position;
                Context context = VideoListFragment.this.getContext();
                new ImportTask(deviceType, context, false).execute();
            };
            NavigationBar navigationBar = binding.navBarBinding.navigationBar;
            navigationBar.rightText.setText(R.string.import_dcim);
            navigationBar.rightText.setVisibility(View.VISIBLE);
            navigationBar.rightText.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void syncCache() {
        getRepository().copyList(getRepository().loadVideos(), getRepository().videosCache);
    }

    @Override
    public final MutableLiveData getLoadedData() {
        return getRepository().loadVideos();
    }

    @Override
    public final BaseListAdapter createAdapter() {
        VideoListAdapter adapter = new VideoListAdapter();
        if (!loaded) {
            ArrayList<VideoItem> items = new ArrayList<>();
            if (sourceType == 1) {
                realm = Realm.getDefaultInstance();
                // VideoLoadTransaction copies the Realm results into items, and it finishes before
                // executeTransaction returns.
                realm.executeTransaction(new VideoLoadTransaction(items));
            } else if (sourceType == 2) {
                Context context = getContext();
                // Passes the "video/" filter where the file list passes null; a host of another
                // type leaves the list empty.
                if (context instanceof ActivityContainer) {
                    ((ActivityContainer) context).loadItems("video/", items);
                }
            }
            adapter.loadMoreEnabled = false;
            adapter.setList(items);
            // recyclerView only supplies layout params. attachToRoot is false, so the empty view
            // is handed to the adapter instead of being added to the RecyclerView.
            adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_list, binding.recyclerView, false));
        }
        return adapter;
    }

    @Override
    public final MutableLiveData getCacheData() {
        return getRepository().videosCache;
    }

    @Override
    public final String getTitle() {
        return BaseBindingFragment.getResString(R.string.tv_video);
    }

    @Override
    public final boolean isCacheSame() {
        // Equal sizes count as equal contents.
        return getRepository().sameSize(getRepository().loadVideos(), getRepository().videosCache);
    }

    @Override
    public final void clearCache() {
        getRepository().clearList(getRepository().videosCache);
    }


    public final MediaRepository getRepository() {
        return App.instance.getDataHolder();
    }
}
