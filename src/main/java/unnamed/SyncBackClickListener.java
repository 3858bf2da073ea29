/*
 * Back button on the sync screen finishes SyncActivity, the same action SyncBackPressedCallback
 * takes for the system back.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.SyncActivity;

/**
 * Back button on the sync screen.
 */
public final class SyncBackClickListener implements View.OnClickListener {

    public final SyncActivity activity;

    public SyncBackClickListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
