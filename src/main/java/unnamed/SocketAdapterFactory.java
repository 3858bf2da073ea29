package unnamed;

import javax.net.ssl.SSLSocket;

/**
 * Decides which sockets it handles and builds adapters for them.
 */
public interface SocketAdapterFactory {
  boolean supportsSocket(SSLSocket socket);

  /**
   * Throws NoSuchMethodException when the adapter cannot be built.
   */
  SocketAdapter createAdapter(SSLSocket socket) throws NoSuchMethodException;
}
