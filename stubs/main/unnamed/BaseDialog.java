// Stand-in for the unidentified base class of CancelAwareDialog: its onCancel.
package unnamed;

import android.content.DialogInterface;

public class BaseDialog {
    public void onCancel(DialogInterface dialogInterface) {
    }
}
