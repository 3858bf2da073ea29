// Stand-in for okhttp's Http1ExchangeCodec.AbstractSource: only the members that ChunkedSource calls.
package unnamed;

/**
 * Every method throws UnsupportedOperationException, unlike okhttp's AbstractSource.
 */
public abstract class ForwardingSource implements ByteSource {
    public boolean closed;

    public ForwardingSource(Connection connection) {
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timeout timeout() {
        throw new UnsupportedOperationException();
    }

    public void endOfInput() {
        throw new UnsupportedOperationException();
    }
}
