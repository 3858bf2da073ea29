/*
 * Runs a two-way sync with a server and shows its status. startSync checks a one-time intro flag,
 * the network, and stored credentials. It then sets the static running flags and a persisted
 * "sync_running" preference, starts a foreground service, and hands off to a SyncWorker thread.
 * syncInBackground calls runSync, which does login, a single-tenant check, identity and schema
 * checks, pull, push and a consistency check, and then posts either SyncFinishedRunnable or
 * SyncErrorNotifier to the UI thread. finishSync restores the controls. The static
 * ParcelWriter.syncRunning and ParcelWriter.cancelled flags are the state shared across threads
 * and activity instances.
 */
package org.raltaren.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.raltaren.R;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.db.SettingsDataSource;
import org.raltaren.android.sync.AndroidDbAdapter;
import org.raltaren.android.sync.SyncEngine;
import org.raltaren.android.sync.SyncForegroundService;
import org.raltaren.android.sync.SyncRunner;
import org.raltaren.android.sync.SyncSettings;
import org.raltaren.android.utils.Tools;
import org.raltaren.reldatasync.Checkpoints;
import org.raltaren.reldatasync.SyncClient;
import org.raltaren.reldatasync.SyncException;
import org.raltaren.reldatasync.SyncParser;
import org.raltaren.reldatasync.SyncSession;

import unnamed.CountryRecord;
import unnamed.CountryRepository;
import unnamed.DialogDismissListener;
import unnamed.ParcelWriter;
import unnamed.PermissionHelper;
import unnamed.SettingsRecord;
import unnamed.StopSyncClickListener;
import unnamed.StorageUtils;
import unnamed.SyncBackClickListener;
import unnamed.SyncBackPressedCallback;
import unnamed.SyncDialogClickListener;
import unnamed.SyncErrorNotifier;
import unnamed.SyncFinishedRunnable;
import unnamed.SyncLearnMoreClickListener;
import unnamed.SyncNowClickListener;
import unnamed.SyncProgressListener;
import unnamed.SyncResult;
import unnamed.SyncWorker;

/**
 * Synchronization screen.
 *
 * Sync runs on a background thread while a foreground service is running.
 */
public class SyncActivity extends ComponentActivity {

    // Table display names
    public static final java.util.HashMap<String, Integer> TABLE_LABELS = new java.util.HashMap<>();
    static {
        // Maps server table names to the string resources used as their display labels.
        TABLE_LABELS.put("country", R.string.sync_table_countries);
        TABLE_LABELS.put("organization", R.string.sync_table_organization);
        TABLE_LABELS.put("patient", R.string.sync_table_patients);
        TABLE_LABELS.put("visit", R.string.sync_table_visits);
    }

    /**
     * Assigned in onCreate; finishSync and showSyncInProgress depend on these being set.
     */
    public Button backButton, syncNowButton, stopSyncButton;
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView resultText;
    public TextView orgLabel;

    /**
     * Volatile so values written on one thread are visible on another; syncInBackground copies the
     * two counts once before posting them.
     */
    public volatile long lastSyncTime;
    public volatile int syncedCount, failedCount;
    public String progressMessage;

    /**
     * Each precondition failure throws SyncException with code 0 before the local database is
     * opened. Pull runs before push because push needs the default country id that pull returns.
     */
    public final SyncResult runSync(String username, String password, String serverUrl,
            SyncProgressListener progressListener) throws SyncException {
        SyncSession session = new SyncSession(serverUrl);
        List<String> tenants = SyncParser.parseTenants(
                session.login(username, password));
        // Exactly one tenant is accepted: zero tenants and two or more each have their own error.
        if (tenants.isEmpty()) {
            throw new SyncException(getString(R.string.sync_error_no_tenant), 0);
        }
        if (tenants.size() > 1) {
            throw new SyncException(getString(R.string.sync_error_multi_tenant), 0);
        }

        // The tenant name is saved before the identity check, so the displayed organization
        // updates even when the sync is then rejected.
        String tenant = tenants.get(0);
        // Save tenant name for display
        getSharedPreferences("sync_settings", MODE_PRIVATE).edit()
                .putString("last_sync_tenant", tenant).apply();

        // Here an identity change aborts the sync instead of clearing local data.
        if (SyncSettings.identityChanged(this, tenant, serverUrl)) {
            throw new SyncException(getString(R.string.sync_error_identity_changed), 0);
        }

        SyncClient client = new SyncClient(session, tenant, SyncRunner.FIELD_TYPES);
        // The server must confirm compatibility with schema version 1.
        if (!client.checkSchemaVersion(1)) {
            throw new SyncException(getString(R.string.sync_error_schema_incompatible), 0);
        }

        // Helper and engine close on every exit, including a thrown SyncException; the engine
        // closes first.
        try (MySQLiteHelper helper = new MySQLiteHelper(this);
             SyncEngine engine = new SyncEngine(helper)) {
            // Sync progress checkpoints are kept in the "sync_checkpoints" table, accessed through
            // the same helper.
            Checkpoints checkpoints = new Checkpoints(
                    new AndroidDbAdapter(helper), "sync_checkpoints");
            SyncRunner runner = new SyncRunner(client, engine, checkpoints);

            SyncRunner.PullAllResult pullResult = runner.pullAll(progressListener);

            // Resolve the server's default country to its display name
            String defaultCountryName = null;
            // A server id of 0 means no default country: no preference is written and the name
            // stays null. An earlier stored default_country_id is left unchanged.
            if (pullResult.defaultCountryServerId != 0) {
                // Remember the default country
                getSharedPreferences("sync_settings", MODE_PRIVATE).edit()
                        .putInt("default_country_id", pullResult.defaultCountryServerId).apply();
                CountryRepository countriesDS = new CountryRepository(helper);
                CountryRecord country = countriesDS.findByServerId(pullResult.defaultCountryServerId);
                if (country != null) {
                    // The name is in the device's current locale, and stays null if no local
                    // country has that server id.
                    defaultCountryName = country.getName(Locale.getDefault());
                }
            }

            // The same default country id is passed to the push.
            SyncRunner.PushAllResult pushResult = runner.pushAll(
                    pullResult.defaultCountryServerId, progressListener);

            // Consistency check, skipped when the sync was cancelled.
            boolean mismatch = false;
            // A cancelled sync skips both checks, so mismatch stays false.
            if (!ParcelWriter.cancelled) {
                // The patient check short-circuits the visit check. A failing checksum request is
                // only logged and counts as no mismatch, and the count check still runs.
                try {
                    if (runner.checksumMismatch("patient")
                            || runner.checksumMismatch("visit")) {
                        mismatch = true;
                    }
                } catch (SyncException e) {
                    Log.w("SyncActivity", "checksum check failed, ignoring: " + e.getMessage());
                }
                // Local domain counts are compared only when the checksums agreed.
                if (!mismatch && (engine.domainCountMismatch("patient")
                        || engine.domainCountMismatch("visit"))) {
                    mismatch = true;
                }
            }

            return new SyncResult(pullResult, pushResult,
                    defaultCountryName, mismatch);
        }
    }

    public final void refreshSyncStatus() {
        // The persisted running flag without the in-memory flag means a process died mid-sync;
        // that warning takes precedence over the last sync time, and 0 means never synced.
        long lastSync = getSharedPreferences("sync_settings", MODE_PRIVATE)
                .getLong("last_sync_time", 0);
        // If flag is still set, a previous sync was interrupted (process killed).
        // Show warning instead of stale timestamp.
        if (!ParcelWriter.syncRunning
                && getSharedPreferences("sync_settings", MODE_PRIVATE)
                        .getBoolean("sync_running", false)) {
            statusText.setText(getString(R.string.sync_status_interrupted));
        } else if (lastSync == 0) {
            statusText.setText(getString(R.string.sync_status_never));
        } else {
            // Formats as year-month-day and 24-hour time in the device locale.
            String dateStr = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(lastSync));
            statusText.setText(getString(R.string.sync_status_last, dateStr));
        }
    }

    /**
     * The bar is indeterminate because no total is known while syncing.
     */
    public final void showSyncInProgress() {
        syncNowButton.setEnabled(false);
        stopSyncButton.setVisibility(View.VISIBLE);
        stopSyncButton.setEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        resultText.setText(getString(R.string.sync_in_progress));
    }


    public final void startSync() {
        // Guards against re-entry: a tap while a sync runs does nothing.
        if (ParcelWriter.syncRunning) return;

        // Show the intro dialog once before the first sync
        SharedPreferences syncPrefs = getSharedPreferences("sync_settings", MODE_PRIVATE);
        // Returns after showing the dialog without syncing. This method never sets
        // sync_intro_shown, so the dialog reappears on each call until something else sets that
        // flag.
        if (!syncPrefs.getBoolean("sync_intro_shown", false)) {
            String tenant = SyncSettings.getLastSyncTenant(this);
            String msg = getString(R.string.sync_intro_confirm_org, tenant)
                    + "\n\n" + getString(R.string.sync_intro_message);
            Dialog dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.sync_intro_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.sync_intro_got_it,
                            new SyncDialogClickListener(this, (byte) 2))
                    .setNeutralButton(R.string.sync_intro_learn_more,
                            new SyncDialogClickListener(this, (byte) 1))
                    .create();
            dlg.setOnDismissListener(new DialogDismissListener(this, (byte) 1));
            dlg.show();
            return;
        }

        // Any exception while checking the network, for example a missing connectivity service, is
        // treated as being offline.
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    Tools.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean online;
            // API 29 and up checks transports of the active network; older versions use the
            // deprecated connected-or-connecting state.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork == null) {
                    online = false;
                } else {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                    // A network with none of the four listed transports counts as offline; the
                    // capabilities are not checked for validated internet access.
                    online = capabilities != null && (
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                }
            } else {
                @SuppressWarnings("deprecation")
                NetworkInfo active = cm.getActiveNetworkInfo();
                online = active != null && active.isConnectedOrConnecting();
            }
            if (!online) {
                resultText.setText(getString(R.string.error_offline));
                return;
            }
        } catch (Exception e) {
            resultText.setText(getString(R.string.error_offline));
            return;
        }

        // Check credentials before starting
        SettingsDataSource sds = new SettingsDataSource(this);
        SettingsRecord settings = sds.getLastSettings();
        // The source is closed as soon as the last record is read.
        sds.close();
        String username = settings.username;
        String password = settings.password;
        // A missing credential stops here with a toast, before any running flag is set.
        if (username == null || username.isEmpty()) {
            Tools.showToast(this, getString(R.string.error_username_not_available));
            return;
        }
        if (password == null || password.isEmpty()) {
            Tools.showToast(this, getString(R.string.error_password_not_available));
            return;
        }

        final String syncUrl = SyncSettings.getServerUrl(this);

        // Flags are set before the service and thread start; commit writes the preference
        // synchronously, so a process killed during sync leaves "sync_running" true for
        // refreshSyncStatus to detect.
        ParcelWriter.cancelled = false;
        ParcelWriter.syncRunning = true;
        getSharedPreferences("sync_settings", MODE_PRIVATE).edit()
                .putBoolean("sync_running", true).commit();

        // Start foreground service
        startService(new Intent(this, SyncForegroundService.class));

        progressMessage = getString(R.string.sync_in_progress);
        showSyncInProgress();

        // A wall-clock start time goes to the progress listener; the elapsed time reported at the
        // end is measured separately in syncInBackground.
        final long start = System.currentTimeMillis();

        // A new listener is created for each run, bound to this activity and the start time.
        final SyncProgressListener listener =
                new SyncProgressListener(this, start);

        // Start sync on background thread
        new Thread(new SyncWorker(this, settings, syncUrl, listener)).start();
    }

    /** Runs the sync and posts the outcome to the UI thread. */
    public final void syncInBackground(String username, String password,
                                  String serverUrl, SyncProgressListener listener) {
        try {
            // elapsedRealtime is monotonic, so the measured duration is unaffected by clock
            // changes during the sync.
            long wallStart = SystemClock.elapsedRealtime();
            SyncResult result = runSync(
                    username, password, serverUrl,
                    listener);
            long elapsed = SystemClock.elapsedRealtime() - wallStart;

            // A cancelled sync does not update last_sync_time, so the status keeps showing the
            // previous completed sync.
            boolean cancelled = ParcelWriter.cancelled;
            if (!cancelled) {
                long now = System.currentTimeMillis();
                getSharedPreferences("sync_settings", MODE_PRIVATE).edit()
                    .putLong("last_sync_time", now).apply();
            }

            // Get visit count
            int visitTotal;
            {
                // The visit total is counted from the local table after pull and push have
                // finished.
                try (org.raltaren.android.db.VisitsDataSource visDS =
                        new org.raltaren.android.db.VisitsDataSource(SyncActivity.this)) {
                    visitTotal = StorageUtils.countRows(visDS.database, "visits", null, null);
                }
            }

            // The volatile counters are read once so the posted runnable gets a fixed snapshot.
            int synced = syncedCount;
            int failed = failedCount;
            runOnUiThread(new SyncFinishedRunnable(this,
                    result, cancelled, synced, failed, visitTotal, elapsed));
        } catch (SyncException e) {
            // Only SyncException is caught and reported on the UI thread; other exceptions leave
            // this method.
            runOnUiThread(new SyncErrorNotifier(this, e));
        }
    }

    /**
     * Common cleanup: hide progress, restore buttons, show message.
     */
    public final void finishSync(String message) {
        // Restores the idle controls. The stop button is re-enabled so it is ready for the next
        // run. refreshSyncStatus picks up any new last_sync_time.
        progressBar.setVisibility(View.GONE);
        stopSyncButton.setVisibility(View.GONE);
        stopSyncButton.setEnabled(true);
        syncNowButton.setEnabled(true);
        resultText.setText(message);
        refreshSyncStatus();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared context before anything else uses Tools.appContext, including the
        // connectivity check in startSync.
        Tools.setContext(this);
        setContentView(R.layout.sync);
        Tools.applyViewCompatDelegate(findViewById(android.R.id.content));

        backButton = findViewById(org.raltaren.android.R.id.button_back_sync);
        syncNowButton = findViewById(R.id.button_sync_now);
        stopSyncButton = findViewById(R.id.button_stop_sync);
        progressBar = findViewById(R.id.progress_sync);
        orgLabel = findViewById(R.id.text_sync_org);
        statusText = findViewById(R.id.text_sync_status);
        resultText = findViewById(R.id.text_sync_result);

        ((TextView) findViewById(R.id.text_sync_learn_more)).setOnClickListener(
                new SyncLearnMoreClickListener(this));

        backButton.setOnClickListener(new SyncBackClickListener(this));
        syncNowButton.setOnClickListener(new SyncNowClickListener(this));
        stopSyncButton.setOnClickListener(new StopSyncClickListener(this));

        // Back press handling
        getOnBackPressedDispatcher().addCallback(this, new SyncBackPressedCallback(this));

        // Show organization name
        String orgName = SyncSettings.getLastSyncTenant(this);
        // The organization label is hidden until a tenant name has been stored by a sync.
        if (!orgName.isEmpty()) {
            orgLabel.setText(getString(R.string.sync_org_label, orgName));
            orgLabel.setVisibility(View.VISIBLE);
        } else {
            orgLabel.setVisibility(View.GONE);
        }

        // Runs on every create, so an interrupted earlier sync is reported as soon as the screen
        // opens.
        refreshSyncStatus();

        // Request notification permission for foreground service (Android 13+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and up the foreground service notification needs POST_NOTIFICATIONS,
            // so permission is requested if not yet granted.
            if (PermissionHelper.checkNotificationPermission(this)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS});
            }
        }

        // If sync is already running (e.g. after screen rotation), show progress
        if (ParcelWriter.syncRunning) {
            // The static flag outlives the activity instance, so a recreated screen shows the
            // progress state of a sync still running in this process.
            showSyncInProgress();
        }

    }

}
