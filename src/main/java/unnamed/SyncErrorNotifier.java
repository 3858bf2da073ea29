/*
 * Runnable that ends a sync on the given SyncActivity, passing finishSync a message built from the
 * sync_error_prefix string resource and SyncRunner's summary of the stored SyncException.
 */
package unnamed;

import org.raltaren.R;
import org.raltaren.android.SyncActivity;
import org.raltaren.android.sync.SyncRunner;
import org.raltaren.reldatasync.SyncException;

public final class SyncErrorNotifier implements Runnable {

    public final SyncActivity activity;
    public final SyncException error;

    public SyncErrorNotifier(SyncActivity activity, SyncException error) {
        super();

        this.activity = activity;
        this.error = error;
    }

    @Override
    public final
    void run() {
        this.activity.finishSync(this.activity.getString(R.string.sync_error_prefix,
                                                         SyncRunner.errorSummary(this.error)));
    }

}
