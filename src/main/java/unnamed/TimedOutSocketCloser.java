/*
 * Watchdog action that closes the given socket when its timeout fires, logging a failed close as a
 * warning instead of throwing; toTimeoutException turns an IOException into a
 * SocketTimeoutException with message "timeout".
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class TimedOutSocketCloser extends WatchdogTimeout {

    public final Socket socket;

    public TimedOutSocketCloser(Socket socket) {
        super();

        this.socket = socket;
    }

    @Override
    public final
    void timedOut() {
        Socket sock = this.socket;

        try {
            sock.close();
        } catch (Exception e) {
            IoLogging.logger.log(Level.WARNING,
                                 "Failed to close timed out socket " + sock,
                                 e);
        } catch (AssertionError e) {
            // An AssertionError is swallowed and logged only when it has a cause and its message
            // contains "getsockname failed"; any other one is rethrown.
            String message = e.getMessage();

            if ((e.getCause() != null) && (message != null) && StringSearch.contains(message, "getsockname failed")) {
                IoLogging.logger.log(Level.WARNING,
                                     "Failed to close timed out socket " + sock,
                                     e);
            } else {
                throw e;
            }
        }
    }

    public final
    IOException toTimeoutException(IOException cause) {
        SocketTimeoutException e = new SocketTimeoutException("timeout");

        // A null cause leaves the new exception without one.
        if (cause != null) {
            e.initCause(cause);
        }

        return e;
    }

}
