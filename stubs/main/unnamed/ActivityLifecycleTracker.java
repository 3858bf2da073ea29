// Stand-in for lifecycle-process's ProcessLifecycleOwner: its registry, counters and dispatch flags.
package unnamed;

public final class ActivityLifecycleTracker {
    public androidx.lifecycle.LifecycleRegistry registry;
    public int resumeCount;
    public int startCount;
    public boolean pausedFlag;
    public boolean stoppedFlag;
}
