// Stand-in for okio's Buffer: only the members that the unnamed/ library files call.
package unnamed;

import java.nio.charset.Charset;

/**
 * Every method here throws UnsupportedOperationException, unlike okio's Buffer, which reads, skips
 * and closes.
 */
public final class Buffer implements ByteSource {
    public long size;
    public BufferSegment head;

    @Override
    public long read(Buffer sink, long byteCount) {
        throw new UnsupportedOperationException();
    }

    public int read(byte[] sink, int offset, int byteCount) {
        throw new UnsupportedOperationException();
    }

    public byte readByte() {
        throw new UnsupportedOperationException();
    }

    public byte getByte(long position) {
        throw new UnsupportedOperationException();
    }

    public String readString(long byteCount, Charset charset) {
        throw new UnsupportedOperationException();
    }

    public void skip(long byteCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timeout timeout() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }
}
