// Stand-in for okhttp's TaskRunner: only the members that DispatchRunnable and MetadataParser call.
package unnamed;

import java.util.concurrent.Executor;

public abstract class TaskQueue {
    public static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(TaskQueue.class.getName());
    public Backend runner;

    public abstract NamedTask nextTask();

    public abstract void runTask(NamedTask task);

    public abstract static class Backend {
        public Executor executor;
    }
}
