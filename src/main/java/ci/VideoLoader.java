package ci;

import android.content.Context;
import android.provider.MediaStore;

/** Videos in the media store, as items to pick (loader 1681). */
public class VideoLoader extends ContentLoader {
    public VideoLoader(Context context) {
        super(context, 1, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FILE_COLUMNS, null, null);
    }
}
