/*
 * Reads one stream's incoming bytes from readBuffer, using the connection object as the lock that
 * read, close and the producer of data share. read blocks on that lock until bytes arrive, the
 * stream finishes or an error is recorded. It then copies what is available and schedules a window
 * update once enough bytes are unacknowledged. close discards buffered bytes, credits them back to
 * connection flow control and wakes waiting readers.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

public final class FramedSource implements ByteSource {
    /**
     * Set by close(); any later read throws "stream closed".
     */
    public boolean closed;
    /**
     * True when no more bytes will arrive, so an empty buffer then means end of stream.
     */
    public boolean finished;
    public final Buffer readBuffer;
    public final Buffer sendBuffer;
    public final long streamId;
    public final Command connection;

    public FramedSource(Command command, long streamId, boolean finished) {
        this.connection = command;
        this.streamId = streamId;
        this.finished = finished;
        this.sendBuffer = new Buffer();
        this.readBuffer = new Buffer();
    }

    @Override
    public final void close() {
        long skipped;
        Command command = this.connection;
        // Readers blocked in command.wait() are woken here so they see closed and stop.
        synchronized (command) {
            this.closed = true;
            Buffer buffer = this.readBuffer;
            skipped = buffer.size;
            buffer.skip(skipped);
            command.notifyAll();
        }
        // The discarded bytes were never read, so they are returned to the connection window,
        // outside the lock.
        if (skipped > 0) {
            this.connection.connection.updateConnectionFlowControl(skipped);
        }
        this.connection.cancelStreamIfNecessary();
    }

    @Override
    public final long read(Buffer buffer, long byteCount) {
        try {
            buffer.getClass();
            IOException iOException;
            boolean waited;
            long readCount;
            do {
                Command command = this.connection;
                synchronized (command) {
                    command.readTimeout.enter();
                    try {
                        // A recorded error only matters while the stream is not finished; a
                        // finished stream reports end of stream instead.
                        int errorCode = command.errorCode();
                        iOException = null;
                        if (errorCode != 0 && !this.finished) {
                            iOException = command.errorException;
                            if (iOException == null) {
                                int currentCode = command.errorCode();
                                if (currentCode == 0) {
                                    throw null;
                                }
                                iOException = new StreamResetException(ErrorCode.Companion.fromHttp2(currentCode));
                            }
                        }
                        if (this.closed) {
                            throw new IOException("stream closed");
                        }
                        Buffer readBuffer = this.readBuffer;
                        long available = readBuffer.size;
                        waited = false;
                        // Buffered data is returned even when an error is pending; the error
                        // surfaces on a later read, once the buffer is empty.
                        if (available > 0) {
                            // At most byteCount bytes are copied per call.
                            readCount = readBuffer.read(buffer, Math.min(byteCount, available));
                            long unacknowledged = (command.readBytesTotal += readCount) - command.readBytesAcknowledged;
                            // With no error pending, an update is sent when unacknowledged bytes
                            // reach half the initial window: with 65535, reads totalling 40000
                            // since the last update give 40000 ≥ 32767, so 40000 is acknowledged.
                            if (iOException == null && unacknowledged >= command.connection.okHttpSettings.getInitialWindowSize() / 2) {
                                command.connection.writeWindowUpdateLater(command.id, unacknowledged);
                                command.readBytesAcknowledged = command.readBytesTotal;
                            }
                        } else {
                            // Waits only while more data can still come; after each wake-up the
                            // loop repeats and re-checks every condition.
                            if (!this.finished && iOException == null) {
                                try {
                                    command.wait();
                                    waited = true;
                                } catch (InterruptedException unused) {
                                    Thread.currentThread().interrupt();
                                    throw new InterruptedIOException();
                                }
                            }
                            readCount = -1L;
                        }
                    } finally {
                        // Runs even when the body throws, so a wait that timed out becomes an
                        // exception.
                        command.readTimeout.exitAndThrowIfTimedOut();
                    }
                }
            } while (waited);
            if (readCount != -1L) {
                return readCount;
            }
            if (iOException != null) {
                throw iOException;
            }
            return -1L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.connection.readTimeout;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
