/*
 * Reads an HTTP body sent in chunked transfer encoding, handing out only chunk data and hiding the
 * size lines. Each read first parses a chunk header when the current chunk is used up, then reads
 * within that chunk's bounds. A zero-size chunk ends the body: trailers are fetched from the
 * connection, passed to the cookie jar, and later reads return -1. Closing early tries to discard
 * the unread rest; if that fails, the connection gets noNewStreams.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

import kotlin.text.StringsKt;

import okhttp3.HttpUrl;

public final class ChunkedSource extends ForwardingSource {
  public final Connection connection;
  public final HttpUrl url;
  /**
   * Bytes left in the current chunk. -1 means no header has been read yet, and 0 means the chunk's
   * data is used up.
   */
  public long bytesRemaining;
  /**
   * Set to false once the zero-size last chunk is seen.
   */
  public boolean hasMoreChunks;

  public ChunkedSource(Connection connection, HttpUrl url) {
    super(connection);
    this.bytesRemaining = -1L;
    this.hasMoreChunks = true;
    this.connection = connection;
    this.url = url;
  }

  @Override
  public final void close() {
    if (closed) return;
    if (hasMoreChunks) {
      boolean discarded = false;
      try {
        // Tries to read and drop the rest of the body so the connection can be reused. A thrown
        // IOException leaves discarded false.
        discarded = Util.discard(this, 100);
      } catch (IOException e) {
        // A failed discard is handled like an incomplete one below.
      }
      if (!discarded) {
        connection.streamAllocation.noNewStreams();
        endOfInput();
      }
    }
    closed = true;
  }

  @Override
  public final long read(Buffer sink, long byteCount) {
    try {
      Connection conn = this.connection;
      BufferedSource source = conn.source;
      if (!closed) {
        if (hasMoreChunks) {
          // A new chunk header is needed both at the start (-1) and after a chunk's data is used
          // up (0).
          if (bytesRemaining == 0L || bytesRemaining == -1L) {
            if (bytesRemaining != -1L) {
              // Consumes the line ending that follows the previous chunk's data. There is none
              // before the first header.
              source.readLine();
            }
            String lineEnding;
            try {
              bytesRemaining = source.readHexLong();
              lineEnding = source.readLine();
              String trimmedHex = StringsKt.trim(lineEnding).toString();
              // The size line may only hold a hex size, optionally followed by ";" extensions.
              // "1a;x=y" gives 26 and passes, but "1a x" is rejected.
              if (bytesRemaining < 0L ||
                  trimmedHex.length() > 0 && !StringUtils.startsWith(trimmedHex, ";", false)) {
                throw new ProtocolException(
                    "expected chunk size and optional extensions but was \""
                        + bytesRemaining
                        + trimmedHex
                        + "\"");
              }
            } catch (NumberFormatException nfe) {
              throw new ProtocolException(nfe.getMessage());
            }
            if (bytesRemaining == 0L) {
              hasMoreChunks = false;
              // The trailers are stored on the connection before the stream is marked ended, so
              // they are in place once callers see -1.
              conn.trailers = conn.trailersSupplier.get();
              Address address = conn.address;
              HttpHeaders.receiveHeaders(
                  address.cookieJar, url, conn.trailers);
              endOfInput();
            }
            if (!hasMoreChunks) {
              return -1L;
            }
          }
          // Caps the read at the chunk's remaining bytes so it never runs into the next size line.
          // With 20000 left, at most 8192 are read.
          long bytesRead = super.read(sink, Math.min(8192L, bytesRemaining));
          if (bytesRead == -1L) {
            connection.streamAllocation.noNewStreams();
            ProtocolException protocolException = new ProtocolException("unexpected end of stream");
            endOfInput();
            throw protocolException;
          }
          bytesRemaining -= bytesRead;
          return bytesRead;
        }
        return -1L;
      } else {
        Logger.warn("closed");
        // After close, a read logs a warning and returns 0 rather than -1 or throwing.
        return 0L;
      }
    } catch (Throwable thrown) {
      // The ProtocolExceptions thrown above also land here and are rethrown unchanged, even though
      // read declares no checked exceptions.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
