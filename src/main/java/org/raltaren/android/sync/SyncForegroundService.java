/*
 * Runs as a foreground service showing an ongoing low-importance sync notification. On Android O
 * and later it creates the "sync" channel if absent, builds the notification from the app name and
 * sync text, then promotes itself to foreground: from Q on through ForegroundStarter, earlier
 * through startForeground with a fixed id. It does no other work and asks not to be restarted if
 * killed.
 */
package org.raltaren.android.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import org.raltaren.R;

import unnamed.ForegroundStarter;
import unnamed.NotificationBuilder;

public class SyncForegroundService extends Service {

    /**
     * A fixed id, so each start reuses the same notification slot instead of adding another.
     */
    private static final int notificationId = 4711;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String text = getString(R.string.sync_notification_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm.getNotificationChannel("sync") == null) {
                nm.createNotificationChannel(new NotificationChannel("sync", getString(R.string.sync_title), NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationBuilder builder = new NotificationBuilder(this, "sync");
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(getString(R.string.app_name));
        builder.contentText = NotificationBuilder.limitCharSequenceLength(text);
        builder.notification.icon = android.R.drawable.stat_notify_sync;
        // FLAG_ONGOING_EVENT marks the notification as ongoing so the user cannot swipe it away.
        builder.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundStarter.start(this, notification);
        } else {
            startForeground(notificationId, notification);
        }

        return START_NOT_STICKY;
    }
}
