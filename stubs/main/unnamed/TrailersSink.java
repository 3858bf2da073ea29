// Stand-in for the HttpUrl that okhttp's ChunkedSource hands to receiveHeaders: no members are called.
package unnamed;

public interface TrailersSink {
}
