package unnamed;

import android.app.PendingIntent;
import android.os.Build;

/**
 * The immutable flag is nonzero only on API 23 and later, so callers can OR it in on any version.
 */
public abstract class PendingIntentFlags {

    public static final int immutableFlag;

    static {
        immutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * FLAG_MUTABLE exists only from Android 12 (S). Earlier versions get 0, so OR-ing it adds no
     * flag.
     */
    public static final int MUTABLE_FLAG =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
