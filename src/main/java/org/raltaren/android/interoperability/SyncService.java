/*
 * Started service that does no work: each start command logs, stops the service at once and asks
 * not to be restarted, and binding returns null.
 */
package org.raltaren.android.interoperability;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SyncService extends Service {
    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("LOGGER_SyncService", "SyncService.onStartCommand (no-op until Phase 2)");
        stopSelf();
        return START_NOT_STICKY;
    }
}
