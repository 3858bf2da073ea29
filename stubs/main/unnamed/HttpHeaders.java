// Stand-in for okhttp's HttpHeaders.receiveHeaders in the form ChunkedSource calls it.
package unnamed;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public abstract class HttpHeaders {
    /**
     * Throws here; okhttp saves cookies here.
     */
    public static void receiveHeaders(CookieJar cookieJar, HttpUrl url, Headers headers) {
        throw new UnsupportedOperationException();
    }
}
