// Stand-in for okio's BufferedSource: only the members that ChunkedSource calls.
package unnamed;

public interface BufferedSource {
    String readLine();

    long readHexLong();
}
