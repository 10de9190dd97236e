/*
 * Reads LF- or CRLF-terminated lines from a stream through one 8192-byte buffer and decodes each
 * line as US-ASCII, the only charset the constructor accepts. readLine first scans the buffered
 * bytes and returns straight from the buffer when it finds a newline. Otherwise it copies the
 * remainder into a growing byte stream and refills until a newline appears. readLine and close
 * both lock on the stream, and close nulls the buffer so that later reads fail.
 */
package reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Buffered reader for lines terminated by LF or CRLF.
 */
final public class LineReader implements Closeable {
    public final InputStream in;
    public final Charset charset;

    /**
     * Buffered data is stored in {@code buf[pos .. limit]}.
     * It is {@code null} once the reader has been closed.
     */
    public byte[] buf;
    public int pos;
    public int limit;

    /**
     * A null charset throws NullPointerException, and any charset other than US-ASCII throws
     * IllegalArgumentException.
     */
    public LineReader(FileInputStream in, Charset charset) {
        // Read/write guarded by 'in'.
        if (charset == null) throw null;
        // Only US-ASCII is accepted, so the charset-name lookups
        // below always resolve.
        if (!charset.equals(StandardCharsets.US_ASCII)) throw new IllegalArgumentException("Unsupported encoding");

        this.in = in;
        this.charset = charset;
        this.buf = new byte[8192];
    }

    public final String readLine() throws IOException {
        synchronized(in) {
            byte[] buf = this.buf;
            if (buf == null) throw new IOException("LineReader is closed");

            // An exhausted buffer is refilled first. End of stream at this point throws
            // EOFException rather than returning null.
            if (pos >= limit) {
                int len = buf.length;
                int count = in.read(buf, 0, len);
                if (count != -1) {
                    pos = 0;
                    limit = count;
                } else
                    throw new EOFException(); // EOF
            }

            for (int p = pos, l = limit; p != l; ++p) {
                if (buf[p] == '\n') {
                    int start = pos;
                    int end = p;
                    // Example: bytes "ab\r\n" at pos 0 find the LF at p 3, trim the CR to end 2,
                    // return "ab" and leave pos at 4. An empty line "\n" returns "" because p
                    // equals start.
                    if (p != start && buf[p - 1] == '\r')
                        end = p - 1;
                    String str = new String(buf, start, end - start, charset.name());
                    pos = p + 1;
                    return str;
                }
            }

            // The line continues past the buffered data; collect it across refills.
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - pos + 80) {
                @Override
                public String toString() {
                    int length = count;
                    // Strips a CR that ended up as the last collected byte, which covers a CRLF
                    // split across two refills.
                    if (length > 0 && buf[length - 1] == '\r')
                        length--;
                    try {
                        return new String(buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buf, pos, limit - pos);
                // Set before the read so that if the read throws, pos exceeds limit and the next
                // call refills instead of rescanning bytes already copied.
                limit = -1;
                int len = buf.length;
                int count = in.read(buf, 0, len);
                // When the stream ends here, the bytes already collected for an unterminated final
                // line are dropped and EOFException is thrown.
                if (count != -1) {
                    limit = count;
                    pos = 0;
                } else
                    throw new EOFException(); // EOF

                for (int p = 0, l = limit; p != l; ++p)
                    if (buf[p] == '\n') {
                        int start = pos;
                        if (p != start)
                            out.write(buf, start, p - start);
                        pos = ++p;
                        return out.toString();
                    }
            }
        }
    }

    @Override
    public final void close() throws IOException {
        synchronized(in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }
}
