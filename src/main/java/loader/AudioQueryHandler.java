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
                    String name = cursor.getString(1);
                    items.add(new AudioItem(id, cursor.getString(6), cursor.getString(5), uri, cursor.getLong(0), cursor.getLong(2), name, name));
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
