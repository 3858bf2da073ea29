package unnamed;

import android.content.DialogInterface;

import org.raltaren.android.SyncActivity;

/**
 * Dismissal of the sync intro: its buttons already carry both actions, so nothing is left to do.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final SyncActivity activity;

    public DialogDismissListener(SyncActivity activity, byte type) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
