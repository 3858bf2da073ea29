/*
 * Chooses which connection spec to apply to a TLS socket and configures the socket with it.
 * selectConnectionSpec scans connectionSpecs from nextModeIndex for the first spec compatible with
 * the socket and records whether a later compatible spec exists. It then narrows the socket's
 * enabled protocols and cipher suites to those the spec allows. Because nextModeIndex persists
 * between calls, a later call on the same selector resumes after the spec last returned.
 * isFallback is read but not set here; when it is true, TLS_FALLBACK_SCSV is added if the socket
 * supports it.
 */
package unnamed;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.Util;

public final class ConnectionSpecSelector {
    /**
     * Index where the next search starts; it is advanced past each spec that is returned.
     */
    public int nextModeIndex;
    /**
     * True when a spec after the one last returned is also compatible with the socket, so another
     * attempt has a spec to use.
     */
    public boolean fallbackAvailable;
    public boolean isFallback;
    public final List connectionSpecs;

    public ConnectionSpecSelector(List list) {
        this.connectionSpecs = list;
    }

    public final ConnectionSpec selectConnectionSpec(SSLSocket sSLSocket) throws UnknownServiceException {
        boolean isCompatible;
        ConnectionSpec connectionSpec;
        int index = this.nextModeIndex;
        int size = this.connectionSpecs.size();
        while (true) {
            // Running off the end leaves connectionSpec null, which leads to the
            // UnknownServiceException below.
            if (index >= size) {
                connectionSpec = null;
                break;
            }
            connectionSpec = (ConnectionSpec) this.connectionSpecs.get(index);
            if (connectionSpec.isCompatible(sSLSocket)) {
                this.nextModeIndex = index + 1;
                break;
            }
            index++;
        }
        if (connectionSpec != null) {
            int laterIndex = this.nextModeIndex;
            int size2 = this.connectionSpecs.size();
            int scsvIndex;
            while (true) {
                // scsvIndex is reset on every pass and is reused after this loop as the search
                // index for the fallback suite, so it starts that search at 0.
                scsvIndex = 0;
                if (laterIndex >= size2) {
                    isCompatible = false;
                    break;
                }
                if (((ConnectionSpec) this.connectionSpecs.get(laterIndex)).isCompatible(sSLSocket)) {
                    isCompatible = true;
                    break;
                }
                laterIndex++;
            }
            this.fallbackAvailable = isCompatible;
            boolean fallback = this.isFallback;
            String[] tlsVersions = connectionSpec.tlsVersions;
            String[] cipherSuites = connectionSpec.cipherSuites;
            String[] enabledCipherSuites;
            if (cipherSuites != null) {
                String[] socketCipherSuites = sSLSocket.getEnabledCipherSuites();
                // getClass() fails fast with a NullPointerException if the socket returns a null
                // array; the same idiom guards the arrays below.
                socketCipherSuites.getClass();
                // Keeps only the socket-enabled suites that the spec also lists, matched with
                // CipherSuiteOrder's comparator; a null list in the spec keeps all enabled suites.
                enabledCipherSuites = Util.intersect(socketCipherSuites, cipherSuites, CipherSuiteOrder.COMPARATOR);
            } else {
                enabledCipherSuites = sSLSocket.getEnabledCipherSuites();
            }
            String[] enabledProtocols;
            if (tlsVersions != null) {
                String[] socketProtocols = sSLSocket.getEnabledProtocols();
                socketProtocols.getClass();
                enabledProtocols = Util.intersect(socketProtocols, tlsVersions, TlsVersionOrder.COMPARATOR);
            } else {
                enabledProtocols = sSLSocket.getEnabledProtocols();
            }
            String[] supportedCipherSuites = sSLSocket.getSupportedCipherSuites();
            supportedCipherSuites.getClass();
            CipherSuiteComparator comparator2 = CipherSuiteOrder.COMPARATOR;
            int length = supportedCipherSuites.length;
            // Index of the fallback signalling suite, or -1 when unsupported.
            while (true) {
                if (scsvIndex >= length) {
                    scsvIndex = -1;
                    break;
                }
                // The search covers supported rather than enabled suites, so the signalling suite
                // can be added even when the socket has not enabled it.
                if (comparator2.compare(supportedCipherSuites[scsvIndex], "TLS_FALLBACK_SCSV") == 0) {
                    break;
                }
                scsvIndex++;
            }
            if (fallback && scsvIndex != -1) {
                enabledCipherSuites.getClass();
                String str = supportedCipherSuites[scsvIndex];
                str.getClass();
                // The array grows by one and the suite goes last; for example, 3 enabled suites
                // become 4, with TLS_FALLBACK_SCSV at index 3.
                enabledCipherSuites = Arrays.copyOf(enabledCipherSuites, enabledCipherSuites.length + 1);
                enabledCipherSuites[enabledCipherSuites.length - 1] = str;
            }
            // The builder copies the chosen spec's flags but receives the intersected lists, so
            // the built spec holds what the socket will actually use.
            ConnectionSpecBuilder connectionSpecBuilder = new ConnectionSpecBuilder(0);
            connectionSpecBuilder.tls = connectionSpec.tls;
            connectionSpecBuilder.cipherSuites = cipherSuites;
            connectionSpecBuilder.tlsVersions = tlsVersions;
            connectionSpecBuilder.supportsTlsExtensions = connectionSpec.supportsTlsExtensions;
            enabledCipherSuites.getClass();
            String[] strArr3 = Arrays.copyOf(enabledCipherSuites, enabledCipherSuites.length);
            connectionSpecBuilder.cipherSuites(strArr3);
            enabledProtocols.getClass();
            String[] strArr4 = Arrays.copyOf(enabledProtocols, enabledProtocols.length);
            connectionSpecBuilder.tlsVersions(strArr4);
            ConnectionSpec connectionSpec3 = connectionSpecBuilder.build();
            // A null list in the built spec leaves that socket setting unchanged.
            if (connectionSpec3.getTlsVersions() != null) {
                sSLSocket.setEnabledProtocols(connectionSpec3.tlsVersions);
            }
            if (connectionSpec3.getCipherSuites() != null) {
                sSLSocket.setEnabledCipherSuites(connectionSpec3.cipherSuites);
            }
            // The chosen spec from the list is returned, not the narrowed copy applied to the
            // socket.
            return connectionSpec;
        }
        // Reached only when no spec from nextModeIndex onward is compatible; the message lists
        // every spec and the socket's enabled protocols.
        boolean fallback = this.isFallback;
        String modes = String.valueOf(this.connectionSpecs);
        String[] socketProtocols = sSLSocket.getEnabledProtocols();
        String supported = Arrays.toString(socketProtocols);
        String message = "Unable to find acceptable protocols. isFallback=" + fallback + ", modes=" + modes
                + ", supported protocols=" + supported;
        throw new UnknownServiceException(message);
    }
}
