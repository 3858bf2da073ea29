/*
 * Robolectric tests of the Settings screen against a local SyncServer started with port 0 before
 * each test and stopped after it. They cover a refused and an accepted login, a login whose
 * organisation differs from the stored one, and changing language, logging out and clearing data.
 * The app and the tests share the sync_settings preferences, and login work that finishes off the
 * main thread is awaited by polling until save is enabled again.
 */
package org.raltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.db.SettingsDataSource;
import org.raltaren.syncserver.SyncServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SyncServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = SyncServer.start(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sync_settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the server URL is stored before any screen is built and
        // reads it.
        prefs.edit().putString("server_url", server.baseUrl()).commit();
        // The app starts at Main, which sets Tools' context for Settings' language names.
        Robolectric.buildActivity(Main.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the credentials, taps save and waits until the login's outcome re-enables save. */
    private Settings login(String username, String password) throws InterruptedException {
        // Each call builds a new Settings activity; the fields and button are reached through the
        // activity's public fields.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.usernameField.setText(username);
        settings.passwordField.setText(password);
        settings.saveButton.performClick();
        // Polls at most 500 times at 20 ms, about 10 s; idling the main looper runs whatever the
        // login posted back, which is what re-enables save. If save never comes back, the loop
        // just ends and the caller's asserts decide.
        for (int i = 0; i < 500 && !settings.saveButton.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return settings;
    }

    @Test
    public void loginStoresIdentityOrShowsTheError() throws Exception {
        // A refused login must leave save enabled, show the login error toast, store no tenant and
        // start no screen.
        Settings wrong = login("nurse", "wrong");
        assertTrue(wrong.saveButton.isEnabled());
        assertEquals(wrong.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("last_identity_tenant", null));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // The test expects this user to belong to tenant clinic-a, and the server URL to be kept
        // both as the last sync server and as server_url, before Main starts.
        Settings settings = login("nurse", "growth");
        assertEquals("clinic-a", prefs.getString("last_identity_tenant", null));
        assertEquals(server.baseUrl(), prefs.getString("last_sync_server_url", null));
        assertEquals(server.baseUrl(), prefs.getString("server_url", null));
        assertEquals(Main.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedOrganisationAsksFirst() throws Exception {
        // Seeding another tenant on the same server makes the accepted login ask before switching;
        // until the dialog is answered the old tenant stays stored and no screen starts.
        prefs.edit().putString("last_identity_tenant", "clinic-b")
                .putString("last_sync_server_url", server.baseUrl()).commit();
        Settings settings = login("nurse", "growth");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.dialog_org_change_title), shadowOf(dialog).getTitle());
        assertEquals("clinic-b", prefs.getString("last_identity_tenant", null));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Confirming saves the new tenant and then moves on to Main; the looper idle lets the
        // posted work run first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clinic-a", prefs.getString("last_identity_tenant", null));
        assertEquals(Main.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageLogoutAndClearData() {
        // A non-zero last sync time lets the clear-data step prove that it resets the value to 0.
        prefs.edit().putLong("last_sync_time", 1L).commit();
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings first = controller.get();
        first.usernameField.setText("nurse");
        first.passwordField.setText("growth");
        first.languageButton.performClick();
        // Item 1 of the language list is expected to be French; choosing it recreates the
        // activity, so controller.get then returns a different instance.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        Settings rebuilt = controller.get();
        assertNotSame(first, rebuilt);
        assertEquals("French", rebuilt.languageButton.getText().toString());
        // The chosen language is also stored in the settings table as fr, read back here with a
        // separate data source that is closed afterwards.
        SettingsDataSource source = new SettingsDataSource(rebuilt);
        assertEquals("fr", source.getLastSettings().language);
        source.close();
        assertEquals(View.VISIBLE, rebuilt.logoutButton.getVisibility());

        // Logging out recreates the screen again; logout is then hidden while the chosen language
        // stays.
        rebuilt.logoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Settings loggedOut = controller.get();
        assertEquals(View.GONE, loggedOut.logoutButton.getVisibility());
        assertEquals("French", loggedOut.languageButton.getText().toString());

        // Confirming the clear-data dialog must reset last_sync_time to 0 and open SyncActivity.
        loggedOut.clearDataButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, prefs.getLong("last_sync_time", 0L));
        assertEquals(SyncActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
