/*
 * Handles clicks on image thumbnails. While the ImageItemAdapter that made it has showChoice on,
 * it toggles the bound DocumentItem in the repository's document selection, which
 * ImageItemAdapter.convert reads back to show or hide the pic_choice mark. With choice off, a
 * click does nothing.
 */
package app.filepicker;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import media.DocumentItem;
import media.MediaRepository;

import java.util.ArrayList;

public final class ImageClickListener implements View.OnClickListener {
    public final ImageItemAdapter adapter;

    public final DocumentItem item;

    public ImageClickListener(ImageItemAdapter imageItemAdapter, DocumentItem documentItem) {
        this.adapter = imageItemAdapter;
        this.item = documentItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageItemAdapter imageItemAdapter = this.adapter;
        if (imageItemAdapter.showChoice) {
            DocumentItem documentItem = this.item;
            MediaRepository dataHolder = App.instance.getDataHolder();
            MutableLiveData<ArrayList<DocumentItem>> loadDocuments = App.instance.getDataHolder().loadDocuments();
            MutableLiveData<ArrayList<DocumentItem>> documentsCache = App.instance.getDataHolder().documentsCache;
            dataHolder.getClass();
            MediaRepository.toggleItem(documentItem, loadDocuments, documentsCache);
        }
    }
}
