// Stand-in for okhttp's Http2Stream: only the members that FramedSource and BaseEventListener call.
package unnamed;

import java.io.IOException;

public abstract class Command {
    public StreamTimeout readTimeout;
    public IOException errorException;
    public long readBytesTotal;
    public long readBytesAcknowledged;
    public int id;
    public StreamConnection connection;

    public abstract int errorCode();

    public abstract void cancelStreamIfNecessary();

    public abstract void dispatch(int code, Object argument);

    public abstract static class StreamTimeout extends WatchdogTimeout {
        public abstract void exitAndThrowIfTimedOut() throws IOException;
    }
}
