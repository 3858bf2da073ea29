package unnamed;

import android.content.Context;
import android.content.Intent;

import org.raltaren.android.SyncActivity;
import org.raltaren.android.sync.SyncForegroundService;

/**
 * Runs the sync on its background thread. However the sync ends, the running state is cleared
 * afterwards and the foreground service stopped, so the next sync can start.
 */
public final class SyncWorker implements Runnable {

    public final SyncActivity activity;
    public final SettingsRecord settings;
    public final String serverUrl;
    public final SyncProgressListener listener;

    public SyncWorker(SyncActivity activity, SettingsRecord settings, String serverUrl,
                      SyncProgressListener listener) {
        this.activity = activity;
        this.settings = settings;
        this.serverUrl = serverUrl;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // An exception from the sync still propagates after the cleanup in finally.
            activity.syncInBackground(settings.username, settings.password, serverUrl, listener);
        } finally {
            // The preference goes first: while the flag is still set, refreshSyncStatus cannot
            // take the state for an interrupted sync.
            activity.getSharedPreferences("sync_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("sync_running", false).commit();
            // Cleared only after commit has written the preference synchronously, which keeps the
            // order the comment above relies on.
            ParcelWriter.syncRunning = false;
            // The service is stopped last, after both running markers are cleared.
            activity.stopService(new Intent(activity, SyncForegroundService.class));
        }
    }
}
