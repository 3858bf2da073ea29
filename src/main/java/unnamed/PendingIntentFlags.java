package unnamed;

import android.os.Build;

/**
 * The flag is nonzero only on API 23 and later, so callers can OR it in on any version.
 */
public abstract class PendingIntentFlags {

    public static final int immutableFlag;

    static {
        immutableFlag = Build.VERSION.SDK_INT >= 23 ? 67108864 : 0;
    }
}
