// Stand-in for the thread factory of okhttp's TaskRunner.RealBackend: no members are called.
package unnamed;

import java.util.concurrent.ThreadFactory;

public abstract class ThreadFactoryHolder implements ThreadFactory {
}
