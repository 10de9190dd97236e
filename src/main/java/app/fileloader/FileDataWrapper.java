/*
 * Glide resource that holds a non-null File as-is; recycling frees nothing and the reported size
 * is a fixed 1.
 */
package app.fileloader;

import java.io.File;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public final class FileDataWrapper implements Resource {
    public final Object file;

    public FileDataWrapper(File obj) {
        Preconditions.checkNotNull(obj);
        this.file = obj;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final Class<File> getResourceClass() {
        // Returns the runtime class of the held object rather than a fixed File.class.
        return (Class<File>) this.file.getClass();
    }

    @Override
    public final Object get() {
        return this.file;
    }
}
