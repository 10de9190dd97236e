package ci;

import android.content.Context;
import android.provider.MediaStore;

/** Music in the media store, as items to pick (loader 1683). */
public class AudioLoader extends ContentLoader {
    public AudioLoader(Context context) {
        super(context, 5, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FILE_COLUMNS, null, null);
    }
}
