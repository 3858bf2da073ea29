package unnamed;

import androidx.activity.OnBackPressedCallback;

import org.raltaren.android.SyncActivity;

/**
 * The system back on the sync screen: the same as its back button.
 */
public final class SyncBackPressedCallback extends OnBackPressedCallback {

    public final SyncActivity activity;

    public SyncBackPressedCallback(SyncActivity activity) {
        // Enabled from the start, so system back always ends up here.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.finish();
    }
}
