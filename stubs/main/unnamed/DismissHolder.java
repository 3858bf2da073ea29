// Stand-in for a library dialog holder whose dismiss listener DispatchRunnable case 2 calls.
package unnamed;

import android.content.DialogInterface;

public final class DismissHolder {
    public DialogInterface.OnDismissListener listener;
}
