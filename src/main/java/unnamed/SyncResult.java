package unnamed;

import org.raltaren.android.sync.SyncRunner;

/**
 * Outcome of SyncActivity.runSync, shown by SyncFinishedRunnable.
 */
public final class SyncResult {

    public final SyncRunner.PullAllResult pull;
    /**
     * These must be non-null unless the sync was cancelled, because the summary reads their
     * counts.
     */
    public final SyncRunner.PushAllResult push;
    /** Display name of the organisation's default country, or null. */
    public final String defaultCountryName;
    /** True when the checksum or count check found the two sides differ. */
    public final boolean mismatch;

    public SyncResult(SyncRunner.PullAllResult pull, SyncRunner.PushAllResult push,
                      String defaultCountryName, boolean mismatch) {
        this.pull = pull;
        this.push = push;
        this.defaultCountryName = defaultCountryName;
        this.mismatch = mismatch;
    }
}
