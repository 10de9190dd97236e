/*
 * Binds DocumentItem images into grid cells: Glide loads the item's uri into the thumbnail, and a
 * pic_choice overlay shows while showChoice is on and the item is in the repository's document
 * selection. Each thumbnail gets an ImageClickListener that toggles that same selection. Both
 * convert and the listener reach MediaRepository through the documents LiveData and its cache.
 */
package app.filepicker;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;

import media.DocumentItem;
import media.MediaRepository;

import java.util.ArrayList;

public final class ImageItemAdapter extends BaseListAdapter {

    /**
     * Controls both the overlay here and whether ImageClickListener toggles selection on click.
     */
    public boolean showChoice = true;

    public ImageItemAdapter() {
        super(R.layout.adapter_image);
    }

    @Override // adapter.BaseListAdapter
    public final void convert(BaseViewHolder baseViewHolder, Object obj) {
        DocumentItem documentItem = (DocumentItem) obj;
        ImageView imageView = (ImageView) baseViewHolder.findView(R.id.imageview);
        RequestManager requestManager = Glide.with(getContext());
        Uri uri = documentItem.uri;
        requestManager.getClass();
        // Glide is tied to the adapter's context, and into() on a reused ImageView replaces any
        // load still pending for the item it showed before.
        requestManager.load(uri).into(imageView);
        ImageView imageView2 = (ImageView) baseViewHolder.getView(R.id.pic_choice);
        if (this.showChoice) {
            MediaRepository dataHolder = App.instance.getDataHolder();
            MutableLiveData<ArrayList<DocumentItem>> loadDocuments = App.instance.getDataHolder().loadDocuments();
            MutableLiveData<ArrayList<DocumentItem>> documentsCache = App.instance.getDataHolder().documentsCache;
            dataHolder.getClass();
            // GONE also frees the mark's layout space.
            imageView2.setVisibility(MediaRepository.containsItem(documentItem, loadDocuments, documentsCache) ? View.VISIBLE : View.GONE);
        } else {
            imageView2.setVisibility(View.GONE);
        }
        // The listener sits on the thumbnail rather than the whole cell, so only the image area
        // toggles selection.
        imageView.setOnClickListener(new ImageClickListener(this, documentItem));
    }
}
