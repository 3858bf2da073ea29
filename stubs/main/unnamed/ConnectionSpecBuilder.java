// Stand-in for okhttp's ConnectionSpec.Builder: only the members that ConnectionSpecSelector calls.
package unnamed;

public final class ConnectionSpecBuilder {
    public boolean tls;
    public boolean supportsTlsExtensions;
    public String[] cipherSuites;
    public String[] tlsVersions;

    public ConnectionSpecBuilder(int kind) {
    }

    public void cipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void tlsVersions(String[] tlsVersions) {
        this.tlsVersions = tlsVersions;
    }

    /**
     * This always throws, whereas okhttp's build() returns a ConnectionSpec.
     */
    public ConnectionSpec build() {
        throw new UnsupportedOperationException();
    }
}
