/*
 * Tracks an optional absolute deadline and a separate relative timeout for blocking I/O. The two
 * are set and cleared independently. The setters return this so calls can be chained.
 * throwIfReached checks for thread interruption first and then for a passed deadline. The timeout
 * value is only stored here and is never checked by this class.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class Timeout {
  public static final NoTimeout NONE = new NoTimeout();
  public boolean hasDeadline;
  public long deadlineNanos;
  public long timeoutNanos;

  public Timeout clearDeadline() {
    this.hasDeadline = false;
    return this;
  }

  public Timeout clearTimeout() {
    this.timeoutNanos = 0L;
    return this;
  }

  public long deadlineNanoTime() {
    if (this.hasDeadline) {
      return this.deadlineNanos;
    } else {
      Logger.warn("No deadline");
      // With no deadline set, this logs a warning and returns 0 instead of throwing.
      return 0L;
    }
  }

  public Timeout deadline(long deadlineNanoTime) {
    this.hasDeadline = true;
    this.deadlineNanos = deadlineNanoTime;
    return this;
  }

  public boolean hasDeadline() {
    return this.hasDeadline;
  }

  public void throwIfReached() throws InterruptedIOException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedIOException("interrupted");
    } else if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0L) {
      throw new InterruptedIOException("deadline reached");
    }
  }

  public Timeout timeout(long timeout) {
    TimeUnit unit = TimeUnit.MILLISECONDS;
    if (timeout >= 0L) {
      // The argument is taken as milliseconds. For example, 250 becomes 250,000,000 ns.
      this.timeoutNanos = unit.toNanos(timeout);
      return this;
    } else {
      Logger.warnWithValue("timeout < 0: ", timeout);
      // A negative timeout is logged and returns null, so a chained call after it fails.
      return null;
    }
  }
}
