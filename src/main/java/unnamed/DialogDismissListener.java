package unnamed;

import android.content.DialogInterface;

import org.raltaren.android.SyncActivity;

/**
 * Dismissal of the sync intro: its buttons already carry both actions, so nothing is left to do.
 * The activity and the type byte are read by nothing.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public DialogDismissListener(SyncActivity activity, byte type) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
