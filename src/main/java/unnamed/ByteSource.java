/*
 * Closeable byte source that is read into a Buffer and has an associated Timeout.
 */
package unnamed;

import java.io.Closeable;

public interface ByteSource extends Closeable {
    Timeout timeout();

    long read(Buffer buffer, long byteCount);
}
