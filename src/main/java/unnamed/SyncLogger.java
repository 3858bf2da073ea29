package unnamed;

import android.util.Log;

public final class SyncLogger {
    public static void warn(String message) {
        Log.w("SyncLogger", message);
    }
}
