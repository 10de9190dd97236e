package ci;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The old phone's content loaders (OldSelectSendActivity's loader ids 1680-1686): one FileItem per
 * row of a content provider. A media row is a file, not selected: columns path, name, size. A
 * contact or call-log row (types 2, 3) is an entry, selected: its columns as JSON, two bytes a char.
 */
public abstract class ContentLoader extends AsyncTaskLoader<ArrayList<FileItem>> {
    /** A media row's columns: path, name, size. */
    static final String[] FILE_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
    private final int type;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;

    public ContentLoader(Context context, int type, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        super(context);
        this.type = type;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<FileItem> loadInBackground() {
        ArrayList<FileItem> items = new ArrayList<>();
        try (Cursor cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                FileItem item = new FileItem();
                item.setType(type);
                if (type == 2 || type == 3) {
                    Map<String, String> entry = new LinkedHashMap<>();
                    for (int i = 0; i < projection.length; i++) {
                        entry.put(projection[i], cursor.getString(i));
                    }
                    item.setData(AppUtils.getGson().toJson(entry));
                    item.setName(cursor.getString(0));
                    item.setLength(item.getData().length() * 2);
                    item.setSelected(true);
                } else {
                    item.setData(cursor.getString(0));
                    item.setName(cursor.getString(1));
                    item.setLength(cursor.getLong(2));
                }
                items.add(item);
            }
        }
        return items;
    }
}
