/*
 * Timeout that passes every call straight to another Timeout, so one timeout's state can be shared
 * or swapped underneath a holder. The chaining methods return the delegate's result, not this
 * wrapper, so a chained call continues on the delegate.
 */
package unnamed;

import java.io.InterruptedIOException;

/** Forwards calls to another instance; useful when decorating timeouts. */
public final class ForwardingTimeout extends Timeout {
  /**
   * Not final, so the target can be replaced after construction. Later calls go to the new
   * delegate.
   */
  public Timeout delegate;

  public ForwardingTimeout(Timeout delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Timeout clearDeadline() {
    return delegate.clearDeadline();
  }

  @Override
  public final Timeout clearTimeout() {
    return delegate.clearTimeout();
  }

  @Override
  public final long deadlineNanoTime() {
    return delegate.deadlineNanoTime();
  }

  @Override
  public final Timeout deadline(long deadlineNanoTime) {
    return delegate.deadline(deadlineNanoTime);
  }

  @Override
  public final boolean hasDeadline() {
    return delegate.hasDeadline();
  }

  @Override
  public final void throwIfReached() throws InterruptedIOException {
    delegate.throwIfReached();
  }

  @Override
  public final Timeout timeout(long timeout) {
    return delegate.timeout(timeout);
  }
}
