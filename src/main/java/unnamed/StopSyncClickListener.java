package unnamed;

import android.view.View;

import org.raltaren.android.SyncActivity;

/**
 * Stop on the sync screen: asks the running sync to stop; finishSync enables the button again.
 */
public final class StopSyncClickListener implements View.OnClickListener {

    public final SyncActivity activity;

    public StopSyncClickListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This only raises the flag. The sync stops at its next check between pages, not at once.
        ParcelWriter.cancelled = true;
        activity.stopSyncButton.setEnabled(false);
    }
}
