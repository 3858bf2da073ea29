// Stand-in for androidx.core FileProvider's warning log: the message followed by the value.
package unnamed;

import android.util.Log;

public final class LogHelper {
    public static void warn(Object value, String message) {
        Log.w("FileProvider", message + value);
    }
}
