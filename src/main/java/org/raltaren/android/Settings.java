/*
 * Drives the settings screen: onCreate finds the views, then loadSettings fills the fields from
 * the last stored settings record, then the language dialog is built. Tapping Save leads to
 * attemptLogin, which captures the entered values into public fields, disables Save and runs a
 * LoginTask on a new thread. saveIdentity persists sync identity and server URL in the
 * "sync_settings" preferences, stores a settings record through saveSettings, and opens Main. The
 * public fields username, password, language and savedAt are the state shared between these steps
 * and the listener classes.
 */
package org.raltaren.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.raltaren.R;
import org.raltaren.android.db.SettingsDataSource;
import org.raltaren.android.sync.SyncSettings;
import org.raltaren.android.utils.Tools;

import unnamed.ClearDataClickListener;
import unnamed.DefaultFormat;
import unnamed.DialogClickHandler;
import unnamed.DispatchRunnable;
import unnamed.FieldListeners;
import unnamed.LanguageClickListener;
import unnamed.LoginCallback;
import unnamed.LoginErrorCallback;
import unnamed.LoginTask;
import unnamed.LogoutClickListener;
import unnamed.SaveClickListener;
import unnamed.SettingsBackClickListener;
import unnamed.SettingsRecord;
import unnamed.SyncLearnMoreClickListener;

/**
 * Settings
 *
 * This class controls the settings screen of the app.
 */
public class Settings extends Activity {

    /**
     * Reassigned on each load or save, and closed in the same method that opens it.
     */
    public SettingsDataSource settingsSource;
    public AlertDialog languageDialog;
    public Button saveButton, languageButton, backButton, clearDataButton, logoutButton;
    public EditText usernameField, passwordField, serverUrlField;
    /**
     * One shared instance; the per-instance field below refers to this same object.
     */
    public static final DefaultFormat DEFAULT_FORMAT = new DefaultFormat((byte) 16);
    public final DefaultFormat defaultFormat = DEFAULT_FORMAT;
    public final String LOGGER_TAG = "LOGGER_Settings";
    /**
     * attemptLogin sets username, password and savedAt; loadSettings sets language; saveSettings
     * writes whatever these hold at the time it runs.
     */
    public String username, password, language, savedAt;

    // Display names of the supported languages
    public final String[] languageNames = {
            Tools.getStringOrEmpty(R.string.settings_language_english),
            Tools.getStringOrEmpty(R.string.settings_language_french),
            Tools.getStringOrEmpty(R.string.settings_language_spanish),
            Tools.getStringOrEmpty(R.string.settings_language_malagasy),
            Tools.getStringOrEmpty(R.string.settings_language_portuguese)
    };

    /**
     * Saves server URL (and identity if a tenant is given), then navigates to Main.
     * If the identity changed, all local data is cleared first.
     */
    public final void saveIdentity(String tenant, String serverUrl) {
        // A non-null tenant is required. An empty tenant skips the identity check and identity
        // preferences, so only the settings record and server URL are saved.
        if (!tenant.isEmpty()) {
            Log.d("SyncSettings", "saveIdentity: (" + tenant + ", " + serverUrl + ")");
            // Data is cleared before the new tenant and URL are recorded, so the comparison is
            // made against the previously stored identity.
            if (SyncSettings.identityChanged(this, tenant, serverUrl)) {
                SyncSettings.clearAllData(this);
            }
            getSharedPreferences("sync_settings", MODE_PRIVATE).edit()
                .putString("last_identity_tenant", tenant)
                .putString("last_sync_server_url", serverUrl)
                .apply();
        }
        // Stores the current field values as a new settings record before navigating away.
        saveSettings();
        // Saves the trimmed text of the URL field, not the serverUrl argument, so when the field
        // was empty this stores an empty string.
        getSharedPreferences("sync_settings", MODE_PRIVATE).edit()
            .putString("server_url", serverUrlField.getText().toString().trim())
            .apply();

        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
    }

    /**
     * Called when the user taps Save. Reads the entered credentials and
     * server URL and starts the login on a background thread.
     */
    public final void attemptLogin() {
        // The timestamp is taken at the moment of the attempt and later saved with the record.
        savedAt = Tools.formatDate(Calendar.getInstance());
        username = usernameField.getText().toString().trim();
        // The password is not trimmed, unlike the username and URL, so leading and trailing spaces
        // are kept.
        password = passwordField.getText().toString();
        String typedUrl = serverUrlField.getText().toString().trim();
        // An empty URL field falls back to the stored server URL.
        final String serverUrl = typedUrl.isEmpty() ? SyncSettings.getServerUrl(this) : typedUrl;

        // Nothing in this method enables the button again, so a second tap cannot start a parallel
        // login from here.
        saveButton.setEnabled(false);

        LoginCallback loginCallback = new LoginCallback(this, serverUrl, (byte) 11, false);
        LoginErrorCallback errorCallback = new LoginErrorCallback(this, (byte) 9);

        // The network login runs off the UI thread; the Thread object is not kept.
        new Thread(new LoginTask(serverUrl, username, password, loginCallback, errorCallback, (byte) 0)).start();
    }

    public final void loadSettings(){

        // A default record is used if reading fails, so the fields below are still filled without
        // a null check.
        SettingsRecord lastSettings = new SettingsRecord();

        /** Open a connection with the DataSource, and process any errors */
        try{
            // Opening and reading share one try, so an error in either reports the same reading
            // message.
            this.settingsSource = new SettingsDataSource(this);
            lastSettings = settingsSource.getLastSettings();

        }catch(Exception ex){
            final String msg = Tools.getStringOrEmpty(R.string.settings_error_message_datasource_reading);
            Tools.reportError(Tools.appContext, msg, LOGGER_TAG, "Error opening Settings DataSource", ex);
        }finally{
            // Closes the source even when reading failed.
            if (settingsSource != null) settingsSource.close();
        }

        // Populate fields.
        usernameField.setText(lastSettings.username);
        passwordField.setText(lastSettings.password);
        languageButton.setText(Tools.languageCodeToName(lastSettings.language));
        // Round-tripping the code through its display name keeps language consistent with the name
        // shown on the button.
        language = Tools.languageNameToCode(Tools.languageCodeToName(lastSettings.language));

        // Show current server URL and org name
        serverUrlField.setText(SyncSettings.getServerUrl(this));
        ((TextView) findViewById(R.id.text_settings_org_name)).setText(SyncSettings.getLastSyncTenant(this));

        // Show logout button when logged in
        boolean loggedIn = lastSettings.username != null && !lastSettings.username.isEmpty();
        // The logout button is shown only when a non-empty username is stored.
        logoutButton.setVisibility(loggedIn ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public final void saveSettings(){

        /** Open a connection with the DataSource, and process any errors */
        try{
            // Each save inserts a new record stamped with savedAt; loadSettings reads back the
            // last one.
            this.settingsSource = new SettingsDataSource(Tools.appContext);
            settingsSource.insert(username, password, language, savedAt);

        }catch(Exception ex){
            final String msg = Tools.getStringOrEmpty(R.string.settings_error_message_datasource_saving_new_settings);
            Tools.reportError(this, msg, LOGGER_TAG, "Error saving a new Settings", ex);
        }finally{
            if (settingsSource != null) settingsSource.close();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before loadSettings, whose error path reports through Tools.appContext.
        Tools.setContext(this); // Initialize appContext for toasts
        Tools.applySavedLanguage(this);
        Tools.currentActivity = this;
        setContentView(R.layout.settings);
        Tools.applyViewCompatDelegate(findViewById(android.R.id.content));
        // Keeps the soft keyboard hidden when the screen opens, even though text fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        saveButton      = findViewById(org.raltaren.android.R.id.button_save_settings);
        languageButton  = findViewById(R.id.button_show_language);
        backButton      = findViewById(org.raltaren.android.R.id.button_back_settings);
        clearDataButton = findViewById(R.id.button_clear_data);
        logoutButton    = findViewById(R.id.button_logout);

        // Show Clear Past Data button only if a sync has happened
        long lastSync = getSharedPreferences("sync_settings", MODE_PRIVATE)
                .getLong("last_sync_time", 0);
        // A last_sync_time of 0, the default, means no sync has completed, so the clear button
        // stays hidden.
        clearDataButton.setVisibility(lastSync > 0 ? android.view.View.VISIBLE : android.view.View.GONE);

        // Logout
        logoutButton.setOnClickListener(new LogoutClickListener(this));

        // "Learn More" is only visible when sync is enabled
        View learnMoreView = findViewById(R.id.text_settings_learn_more);
        // Defaults to false, so Learn More is hidden until sync has been enabled.
        boolean syncEnabled = getSharedPreferences("sync_settings", MODE_PRIVATE)
            .getBoolean("sync_enabled", false);
        learnMoreView.setVisibility(syncEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
        learnMoreView.setOnClickListener(new SyncLearnMoreClickListener(this));


        // Get EditText widgets and attach the shared field listener
        usernameField  = findViewById(org.raltaren.android.R.id.editText_settings_username);
        // These fields must be found before loadSettings, which writes into them.
        passwordField  = findViewById(org.raltaren.android.R.id.editText_settings_password);
        serverUrlField = findViewById(R.id.editText_settings_server_url);

        // Hide the server URL field
        findViewById(org.raltaren.android.R.id.layout_settings_server_url).setVisibility(android.view.View.GONE);

        // A single DispatchRunnable is attached to all three fields.
        FieldListeners.attach(new DispatchRunnable(this, (byte) 7), usernameField, passwordField, serverUrlField);

        // Prepare list of available Languages
        ArrayList<String> languageNameList = new ArrayList<String>(Arrays.asList(languageNames));
        //Fill the settings with the current language and effects
        loadSettings();

        /** Create an AlertDialog with RadioButtons for language selection */
        AlertDialog.Builder alertDialogLanguages = new AlertDialog.Builder(this);
        alertDialogLanguages.setTitle(Tools.getStringOrEmpty(R.string.settings_choose_language));
        alertDialogLanguages.setIcon(2131165301);
        // The checked item comes from the button text set by loadSettings; if that text matches no
        // name, indexOf gives -1 and no item starts checked.
        alertDialogLanguages.setSingleChoiceItems(languageNames, languageNameList.indexOf(languageButton.getText()), new DialogClickHandler(this, (byte) 2));

        // The dialog is built once here and kept in the field for later use.
        languageDialog = alertDialogLanguages.create();


        /** Set onClick listeners */
        ///// back clicks
        backButton.setOnClickListener(new SettingsBackClickListener(this));

        ///// language selection clicks
        languageButton.setOnClickListener(new LanguageClickListener(this));

        ///// save clicks
        saveButton.setOnClickListener(new SaveClickListener(this));

        ///// clear-past-data clicks
        clearDataButton.setOnClickListener(new ClearDataClickListener(this));

    }


    @Override
    public final void onStart() {
        // Only delegates to the superclass.
        super.onStart();
    }

    @Override
    public final void onStop() {
        // Only delegates to the superclass.
        super.onStop();
    }
}
