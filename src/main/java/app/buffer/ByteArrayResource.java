/*
 * Wraps a non-null byte array as a Glide resource whose reported size is the array length; recycle
 * does nothing, so the array is left untouched when Glide releases it.
 */
package app.buffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public final class ByteArrayResource implements Resource<byte[]> {
  public final byte[] data;

  public ByteArrayResource(byte[] data) {
    Preconditions.checkNotNull(data);
    this.data = data;
  }

  @Override
  public final Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public final byte[] get() {
    return data;
  }

  @Override
  public final int getSize() {
    return data.length;
  }

  @Override
  public final void recycle() {
    // Do nothing.
  }
}
