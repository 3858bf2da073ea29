// Stand-in for the member of okhttp's internal Util that ChunkedSource calls in another form.
package unnamed;

import java.io.IOException;

public abstract class Util {
    public static boolean discard(ByteSource source, int timeoutMillis) throws IOException {
        throw new UnsupportedOperationException();
    }
}
