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

import media.AudioItem;

/**
 * Receives the audio query MediaRepository starts (columns _size, _display_name, date_added, _id,
 * mime_type, artist, _data, duration) and posts the items. loading is set by the starter and
 * cleared when the list has been posted.
 */
public final class AudioQueryHandler extends AsyncQueryHandler {
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public final MutableLiveData<ArrayList<AudioItem>> target;

    public AudioQueryHandler(ContentResolver resolver, MutableLiveData<ArrayList<AudioItem>> target) {
        super(resolver);
        this.target = target;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ArrayList<AudioItem> items = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(3);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    // As for videos: path is the file name, title the file path, dateAdded the
                    // duration; the list shows path as the song and name as the singer.
                    items.add(new AudioItem(id, cursor.getString(1), cursor.getString(4), uri, cursor.getLong(0), cursor.getLong(7), cursor.getString(5), cursor.getString(6)));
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
