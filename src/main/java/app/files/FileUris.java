/*
 * Turns a File into a Uri that other apps can open. On API 24 and later it is a FileProvider
 * content URI, since file URIs may not be shared there; below that it is a plain file URI, and a
 * null file gives null.
 */
package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUris {
    public static Uri getUriForFile(Context context, File file) throws Exception {
        if (file != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                // The authority is the package name plus a fixed suffix, and it must match a
                // declared FileProvider.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".kelong_fileprovider", file);
            }
            return Uri.fromFile(file);
        }
        return null;
    }
}
