/*
 * Glide decoder that accepts every File and wraps it in a FileDataWrapper without reading its
 * contents.
 */
package app.fileloader;

import java.io.File;
import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class FileLoaderFactory implements ResourceDecoder {

    @Override
    public final boolean handles(Object obj, Options options) throws IOException {
        File file = (File) obj;
        // Accepts every source; a source that is not a File fails at the cast above with a
        // ClassCastException.
        return true;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options options) throws IOException {
        File file = (File) obj;
        // The requested width and height are ignored.
        return new FileDataWrapper(file);
    }
}
