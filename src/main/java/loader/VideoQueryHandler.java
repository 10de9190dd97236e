package loader;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import media.VideoItem;

/**
 * Receives the video query MediaRepository starts (columns _size, _display_name, date_added, _id,
 * _data, mime_type, duration) and posts the items. loading is set by the starter and cleared when
 * the list has been posted.
 */
public final class VideoQueryHandler extends AsyncQueryHandler {
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public final MutableLiveData<ArrayList<VideoItem>> target;

    public VideoQueryHandler(ContentResolver resolver, MutableLiveData<ArrayList<VideoItem>> target) {
        super(resolver);
        this.target = target;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ArrayList<VideoItem> items = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(3);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    // VideoItem sends path as the file name and title as the file path; the list shows
                    // dateAdded as mm:ss, so it takes the duration.
                    items.add(new VideoItem(id, cursor.getString(1), cursor.getString(5), uri, cursor.getLong(0), cursor.getLong(6), cursor.getString(4)));
                }
            } finally {
                cursor.close();
            }
        }
        target.postValue(items);
        loading.set(false);
        App.instance.getDataHolder().onLoaderDone();
    }
}
