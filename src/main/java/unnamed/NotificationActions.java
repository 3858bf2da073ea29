/*
 * Helper that lets a notification action run without first requiring device authentication.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationActions {
    public static void disableAuthRequirement(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}
