/*
 * Binds FileItem rows onto view_file_item, which uses the music row's view ids, showing title,
 * name and a selection mark. The mark shows only while showChoice is on and MediaRepository
 * reports the item as selected. Clicks go to ChoiceClickListener with type 0, which toggles that
 * same selection.
 */
package app.filepicker;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;

import media.FileItem;
import media.MediaRepository;

import java.util.ArrayList;

public final class FileListAdapter extends BaseListAdapter {

    public boolean showChoice = true;

    public FileListAdapter() {
        super(R.layout.view_file_item);
    }

    @Override // adapter.BaseListAdapter
    public final void convert(BaseViewHolder baseViewHolder, Object obj) {
        boolean chosen;
        FileItem fileItem = (FileItem) obj;
        if (this.showChoice) {
            MediaRepository dataHolder = App.instance.getDataHolder();
            MutableLiveData<ArrayList<FileItem>> loadFiles = App.instance.getDataHolder().loadFiles();
            MutableLiveData<ArrayList<FileItem>> filesCache = App.instance.getDataHolder().filesCache;
            dataHolder.getClass();
            chosen = MediaRepository.containsItem(fileItem, loadFiles, filesCache);
        } else {
            chosen = false;
        }
        baseViewHolder.setVisible(R.id.music_choice, chosen);
        baseViewHolder.setText(R.id.tv_MusicName, fileItem.getTitle());
        // String concatenation turns whatever getName() returns into text, so a null shows as the
        // word null.
        baseViewHolder.setText(R.id.tv_Music_singer, "" + fileItem.getName());
        baseViewHolder.getView(R.id.music_item_layout).setOnClickListener(new ChoiceClickListener(this, fileItem, 0));
    }
}
