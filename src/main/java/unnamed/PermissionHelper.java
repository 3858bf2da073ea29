/*
 * Wraps the AndroidX compat calls that check and request the notification permission, so every
 * request goes out with one shared request code.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The notification permission that the sync's foreground service needs (Android 13 and later).
 */
public final class PermissionHelper {

    /**
     * Comes back in the activity's onRequestPermissionsResult, where it tells this request apart
     * from others.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkNotificationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
