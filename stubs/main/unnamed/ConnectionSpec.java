// Stand-in for okhttp's ConnectionSpec: only the members that ConnectionSpecSelector calls.
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

public abstract class ConnectionSpec {
    public boolean tls;
    public boolean supportsTlsExtensions;
    public String[] cipherSuites;
    public String[] tlsVersions;

    public abstract boolean isCompatible(SSLSocket socket);

    public abstract List getCipherSuites();

    public abstract List getTlsVersions();
}
