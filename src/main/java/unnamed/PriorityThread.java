/*
 * Thread with two modes chosen by the constructor. The name-only form runs a watchdog loop that
 * calls timedOut on expired timeouts, and the Runnable form runs its task at background priority.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class PriorityThread extends Thread {

    public final byte type;

    public PriorityThread(String name) {
        super(name);
        this.type = 0;
    }

    public PriorityThread(Runnable runnable, String name) {
        super(runnable, name);
        this.type = 1;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                while (true) {
                    // An interrupt restarts the wait, and the outer loop leaves only through the
                    // return, so case 0 never falls into default.
                    try {
                        while (true) {
                            // The lock is held only while awaiting the next timeout, and timedOut
                            // runs after its release, so that callback does not hold the lock.
                            ReentrantLock lock = WatchdogTimeout.lock;
                            lock.lock();
                            WatchdogTimeout timeout;
                            try {
                                timeout = MetadataParser.awaitTimeout();
                                // The queue is empty again: let this watchdog thread exit.
                                if (timeout == WatchdogTimeout.head) {
                                    WatchdogTimeout.head = null;
                                    return;
                                }
                            } finally {
                                lock.unlock();
                            }
                            // A null result just loops back to wait again.
                            if (timeout != null) {
                                timeout.timedOut();
                            }
                        }
                    } catch (InterruptedException unused) {
                    }
                }
            default:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                super.run();
                return;
        }
    }
}
