/*
 * A Timeout that, between enter and exit, sits in one shared singly linked queue ordered by the
 * time left before its deadline. The queue starts at a sentinel head, and the first enter also
 * starts a daemon watchdog thread. A static lock guards the queue and every node's links, and a
 * condition on that lock is signalled whenever a node becomes the first entry. Calls to enter and
 * exit must alternate.
 */
package unnamed;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class WatchdogTimeout extends Timeout {
	/**
	 * The sentinel node, created on first use; its own deadline is never set.
	 */
	public static WatchdogTimeout head;
	public static final ReentrantLock lock = new ReentrantLock();
	public static final Condition condition = lock.newCondition();
    /**
     * Both constants express sixty seconds, one in milliseconds and one in nanoseconds; 60000 fits
     * in a char, whose maximum is 65535.
     */
    public static final char IDLE_MILLIS = 60000;
	public static final long IDLE_NANOS = 60000000000L;

	public boolean scheduled;
	public WatchdogTimeout next;
	public long deadline;

	public WatchdogTimeout() {
	}

	public final void enter() {
		long timeoutNanos = this.timeoutNanos;
		boolean hasDeadline = this.hasDeadline;
		// With neither a timeout nor a deadline, the node is never queued, and a later exit
		// returns false.
		if (timeoutNanos != 0L || hasDeadline) {
			WatchdogTimeout.lock.lock();

			try {
				if (this.scheduled) {
					throw new IllegalStateException("Unbalanced enter/exit");
				} else {
					this.scheduled = true;
					if (head == null) {
						head = new WatchdogTimeout();
						PriorityThread watchdog = new PriorityThread("Okio Watchdog");
						watchdog.setDaemon(true);
						watchdog.start();
					}

					long now = System.nanoTime();
					long nextDeadline;
					if (timeoutNanos != 0L && hasDeadline) {
						// With both set, the earlier one wins: a 5 s timeout and a deadline 3 s
						// away give now + 3 s.
						nextDeadline = now + Math.min(timeoutNanos, this.deadlineNanoTime() - now);
					} else if (timeoutNanos != 0L) {
						nextDeadline = now + timeoutNanos;
					} else {
						if (!hasDeadline) {
							throw new AssertionError();
						}

						nextDeadline = this.deadlineNanoTime();
					}

					this.deadline = nextDeadline;
					long remainingNanos = this.deadline - now;

					// Insert into the queue sorted by remaining time; a new first entry wakes the watchdog.
					WatchdogTimeout prev = head;
					while(true) {
						WatchdogTimeout watchdogNode = prev.next;
						// Deadlines are compared as differences from now, which keeps
						// System.nanoTime wraparound from breaking the order. Using >= places a
						// new node after existing ones with the same time left.
						if (watchdogNode != null && remainingNanos >= watchdogNode.deadline - now) {
							prev = watchdogNode;
						} else {
							this.next = watchdogNode;
							prev.next = this;
							// Only a new first entry signals, since only that shortens the wait
							// before the next deadline.
							if (prev == head) {
								condition.signal();
							}

							return;
						}
					}
				}
			} finally {
				lock.unlock();
			}
		}
	}

	public final boolean exit() {
		lock.lock();

		try {
			if (!scheduled) {
				return false;
			} else {
				this.scheduled = false;

				// Unlinking the node returns false. Returning true means the node was scheduled
				// but no longer in the queue.
				for(WatchdogTimeout node = head; node != null; node = node.next) {
					if (node.next == this) {
						node.next = this.next;
						this.next = null;
						return false;
					}
				}

				return true;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Left empty here; subclasses override it to act when a deadline passes.
	 */
	public void timedOut() {
	}
}
