// Stand-in for okhttp's HttpHeaders.receiveHeaders in the form ChunkedSource calls it.
package unnamed;

import okhttp3.CookieJar;

public abstract class HttpHeaders {
    public static void receiveHeaders(CookieJar cookieJar, TrailersSink url, Headers headers) {
        throw new UnsupportedOperationException();
    }
}
