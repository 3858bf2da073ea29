/*
 * Reads and writes rows of the settings table, each holding an email, username, password, language
 * and stored date, through a MySQLiteHelper built in the constructor. getLastSettings returns the
 * row with the largest _id, mapped by cursorToSettings, and insert adds a row with a null email.
 * Every method catches its own exceptions and passes them to Tools.reportError instead of
 * throwing, so callers get an empty or partly filled SettingsRecord on failure. close releases the
 * helper and belongs after the last query.
 */
package org.raltaren.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.raltaren.R;
import org.raltaren.android.utils.Tools;

import unnamed.SettingsRecord;

public final class SettingsDataSource implements AutoCloseable {

    // Database fields
    public final String[] columns = { "_id",
            "email", "username",
            "password", "language",
            "dateStored" };
    /**
     * Stays null if the helper constructor throws; later calls then fail inside their own try
     * blocks and are reported rather than thrown.
     */
    public MySQLiteHelper dbHelper;

    public SettingsDataSource(Context context) {
        try {
            this.dbHelper = new MySQLiteHelper(context);
        } catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_SettingsDataSource", "Exception SettingsDataSource", ex);
        }
    }

    /**
     * Reads by position 0 to 5, so the cursor must already sit on a row whose columns come in the
     * order of columns; any read error leaves the remaining fields at their defaults.
     */
    public static SettingsRecord cursorToSettings(Cursor cursor) {
        SettingsRecord settingsRecord = new SettingsRecord();
        try {
            settingsRecord.id        = cursor.getInt(0);
            settingsRecord.email     = cursor.getString(1);
            settingsRecord.username  = cursor.getString(2);
            settingsRecord.password  = cursor.getString(3);
            settingsRecord.language  = cursor.getString(4);

            String dateStoredInString = cursor.getString(5);
            // The stored date must be yyyy-MM-dd; a null value or any other format, such as text
            // with slashes, falls back to the current time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                settingsRecord.dateStored = simpleDateFormat.parse(dateStoredInString);
            } catch (Exception ex) {
                // Missing date, lets assume "Today"
                settingsRecord.dateStored = Calendar.getInstance().getTime();
            }
        } catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_SettingsDataSource", "Error cursorToSettings", ex);
        }
        return settingsRecord;
    }

    @Override
    public void close() {
        try {
            dbHelper.close();
        } catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_SettingsDataSource", "Error closing Settings datasource", ex);
        }
    }

    public void insert(String username, String password, String language, String dateStored) {
        ContentValues values = new ContentValues();
        // The email column is always written as null; dateStored is stored as given, so it has to
        // use the pattern cursorToSettings parses.
        values.put("email", (String) null);
        values.put("username",      username);
        values.put("password",      password);
        values.put("language",      language);
        values.put("dateStored",   dateStored);

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // insertOrThrow throws on a failed insert instead of returning -1, so the failure
            // reaches the catch block and is reported.
            long insertId = database.insertOrThrow("settings", null, values);
            Cursor cursor = database.query(
                    "settings",
                    columns,
                    "_id = " + insertId,
                    null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            cursorToSettings(cursor);
            cursor.close();
        } catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_SettingsDataSource", "Exception opening database", ex);
        }
    }

    // Retrieve last user's settings
    public SettingsRecord getLastSettings() {
        // Returned unchanged when the table is empty or any error is caught.
        SettingsRecord settingsRecord = new SettingsRecord();
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Sorting by _id descending puts the row with the largest id first, so moveToFirst
            // picks it.
            Cursor cursor = database.query("settings", columns, null, null, null, null, "_id DESC");
            if (cursor.getCount() == 0) {
                cursor.close();
                return settingsRecord;
            }

            cursor.moveToFirst();
            settingsRecord = cursorToSettings(cursor);
            cursor.close();
        } catch (MySQLiteHelper.DowngradeException e) {
            Tools.reportError(Tools.appContext, e.getMessage(), "LOGGER_SettingsDataSource", "Exception getLastSettings", e);
        } catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_SettingsDataSource", "Exception getLastSettings", ex);
        }
        return settingsRecord;
    }
}
