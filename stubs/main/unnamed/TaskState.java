// Stand-in for gms tasks' zzw (the Task implementation): its lock, completion, exception and listener queue.
package unnamed;

public final class TaskState {
    public final Object lock = new Object();
    public boolean complete;
    public Exception exception;
    public final Object listeners = new ListenerQueue();
}
