// Stand-in for the order in which okhttp's ConnectionSpec intersects TLS versions.
package unnamed;

import java.util.Comparator;

public abstract class TlsVersionOrder {
    public static Comparator COMPARATOR;
}
