package app.fileloader;

import java.io.File;
import java.io.IOException;

import load.DataDecoder;
import load.DecodeOptions;

import resource.DataResource;

/**
 * Decoder that accepts any object and wraps it as a File resource.
 */
public final class FileLoaderFactory implements DataDecoder {

    @Override
    public final boolean canDecode(Object obj, DecodeOptions options) throws IOException {
        // The cast throws ClassCastException if obj is not a File, before true is returned.
        File file = (File) obj;
        return true;
    }

    @Override
    public final DataResource decode(Object obj, int i, int i2, DecodeOptions options) throws IOException {
        File file = (File) obj;
        return new FileDataWrapper(file);
    }
}
