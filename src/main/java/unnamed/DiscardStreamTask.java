/*
 * A retainable named task that discards a pushed stream: it skips byteCount bytes from source,
 * sends a reset for streamId with code 9, then removes the id from the connection's pushedStreams
 * while holding the connection's lock. An IOException from any step ends the task quietly, and
 * perform returns -1 in every case.
 */
package unnamed;

import java.io.IOException;

public final
class DiscardStreamTask extends NamedTask {

    public final StreamConnection connection;
    public final int streamId;
    public final Buffer source;
    public final int byteCount;

    public DiscardStreamTask(String name,
                             StreamConnection connection,
                             int streamId,
                             Buffer source,
                             int byteCount,
                             boolean retainable)
    {
        super(name, /* retainable = */true);
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final
    long perform() {
        try {
            // Throws NullPointerException before any bytes are skipped if the connection has no
            // pushListener.
            this.connection.pushListener.getClass();
            // Drop the pushed bytes and reset the stream.
            this.source.skip(this.byteCount);
            this.connection.frameWriter.resetStream(streamId, 9);
            synchronized (this.connection) {
                this.connection.pushedStreams.remove(this.streamId);
            }
        } catch (IOException ignored) {
        }

        return -1L;
    }

}
