/*
 * Presents either a Buffer (kind 0) or a RealBufferedSource (any other kind) as a
 * java.io.InputStream. Reads from a Buffer take bytes already held in memory. Reads from the
 * buffered source first refill its empty buffer with one read of up to 8192 bytes from the
 * underlying source, and return -1 once that source is exhausted. Only the buffered-source kind
 * does anything on close.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.internal.Util;

public final class SourceInputStream extends InputStream {
    public final byte kind;
    public final ByteSource source;

    public SourceInputStream(ByteSource source, byte kind) {
        super();
        this.kind = kind;
        this.source = source;
    }

    private final void noop() {
    }

    @Override
    public final int available() {
        int i;
        byte b = kind;
        ByteSource source = this.source;
        switch (b) {
            case 0:
                // Buffer sizes are longs, so they are clamped to Integer.MAX_VALUE; a 3 GB buffer
                // reports 2147483647.
                return (int) Math.min(((Buffer) source).size, Integer.MAX_VALUE);
            default:
                RealBufferedSource bufferedSource = (RealBufferedSource) source;
                // Only bytes already buffered are counted; nothing is read from the underlying
                // source here.
                if (!bufferedSource.closed) {
                    i = (int) Math.min(bufferedSource.buffer.size, Integer.MAX_VALUE);
                } else {
                    // Logger.fail is called for a closed stream, and the value after it is
                    // returned only if that call returns.
                    Logger.fail("closed");
                    i = 0;
                }
                return i;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (kind) {
            case 0:
                return;
            default:
                ((RealBufferedSource) source).close();
                return;
        }
    }

    @Override
    public final int read() {
        byte b = kind;
        int result = -1;
        ByteSource source = this.source;
        switch (b) {
            case 0:
                Buffer buffer2 = (Buffer) source;
                // The mask maps the signed byte into 0..255, so a byte of -1 reads as 255 and
                // stays distinct from the -1 end marker.
                return buffer2.size > 0 ? buffer2.readByte() & 0xff : result;
            default:
                RealBufferedSource bufferedSource = (RealBufferedSource) source;
                Buffer buffer3 = bufferedSource.buffer;
                if (!bufferedSource.closed) {
                    // An empty buffer triggers one refill of up to 8192 bytes; -1 from that refill
                    // means the end of the stream.
                    if (buffer3.size != 0 || bufferedSource.source.read(buffer3, 8192L) != -1) {
                        result = buffer3.readByte() & 0xff;
                    }
                    return result;
                }
                Logger.fail("closed");
                return 0;
        }
    }

    @Override
    public final String toString() {
        byte b = kind;
        ByteSource source = this.source;
        switch (b) {
            case 0:
                return ((Buffer) source) + ".inputStream()";
            default:
                return ((RealBufferedSource) source) + ".inputStream()";
        }
    }

    @Override
    public final int read(byte[] bytes, int offset, int byteCount) {
        byte b = kind;
        ByteSource source = this.source;
        bytes.getClass();
        switch (b) {
            case 0:
                return ((Buffer) source).read(bytes, offset, byteCount);
            default:
                RealBufferedSource bufferedSource = (RealBufferedSource) source;
                Buffer buffer = bufferedSource.buffer;
                if (!bufferedSource.closed) {
                    // Bounds are checked before any refill, so a bad offset or count fails without
                    // consuming input.
                    Util.checkOffsetAndCount(bytes.length, offset, byteCount);
                    if (buffer.size != 0 || bufferedSource.source.read(buffer, 8192L) != -1) {
                        return buffer.read(bytes, offset, byteCount);
                    }
                    return -1;
                }
                Logger.fail("closed");
                return 0;
        }
    }
}
