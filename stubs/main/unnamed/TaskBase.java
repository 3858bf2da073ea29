// Stand-in for the unidentified abstract base class of AbstractHolder.
package unnamed;

public abstract class TaskBase {
}
