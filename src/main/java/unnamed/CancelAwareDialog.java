/*
 * Narrows BaseDialog by replacing its cancel handling with an empty override.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelAwareDialog extends BaseDialog {
    // Cancelling is ignored.
    @Override
    public final void onCancel(DialogInterface dialogInterface) {}
}
