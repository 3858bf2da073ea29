// Stand-in for gms tasks' zzr: the queue of completion listeners of a task.
package unnamed;

public final class ListenerQueue {
    public void notifyCompleted(TaskState task) {
    }
}
