package unnamed;

public class ParcelWriter {
    /** Set by the stop button; the running sync checks it between pages. */
    public static volatile boolean cancelled;
    /** True while a sync runs in this process; SyncWorker clears it when the sync ends. */
    public static volatile boolean syncRunning;
}
