package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Objects for rewinding {@link ByteBuffer ByteBuffers} so they can be re-read by Glide. */
public final class ByteBufferRewinder implements DataRewinder {

  public final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @SuppressWarnings("BufferHasRemaining")
  @Override
  public final Object rewindAndGet() throws IOException {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public final void cleanup() {
    // Do nothing.
  }

  /** Factory for producing {@link ByteBufferRewinder} from {@link ByteBuffer ByteBuffers}. */
  public static final class Factory implements DataRewinder.Factory {

    @Override
    public final Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public final DataRewinder build(Object data) {
      // Throws ClassCastException for anything but a ByteBuffer; getDataClass limits what arrives
      // here.
      ByteBuffer buffer = (ByteBuffer) data;
      return new ByteBufferRewinder(buffer);
    }
  }
}
