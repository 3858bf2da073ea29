// Stand-in for okio's RealBufferedSource: only the members that SourceInputStream calls.
package unnamed;

public abstract class RealBufferedSource implements ByteSource {
    public boolean closed;
    public Buffer buffer;
    public ByteSource source;
}
