/*
 * Static helpers that either log a warning under the "Logger" tag or throw IllegalStateException.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static void warn(String message) {
        Log.w("Logger", message);
    }

    public static void warnWithValue(String message, long value) {
        Log.w("Logger", message + value);
    }

    public static void warnParts(String first, int firstValue, String second, int secondValue) {
        Log.w("Logger", first + firstValue + second + secondValue);
    }

    /**
     * fail and error behave identically: each always throws and never returns.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void error(String message) {
        throw new IllegalStateException(message);
    }
}
