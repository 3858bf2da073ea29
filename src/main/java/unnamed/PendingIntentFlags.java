package unnamed;

import android.app.PendingIntent;
import android.os.Build;

/**
 * The flag is nonzero only on API 23 and later, so callers can OR it in on any version.
 */
public abstract class PendingIntentFlags {

    public static final int immutableFlag;

    static {
        immutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
