// Stand-in for okhttp's Http2Connection: only the members that DiscardStreamTask and FramedSource call.
package unnamed;

import java.io.IOException;
import java.util.Set;

import okhttp3.internal.http2.Settings;

public abstract class StreamConnection {
    public Object pushListener;
    public FrameWriter frameWriter;
    public Set pushedStreams;
    public Settings okHttpSettings;

    public abstract void updateConnectionFlowControl(long read);

    public abstract void writeWindowUpdateLater(int streamId, long unacknowledgedBytesRead);

    public interface FrameWriter {
        void resetStream(int streamId, int errorCode) throws IOException;
    }
}
