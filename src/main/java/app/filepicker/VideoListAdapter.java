/*
 * Binds VideoItem cells. Glide loads a thumbnail from the item's uri, or from its uri string when
 * no Uri object is set. A video_choice mark shows selection, and tv_video_time shows
 * formatDuration of getDateAdded(). Clicks on the thumbnail go to ChoiceClickListener with type 1,
 * which toggles the item in the repository's video selection while showChoice is on.
 */
package app.filepicker;

import android.net.Uri;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;

import media.MediaRepository;
import media.VideoItem;

import java.util.ArrayList;

public final class VideoListAdapter extends BaseListAdapter {

    public boolean showChoice = true;

    public VideoListAdapter() {
        super(R.layout.adapter_video_item);
    }

    @Override // adapter.BaseListAdapter
    public final void convert(BaseViewHolder baseViewHolder, Object obj) {
        boolean chosen;
        VideoItem videoItem = (VideoItem) obj;
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.imageview);
        try {
            RequestManager requestManager = Glide.with(getContext());
            String uriString = videoItem.getUriString();
            Uri uri;
            // The string is parsed only when uri is null; when both are null, Glide is handed a
            // null Uri.
            if (videoItem.uri == null && uriString != null) {
                uri = Uri.parse(uriString);
            } else {
                uri = videoItem.uri;
            }
            requestManager.getClass();
            requestManager.load(uri).into(imageView);
        } catch (Exception unused) {
        }
        if (!this.showChoice) {
            chosen = false;
        } else {
            MediaRepository dataHolder = App.instance.getDataHolder();
            MutableLiveData<ArrayList<VideoItem>> loadVideos = App.instance.getDataHolder().loadVideos();
            MutableLiveData<ArrayList<VideoItem>> videosCache = App.instance.getDataHolder().videosCache;
            dataHolder.getClass();
            chosen = MediaRepository.containsItem(videoItem, loadVideos, videosCache);
        }
        baseViewHolder.setVisible(R.id.video_choice, chosen);
        baseViewHolder.setText(R.id.tv_video_time, formatDuration(videoItem.getDateAdded()));
        // Only the thumbnail, not the whole cell, responds to clicks.
        imageView.setOnClickListener(new ChoiceClickListener(this, videoItem, 1));
    }
}
