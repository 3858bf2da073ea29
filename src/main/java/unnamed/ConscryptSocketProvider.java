/*
 * Factory that accepts an SSL socket only when Conscrypt is available and the socket is a
 * Conscrypt socket, then supplies a Conscrypt socket adapter.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class ConscryptSocketProvider implements SocketAdapterFactory {
    @Override
    public final boolean isSupported(SSLSocket socket) {
        // The flag is checked first, so isConscrypt is not called when it is false.
        return Platform.conscryptAvailable && Conscrypt.isConscrypt(socket);
    }

    @Override
    public final SocketAdapter createAdapter(SSLSocket socket) {
        return new ConscryptSocketAdapter();
    }
}
