/*
 * Dialog button handler for SyncActivity whose action is chosen by the type byte fixed at
 * construction. Type 0 clears stored sync data and then syncs. Type 1 opens a sync guide page with
 * a view intent. Any other type records that the sync intro was shown and then syncs.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.raltaren.android.SyncActivity;
import org.raltaren.android.sync.SyncSettings;

public final class SyncDialogClickListener implements DialogInterface.OnClickListener {
    public final SyncActivity activity;
    public final byte type;

    public SyncDialogClickListener(SyncActivity syncActivity, byte type) {
        this.type = type;
        this.activity = syncActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                // Clearing happens before startSync, so the sync runs after the data is wiped.
                SyncSettings.clearAllData(this.activity);
                this.activity.startSync();
                break;
            case 1:
                // No sync is started on this path.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sync-help.example/sync-guide/")));
                break;
            default:
                // The flag goes into private preferences before syncing, and apply saves it
                // asynchronously without blocking the click.
                this.activity.getSharedPreferences("sync_settings", Context.MODE_PRIVATE).edit().putBoolean("sync_intro_shown", true).apply();
                this.activity.startSync();
                break;
        }
    }
}
