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

import media.FileItem;

/**
 * Loads the document files (office, PDF, text, archives) of the media store, newest first, into the
 * given live data. loading is set by the starter and cleared when the list has been posted.
 */
public final class FileLoader extends AsyncTask<Void, Void, ArrayList<FileItem>> {
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public static final String[] MIME_TYPES = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain", "application/zip"};

    public final MutableLiveData<ArrayList<FileItem>> target;

    public FileLoader(MutableLiveData<ArrayList<FileItem>> target) {
        this.target = target;
    }

    @Override
    protected ArrayList<FileItem> doInBackground(Void... voids) {
        ArrayList<FileItem> items = new ArrayList<>();
        Uri base = MediaStore.Files.getContentUri("external");
        StringBuilder selection = new StringBuilder("mime_type IN (");
        for (int i = 0; i < MIME_TYPES.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        Cursor cursor = App.instance.getContentResolver().query(base,
                new String[]{"_id", "_display_name", "title", "mime_type", "_size", "_data"},
                selection.toString(), MIME_TYPES, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Uri uri = ContentUris.withAppendedId(base, cursor.getLong(0));
                    // title is the name the file is sent under (getFileName), so it takes the display name.
                    items.add(new FileItem(cursor.getString(2), cursor.getString(1), cursor.getString(3), uri, cursor.getLong(4), cursor.getString(5)));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> items) {
        target.postValue(items);
        loading.set(false);
        App.instance.getDataHolder().onLoaderDone();
    }
}
