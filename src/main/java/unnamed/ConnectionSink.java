/*
 * Sink that forwards writes and flushes to a Connection's own sink until it is closed; after that,
 * writes are reported through Logger.error and dropped, and flushes do nothing. Closing also
 * detaches the timeout and sets the connection's state to 3.
 */
package unnamed;

import okhttp3.internal.Util;

public final class ConnectionSink implements Sink {
    public final Connection connection;
    public final ForwardingTimeout timeout;
    public boolean closed;

    public ConnectionSink(Connection connection) {
        this.connection = connection;
        // Wraps the underlying timeout so close can swap it out without touching the connection's
        // sink.
        this.timeout = new ForwardingTimeout(connection.sink.timeout());
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        if (this.closed) {
            Logger.error("closed");
            return;
        }

        Util.checkOffsetAndCount(source.size, 0L, byteCount);
        this.connection.sink.write(source, byteCount);
    }

    @Override
    public final void close() {
        // Repeated close calls do nothing.
        if (this.closed) {
            return;
        }
        this.closed = true;

        // Detach the timeout: swap in NONE, then clear the old delegate
        ForwardingTimeout forwarding = this.timeout;
        Timeout oldDelegate = forwarding.delegate;
        forwarding.delegate = Timeout.NONE;
        oldDelegate.clearDeadline();
        oldDelegate.clearTimeout();

        this.connection.state = 3;
    }

    @Override
    public final void flush() {
        if (this.closed) {
            return;
        }
        this.connection.sink.flush();
    }
}
