package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts the sync service in the foreground as a data-sync service (Android Q and later).
 */
public final class ForegroundStarter {

    public static void start(Service service, Notification notification) {
        // This three-argument form exists only from Android Q, so callers must check the API
        // level.
        service.startForeground(4711, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
