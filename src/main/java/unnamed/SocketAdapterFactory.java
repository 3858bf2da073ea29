/*
 * Checks whether an SSL socket is supported and creates a socket adapter for it.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.android.SocketAdapter;

public interface SocketAdapterFactory {
  boolean isSupported(SSLSocket socket);

  SocketAdapter createAdapter(SSLSocket socket) throws NoSuchMethodException;
}
