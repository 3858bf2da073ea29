// Stand-in for okhttp's TaskQueue, the owner of a task: no members are called.
package unnamed;

public abstract class TaskOwner {
}
