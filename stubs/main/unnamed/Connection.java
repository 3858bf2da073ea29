// Stand-in for okhttp's Http1ExchangeCodec: only the members that ChunkedSource and ConnectionSink call.
package unnamed;

import java.util.function.Supplier;

public abstract class Connection {
    public StreamAllocation streamAllocation;
    public BufferedSource source;
    public Sink sink;
    public int state;
    public Address address;
    public Headers trailers;
    public Supplier<Headers> trailersSupplier;

    public interface StreamAllocation {
        void noNewStreams();
    }
}
