/*
 * Robolectric tests of the sync screen end to end against a local SyncServer started with port 0
 * before each test. They cover the first-run intro followed by missing credentials, a full pull
 * and push of patients and visits that is then run a second time, and a sync stopped at once
 * followed by a refused login. Server data is seeded and read back over plain HTTP, local data
 * goes in through the app's data sources, and each sync is awaited on the static
 * ParcelWriter.syncRunning flag before the main looper is idled.
 */
package org.raltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.SettingsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.sync.SyncForegroundService;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.syncserver.SyncServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MeasurePosition;
import unnamed.ParcelWriter;
import unnamed.Sex;
import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    private SyncServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = SyncServer.start(0);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("sync_settings", Context.MODE_PRIVATE);
        prefs.edit().putString("server_url", server.baseUrl()).commit();
        Robolectric.buildActivity(Main.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores credentials in the settings table and marks the intro as shown, so a later tap on
     * Sync now skips the intro dialog that the first test expects.
     */
    private void saveCredentials(String username, String password) {
        SettingsDataSource settings = new SettingsDataSource(app);
        settings.insert(username, password, "en", "2024-01-01");
        settings.close();
        prefs.edit().putBoolean("sync_intro_shown", true).commit();
    }

    /** Taps "Sync now" (and stop at once if asked), waits for the sync thread, then runs what it posted. */
    private String sync(SyncActivity activity, boolean stop) throws InterruptedException {
        // The stop button must be visible right after the tap, while the worker may still be
        // running; clicking stop at that moment is how the cancelled case is produced.
        activity.syncNowButton.performClick();
        assertEquals(View.VISIBLE, activity.stopSyncButton.getVisibility());
        if (stop) {
            activity.stopSyncButton.performClick();
        }
        // Waits up to 1000 times 20 ms, about 20 s, for the worker to clear the flag, then idles
        // the looper so the result posted to the main thread is shown. Every sync, stopped or not,
        // must end by stopping the foreground service and hiding stop again.
        for (int i = 0; i < 1000 && ParcelWriter.syncRunning; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SyncForegroundService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.stopSyncButton.getVisibility());
        return activity.resultText.getText().toString();
    }

    private String http(String path, String body) throws IOException {
        // With a body, setDoOutput makes HttpURLConnection send a POST; without one it sends a
        // GET. getInputStream throws IOException on an error status, which fails the calling test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static int count(SQLiteDatabase db, String table) {
        return StorageUtils.countRows(db, table, null, null);
    }

    @Test
    public void introFirstThenMissingCredentials() {
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Without sync_intro_shown the first tap only opens the intro, and no sync starts.
        activity.syncNowButton.performClick();
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sync_intro_title), shadowOf(intro).getTitle());
        assertFalse(ParcelWriter.syncRunning);

        // Accepting records the intro as shown and goes on to the credentials check; with none
        // saved it shows the error toast and still starts nothing.
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("sync_intro_shown", false));
        assertEquals(activity.getString(R.string.error_username_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(ParcelWriter.syncRunning);
    }

    @Test
    public void fullSyncPullsAndPushesAndRunsAgain() throws Exception {
        saveCredentials("nurse", "growth");
        // Seeds the server under datastore id feed with one patient in country 1 and one visit
        // whose parent_sync_id names that patient. Each _rev is JSON text mapping the datastore id
        // to revision 1.
        http("patient/push_changes", "{\"datastore_id\":\"feed\",\"changes\":[{\"_id\":\"p-server\","
                + "\"_rev\":\"{\\\"feed\\\":1}\",\"name\":\"Lova\",\"caregiver_name\":\"Mama\",\"sex\":\"FEMALE\","
                + "\"birth_date\":\"2021-03-04\",\"location1\":\"Tana\",\"country\":1}]}");
        http("visit/push_changes", "{\"datastore_id\":\"feed\",\"changes\":[{\"_id\":\"v-server\","
                + "\"_rev\":\"{\\\"feed\\\":1}\",\"parent_sync_id\":\"p-server\",\"visit_date\":\"2022-03-04\","
                + "\"weight\":10.5,\"height\":80,\"head_circumference\":46,\"height_position\":\"STANDING\",\"notes\":\"\"}]}");
        PatientsDataSource patients = new PatientsDataSource(app);
        // A local patient with one visit gives the sync rows to push as well as the seeded rows to
        // pull.
        Patient local = patients.createPatient("Papa", "Lima", "MALE", "Rico", "2021-05-06", "nurse");
        patients.close();
        VisitDB visit = new VisitDB();
        visit.sex = Sex.MALE;
        visit.position = MeasurePosition.STANDING;
        // GregorianCalendar months are zero-based, so 4 is May, matching the patient's birth date
        // 2021-05-06.
        visit.birthDate = new GregorianCalendar(2021, 4, 6);
        visit.visitDate = new GregorianCalendar(2022, 4, 6);
        visit.weight = 11.0;
        VisitsDataSource visits = new VisitsDataSource(app);
        visits.insertVisit(visit, (int) local.getId());
        visits.close();

        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        String summary = sync(activity, false);
        // The test expects a summary that starts with Synced and names the pulled patient's
        // country, and country 1 to become the default country.
        assertTrue(summary, summary.startsWith("Synced "));
        assertTrue(summary, summary.contains("Madagascar"));
        assertEquals(1, prefs.getInt("default_country_id", 0));
        assertTrue(prefs.getLong("last_sync_time", 0) > 0);
        MySQLiteHelper helper = new MySQLiteHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Expects three countries and two rows each of patients and visits locally: the local row
        // plus the pulled one.
        assertEquals(3, count(db, "countries"));
        assertEquals(2, count(db, "patients"));
        assertEquals(2, count(db, "visits"));
        helper.close();
        for (String table : new String[] {"patient", "visit"}) {
            // Reads each table back from the tenant-prefixed path with since=0 and limit 200; each
            // must list 2 changes, the seeded one and the pushed one.
            JSONObject pulled = new JSONObject(http("clinic-a/" + table + "/pull_changes?since=0&limit=200", null));
            assertEquals(table, 2, pulled.getJSONArray("changes").length());
        }

        // The running state was cleared, so a second sync runs.
        assertEquals(SyncForegroundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The first run's start intent was consumed by the assert above, so this run's start is
        // checked on its own, and it must also report success.
        assertTrue(sync(activity, false).startsWith("Synced "));
        assertEquals(SyncForegroundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // The service is also built directly and sent a start command to check the title of the
        // notification it shows in the foreground.
        SyncForegroundService service = Robolectric.buildService(SyncForegroundService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Raltaren", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void stopCancelsAndRefusedLoginShowsTheShortError() throws Exception {
        saveCredentials("nurse", "growth");
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Stopping at once must give the cancelled summary and leave no last sync time.
        assertEquals(activity.getString(R.string.sync_summary_cancelled), sync(activity, true));
        assertEquals(0, prefs.getLong("last_sync_time", 0));

        // Storing a wrong password and syncing again on the same activity must give the short
        // login error text.
        saveCredentials("nurse", "wrong");
        assertEquals("Sync failed: Wrong username or password", sync(activity, false));
    }
}
