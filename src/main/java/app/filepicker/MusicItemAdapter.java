/*
 * Binds AudioItem rows onto view_music_item. Each row gets a selection mark, a time text from
 * formatDuration of getDateAdded(), the path in the tv_MusicName slot and the name in the
 * tv_Music_singer slot. Clicks go to AdapterClickListener with type 1, which toggles the item's
 * selection while showChoice is on, and that selection decides the mark here.
 */
package app.filepicker;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;

import media.AudioItem;
import media.MediaRepository;

import java.util.ArrayList;

public final class MusicItemAdapter extends BaseListAdapter {

    public boolean showChoice = true;

    public MusicItemAdapter() {
        super(R.layout.view_music_item);
    }

    @Override // adapter.BaseListAdapter
    public final void convert(BaseViewHolder baseViewHolder, Object obj) {
        boolean chosen;
        AudioItem audioItem = (AudioItem) obj;
        if (this.showChoice) {
            MediaRepository dataHolder = App.instance.getDataHolder();
            MutableLiveData<ArrayList<AudioItem>> loadAudios = App.instance.getDataHolder().loadAudios();
            MutableLiveData<ArrayList<AudioItem>> audiosCache = App.instance.getDataHolder().audiosCache;
            dataHolder.getClass();
            chosen = MediaRepository.containsItem(audioItem, loadAudios, audiosCache);
        } else {
            chosen = false;
        }
        baseViewHolder.setVisible(R.id.music_choice, chosen);
        baseViewHolder.setText(R.id.tv_music_time, formatDuration(audioItem.getDateAdded()));
        baseViewHolder.setText(R.id.tv_MusicName, audioItem.getPath());
        baseViewHolder.setText(R.id.tv_Music_singer, audioItem.getName());
        // Type 1 sends AdapterClickListener down its music branch, as any non-zero value would.
        baseViewHolder.getView(R.id.music_item_layout).setOnClickListener(new AdapterClickListener(this, audioItem, 1));
    }
}
