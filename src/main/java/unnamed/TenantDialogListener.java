package unnamed;

import android.content.DialogInterface;

import org.raltaren.android.Settings;
import org.raltaren.android.sync.SyncSettings;

/**
 * Buttons of the login dialogs. Kind 0 (organisation change confirmed) and kind 2 (keep the local
 * data) save the identity; kind 1 deletes the local data first.
 */
public final class TenantDialogListener implements DialogInterface.OnClickListener {

    public final LoginCallback callback;
    public final String tenant;
    public final byte kind;

    public TenantDialogListener(LoginCallback callback, String tenant, byte kind) {
        this.callback = callback;
        this.tenant = tenant;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Settings settings = (Settings) callback.settings;
        // Local data is deleted before the identity is saved, so the new tenant never sits beside
        // the old records.
        if (kind == 1) {
            SyncSettings.clearAllData(settings);
        }
        // Runs for every kind; the casts require the callback to hold a Settings and a String
        // server URL.
        settings.saveIdentity(tenant, (String) callback.serverUrl);
    }
}
