package ci;

import android.content.Context;
import android.provider.MediaStore;

/** Photos in the media store, as items to pick (loader 1680). */
public class PhotoLoader extends ContentLoader {
    public PhotoLoader(Context context) {
        super(context, 0, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILE_COLUMNS, null, null);
    }
}
