// Stand-in for the two members of okhttp's internal Util that ChunkedSource calls in another form.
package unnamed;

import java.io.IOException;

public abstract class Util {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static boolean discard(ByteSource source, int timeoutMillis) throws IOException {
        throw new UnsupportedOperationException();
    }
}
