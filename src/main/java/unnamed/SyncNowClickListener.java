/*
 * The tap goes straight to SyncActivity.startSync, on the UI thread where click handlers run; the
 * listener keeps no state of its own.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.SyncActivity;

/**
 * "Sync now" on the sync screen.
 */
public final class SyncNowClickListener implements View.OnClickListener {

    public final SyncActivity activity;

    public SyncNowClickListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSync();
    }
}
