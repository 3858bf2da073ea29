/*
 * Builds the end-of-sync summary on the UI thread and passes it to SyncActivity.finishSync. A
 * stopped sync gets only the cancelled line. Otherwise the counts, the record totals and the
 * optional country and mismatch lines are joined with newlines.
 */
package unnamed;

import org.raltaren.R;
import org.raltaren.android.SyncActivity;

/**
 * Ends a sync that ran to its end (or was stopped) with a summary on the UI thread.
 */
public final class SyncFinishedRunnable implements Runnable {

    public final SyncActivity activity;
    public final SyncResult result;
    /**
     * When true, run ignores the result and every count.
     */
    public final boolean cancelled;
    public final int synced;
    public final int failed;
    public final int visitTotal;
    /**
     * Wall time in milliseconds; the summary shows whole seconds by integer division, so 2999 ms
     * shows as 2.
     */
    public final long elapsedMs;

    public SyncFinishedRunnable(SyncActivity activity, SyncResult result, boolean cancelled,
                                int synced, int failed, int visitTotal, long elapsedMs) {
        this.activity = activity;
        this.result = result;
        this.cancelled = cancelled;
        this.synced = synced;
        this.failed = failed;
        this.visitTotal = visitTotal;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public void run() {
        if (cancelled) {
            activity.finishSync(activity.getString(R.string.sync_summary_cancelled));
            return;
        }
        StringBuilder message = new StringBuilder(activity.getString(R.string.sync_summary,
                synced, failed, visitTotal, elapsedMs / 1000));
        message.append('\n').append(activity.getString(R.string.sync_summary_records,
                result.pull.total, result.push.accepted, result.push.conflicted + result.push.errors));
        if (result.defaultCountryName != null) {
            message.append('\n').append(activity.getString(R.string.sync_summary_default_country,
                    result.defaultCountryName));
        }
        if (result.mismatch) {
            message.append('\n').append(activity.getString(R.string.sync_summary_mismatch));
        }
        activity.finishSync(message.toString());
    }
}
