package ci;

import android.content.Context;
import android.provider.MediaStore;

/** Office documents (PDF, Word, Excel, PowerPoint, text) in the media store, as items to pick (loader 1684). */
public class DocumentLoader extends ContentLoader {
    public DocumentLoader(Context context) {
        super(context, 6, MediaStore.Files.getContentUri("external"), FILE_COLUMNS,
                MediaStore.Files.FileColumns.MIME_TYPE + " IN (?,?,?,?,?,?,?,?)",
                new String[]{"application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain"});
    }
}
