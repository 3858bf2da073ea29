/*
 * Reads and compares sync settings kept in the private "sync_settings" SharedPreferences, and
 * wipes all synced data from the local database. The server URL falls back to a built-in default,
 * and the identity check compares the entered tenant and URL with the stored ones.
 */
package org.raltaren.android.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.raltaren.android.db.MySQLiteHelper;

public class SyncSettings {

    private static final String PREFS_NAME = "sync_settings";
    private static final String KEY_LAST_SYNC = "last_sync_time";
    private static final String KEY_LAST_SYNC_TENANT = "last_sync_tenant";
    private static final String KEY_LAST_SYNC_SERVER_URL = "last_sync_server_url";

    public static String getLastSyncTenant(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = prefs.getString(KEY_LAST_SYNC_TENANT, null);
        // A missing tenant comes back as an empty string, never null.
        return value != null ? value : "";
    }

    private static final String KEY_SERVER_URL = "server_url";
    private static final String DEFAULT_SERVER_URL = "https://sync.example/_api/sync";

    public static String getServerUrl(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = prefs.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
        // A stored empty string also falls back to the default URL.
        return (value != null && !value.isEmpty()) ? value : DEFAULT_SERVER_URL;
    }

    /** Returns true if currently-entered credentials differ from last successful sync. */
    public static boolean identityChanged(Context context, String tenant, String serverUrl) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The tenant is read from "last_identity_tenant", while the URL is read from the last-sync
        // URL key.
        String storedTenant = prefs.getString("last_identity_tenant", null);
        String storedUrl = prefs.getString(KEY_LAST_SYNC_SERVER_URL, null);

        // No previous sync — not a changed identity.
        boolean changed = false;
        if (storedTenant != null && !storedTenant.isEmpty()) {
            // Example: stored tenant "a" with no stored URL and an entered "a" gives changed true,
            // because serverUrl.equals(null) is false.
            changed = !tenant.equals(storedTenant) || !serverUrl.equals(storedUrl);
        }
        Log.d("SyncSettings", "identityChanged: stored=(" + storedTenant + ", " + storedUrl + ") new=(" + tenant + ", " + serverUrl + ") → " + changed);
        return changed;
    }

    /** Clears all synced data and sync checkpoints. */
    public static void clearAllData(Context context) {
        MySQLiteHelper helper = new MySQLiteHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // All eight deletes run in one transaction: if any delete throws, endTransaction runs
        // without success being set and none of them is kept.
        db.beginTransaction();
        try {
            db.delete("patients", null, null);
            db.delete("visits", null, null);
            db.delete("sync_meta", null, null);
            db.delete("sync_checkpoints", null, null);
            db.delete("countries", null, null);
            db.delete("patient_sync", null, null);
            db.delete("visit_sync", null, null);
            db.delete("data_sync_revisions", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        helper.close();
        // Only the last sync time is removed; the stored tenant and URL stay, so identityChanged
        // still compares against them.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove(KEY_LAST_SYNC).apply();
    }

}
