package app.fileloader;

import java.io.File;

import report.ErrorReporter;

import resource.DataResource;

/**
 * Resource holding a non-null File; release does nothing because nothing is owned.
 */
public final class FileDataWrapper implements DataResource {
    public final Object file;

    public FileDataWrapper(File obj) {
        // Rejects a null file at construction, so get never returns null.
        ErrorReporter.checkNotNull(obj);
        this.file = obj;
    }

    @Override
    public final void release() {
    }

    @Override
    public final int getSize() {
        // Reports a fixed size of 1 regardless of the file's length.
        return 1;
    }

    @Override
    public final Class<File> getDataClass() {
        return (Class<File>) this.file.getClass();
    }

    @Override
    public final Object get() {
        return this.file;
    }
}
