/*
 * Writes warning-level log messages under a single fixed tag.
 */
package unnamed;

import android.util.Log;

public final class AppLog {

    public static void log(String message) {
        Log.w("LOGGER_AppLog", message);
    }
}
