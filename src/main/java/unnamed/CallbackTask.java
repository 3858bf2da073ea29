/*
 * Runs one of three deferred callbacks, chosen by kind: kind 0 hands a loaded Typeface to a
 * FontLoadCallback, kind 1 finishes a successful login on the Settings screen, and any other kind
 * reports a login error there. Both login paths first re-enable the save button. On success the
 * tenant is stored as last_sync_tenant. The identity is then saved at once, or a dialog is shown
 * first, depending on whether the tenant is empty, the identity changed, or this is a first login
 * with local data.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

import org.raltaren.R;
import org.raltaren.android.Settings;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.sync.SyncSettings;
import org.raltaren.android.utils.Tools;

public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run(); target and payload must have the types that branch casts them
     * to.
     */
    public final byte kind;
    public final Object target;
    public final Object payload;

    public CallbackTask(Object target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((FontLoadCallback) target).onTypefaceLoaded((Typeface) payload);
                return;
            case 1:
                break;
            default:
                // The localized login error is shown only when the message mentions invalid
                // credentials; otherwise the raw message, which may be null, is shown.
                LoginErrorCallback errorHandler = (LoginErrorCallback) target;
                String message = (String) payload;
                Settings settings = (Settings) errorHandler.settings;
                settings.saveButton.setEnabled(true);
                String string = settings.getString(R.string.error_login);
                if (message == null || !message.contains("Invalid credentials")) {
                    string = message;
                }
                Tools.showCustomToast(settings, string);
                return;
        }
        LoginCallback handler = (LoginCallback) target;
        String tenant = (String) payload;
        Settings settings2 = (Settings) handler.settings;
        settings2.saveButton.setEnabled(true);
        // The previous tenant defaults to empty so the change dialog never formats null.
        String currentStoredTenant = settings2.getSharedPreferences("sync_settings", Context.MODE_PRIVATE).getString("last_identity_tenant", null);
        if (currentStoredTenant == null) {
            currentStoredTenant = "";
        }
        settings2.getSharedPreferences("sync_settings", Context.MODE_PRIVATE).edit().putString("last_sync_tenant", tenant).apply();

        // An empty tenant skips every check and dialog and is saved straight away.
        if (tenant.isEmpty()) {
            settings2.saveIdentity(tenant, (String) handler.serverUrl);
            return;
        }
        PatientsDataSource patientsDataSource = null;
        // When the identity differs, nothing is saved here: the confirm button's listener takes
        // over, and cancel has no listener.
        if (SyncSettings.identityChanged(settings2, tenant, (String) handler.serverUrl)) {
            String string2 = settings2.getString(R.string.dialog_org_change_title);
            String string3 = settings2.getString(R.string.dialog_org_change_message, currentStoredTenant, tenant);
            TenantDialogListener confirmListener = new TenantDialogListener(handler, tenant, (byte) 0);
            new AlertDialog.Builder(settings2).setTitle(string2).setMessage(string3).setPositiveButton(android.R.string.ok, confirmListener).setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        String string4 = settings2.getSharedPreferences("sync_settings", Context.MODE_PRIVATE).getString("last_identity_tenant", null);
        // This is a first login, with no stored identity tenant, so the user is asked about
        // existing local data before saving.
        if (string4 == null ? true : string4.isEmpty()) {
            PatientsDataSource patientsDataSource2 = new PatientsDataSource(settings2);
            int patientCount = StorageUtils.countRows(patientsDataSource2.database, "patients", null, null);
            patientsDataSource2.close();
            // Any patient row is enough; visits are counted only when there are no patients.
            if (patientCount > 0) {
                patientsDataSource = patientsDataSource2;
            }

            boolean hasLocalData = true;
            if (patientsDataSource == null) {
                VisitsDataSource visitsDataSource = new VisitsDataSource(settings2);
                int visitCount = StorageUtils.countRows(visitsDataSource.database, "visits", null, null);
                visitsDataSource.close();
                if (visitCount <= 0) {
                    hasLocalData = false;
                }
            }
            // Both counts are taken again for the message, so 0 patients and 3 visits still opens
            // the dialog showing 0 and 3; the keep and delete buttons map to listener kinds 2 and
            // 1.
            if (hasLocalData) {
                PatientsDataSource patientsDataSource3 = new PatientsDataSource(settings2);
                int patientTotal = StorageUtils.countRows(patientsDataSource3.database, "patients", null, null);
                patientsDataSource3.close();
                VisitsDataSource visitsDataSource2 = new VisitsDataSource(settings2);
                int visitTotal = StorageUtils.countRows(visitsDataSource2.database, "visits", null, null);
                visitsDataSource2.close();

                String string5 = settings2.getString(R.string.dialog_first_login_title);
                String string6 = settings2.getString(R.string.dialog_first_login_message, Integer.valueOf(patientTotal), Integer.valueOf(visitTotal), tenant);
                String string7 = settings2.getString(R.string.dialog_first_login_keep);
                String string8 = settings2.getString(R.string.dialog_first_login_delete);
                new AlertDialog.Builder(settings2).setTitle(string5).setMessage(string6).setPositiveButton(string7, new TenantDialogListener(handler, tenant, (byte) 2)).setNegativeButton(string8, new TenantDialogListener(handler, tenant, (byte) 1)).show();
                return;
            }
        }
        // Reached when the identity is unchanged and either a previous identity exists or there
        // are no local patients or visits.
        settings2.saveIdentity(tenant, (String) handler.serverUrl);
    }
}
