package unnamed;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags2 {
    /**
     * FLAG_MUTABLE exists only from Android 12 (S). Earlier versions get 0, so OR-ing it adds no
     * flag.
     */
    public static final int MUTABLE_FLAG =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
