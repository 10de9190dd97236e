/*
 * Toggles selection for file rows and video cells when they are clicked, doing for these two lists
 * what AdapterClickListener does for apps and music. Type 0 means a FileItem in a FileListAdapter
 * and any other value a VideoItem in a VideoListAdapter; the item is added to or removed from the
 * matching MediaRepository lists through the static toggleItem. When the adapter's showChoice is
 * off, both branches ignore the click.
 */
package app.filepicker;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import adapter.BaseListAdapter;

import media.FileItem;
import media.MediaRepository;
import media.VideoItem;

import java.util.ArrayList;

public final class ChoiceClickListener implements View.OnClickListener {
    /**
     * Must agree with the adapter and item classes: FileListAdapter passes 0 and VideoListAdapter
     * passes 1, and a mismatch makes onClick throw ClassCastException.
     */
    public final int type;

    public final BaseListAdapter adapter;

    public final Object item;

    public ChoiceClickListener(BaseListAdapter baseListAdapter, Object obj, int type) {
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
                FileListAdapter fileListAdapter = (FileListAdapter) baseListAdapter;
                FileItem fileItem = (FileItem) obj;
                if (fileListAdapter.showChoice) {
                    MediaRepository dataHolder = App.instance.getDataHolder();
                    MutableLiveData<ArrayList<FileItem>> loadFiles = App.instance.getDataHolder().loadFiles();
                    MutableLiveData<ArrayList<FileItem>> filesCache = App.instance.getDataHolder().filesCache;
                    // getClass() only forces a NullPointerException when getDataHolder() returned
                    // null.
                    dataHolder.getClass();
                    MediaRepository.toggleItem(fileItem, loadFiles, filesCache);
                    return;
                }
                return;
            // Reached for every non-zero type, not just 1.
            default:
                VideoListAdapter videoListAdapter = (VideoListAdapter) baseListAdapter;
                VideoItem videoItem = (VideoItem) obj;
                if (videoListAdapter.showChoice) {
                    MediaRepository dataHolder2 = App.instance.getDataHolder();
                    MutableLiveData<ArrayList<VideoItem>> loadVideos = App.instance.getDataHolder().loadVideos();
                    MutableLiveData<ArrayList<VideoItem>> videosCache = App.instance.getDataHolder().videosCache;
                    dataHolder2.getClass();
                    MediaRepository.toggleItem(videoItem, loadVideos, videosCache);
                    return;
                }
                return;
        }
    }
}
