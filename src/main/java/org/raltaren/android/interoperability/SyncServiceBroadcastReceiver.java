/*
 * Broadcast receiver whose only action on each broadcast is a verbose log line; the context and
 * intent are left unused.
 */
package org.raltaren.android.interoperability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SyncServiceBroadcastReceiver extends BroadcastReceiver {
    public final String logTag = "LOGGER_SyncServiceBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(logTag, "SyncServiceBroadcastReceiver.onReceive (no-op until Phase 2)");
    }
}
