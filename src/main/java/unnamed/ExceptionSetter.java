/*
 * Fails a TaskState with an exception once, under its lock, then notifies its listener queue
 * outside the lock.
 */
package unnamed;

public final class ExceptionSetter {

    public final TaskState task = new TaskState();

    public final void setException(Exception exc) {
        TaskState taskState = this.task;
        MetadataParser.checkNotNull(exc, "Exception must not be null");
        synchronized (taskState.lock) {
            // An already complete task keeps its first outcome; later calls return without
            // notifying.
            if (taskState.complete) {
                return;
            }
            taskState.complete = true;
            taskState.exception = exc;
        }
        ((ListenerQueue) taskState.listeners).notifyCompleted(taskState);
    }
}
