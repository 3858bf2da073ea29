// Stand-in for okhttp's holder of the cookie jar: only the member that ChunkedSource reads.
package unnamed;

import okhttp3.CookieJar;

public abstract class Address {
    public CookieJar cookieJar;
}
