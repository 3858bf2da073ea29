package unnamed;

import org.raltaren.android.SyncActivity;
import org.raltaren.android.sync.SyncRunner;

/**
 * Progress of a running sync: shows the table being synced, counts the processed records and
 * reports the stop button. As a Runnable it shows the progress message on the UI thread. The start
 * time is read by nothing.
 */
public final class SyncProgressListener implements SyncRunner.ProgressListener, Runnable {

    public final SyncActivity activity;

    public SyncProgressListener(SyncActivity activity, long startMillis) {
        this.activity = activity;
    }

    @Override
    public void onTableStarted(String tableName) {
        // A table without a label in TABLE_LABELS leaves the message as it was.
        Integer label = SyncActivity.TABLE_LABELS.get(tableName);
        if (label != null) {
            activity.progressMessage = activity.getString(label);
            // Views may be touched only on the UI thread, so the text is set in run().
            activity.runOnUiThread(this);
        }
    }

    @Override
    public void onProgress(int processed, int fetched, int total) {
        // Only the processed count is kept; fetched and total are ignored.
        activity.syncedCount = processed;
    }

    @Override
    public boolean isCancelled() {
        return ParcelWriter.cancelled;
    }

    @Override
    public void run() {
        activity.resultText.setText(activity.progressMessage);
    }
}
