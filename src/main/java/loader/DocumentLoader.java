package loader;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import media.DocumentItem;

/**
 * Loads the pictures of the media store, newest first, into the given live data. loading is set by
 * the starter and cleared when the list has been posted.
 */
public final class DocumentLoader extends AsyncTask<Void, Void, ArrayList<DocumentItem>> {
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public final MutableLiveData<ArrayList<DocumentItem>> target;

    public DocumentLoader(MutableLiveData<ArrayList<DocumentItem>> target) {
        this.target = target;
    }

    @Override
    protected ArrayList<DocumentItem> doInBackground(Void... voids) {
        ArrayList<DocumentItem> items = new ArrayList<>();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = App.instance.getContentResolver().query(base,
                new String[]{"_id", "_display_name", "bucket_display_name", "_size", "_data"},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Uri uri = ContentUris.withAppendedId(base, cursor.getLong(0));
                    items.add(new DocumentItem(cursor.getString(1), cursor.getString(2), uri, cursor.getLong(3), cursor.getString(4)));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<DocumentItem> items) {
        target.postValue(items);
        loading.set(false);
        App.instance.getDataHolder().onLoaderDone();
    }
}
