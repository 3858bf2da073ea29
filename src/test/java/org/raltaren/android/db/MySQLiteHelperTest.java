/*
 * Checks the database helper's upgrade from a pre-sync version-1 file, and its refusal of a newer
 * one. The test writes the old schema and rows directly with SQLiteDatabase, then opens the file
 * through MySQLiteHelper. The helper must leave a backup, reach version 3, give every old row a
 * sync document and revision, and keep counts consistent for SyncEngine. The file's version is
 * then raised to 4, and a fresh helper must throw DowngradeException.
 */
package org.raltaren.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.android.sync.SyncEngine;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    @Test
    public void versionOneOpensAtThreeWithSyncDocumentsAndNewerIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // The old file is made at the helper's own path, so the helper opens it instead of
        // creating a new one; mkdirs is needed because the databases folder may not exist yet.
        File file = context.getDatabasePath(MySQLiteHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        // The schema before sync (version 1), with one patient and two visits.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE patients (_id INTEGER PRIMARY KEY AUTOINCREMENT, caregiver TEXT NOT NULL,"
                + " residence TEXT NOT NULL, sex TEXT NOT NULL, name TEXT NOT NULL, lastname TEXT NOT NULL,"
                + " dateOfBirth TEXT NOT NULL, alreadyInDatabase TEXT, usernameInDb TEXT)");
        old.execSQL("CREATE TABLE visits (_id INTEGER PRIMARY KEY AUTOINCREMENT, weight_measured NUMERIC,"
                + " length_measured NUMERIC, head_measured NUMERIC, comment TEXT NOT NULL, sex TEXT NOT NULL,"
                + " position TEXT NOT NULL, dateOfBirth TEXT NOT NULL, dateOfVisit TEXT NOT NULL,"
                + " dateStored TEXT NOT NULL, dateUploaded TEXT, patient_id INTEGER)");
        // Positional insert in column order: the fifth column, name, is the value read back after
        // migration.
        old.execSQL("INSERT INTO patients VALUES (1, 'Eva', 'Tana', 'FEMALE', 'Ana', '', '2023-01-02', 'false', 'nurse')");
        old.execSQL("INSERT INTO visits (comment, sex, position, dateOfBirth, dateOfVisit, dateStored, patient_id)"
                + " VALUES ('a', 'FEMALE', 'RECUMBENT', '2023-01-02', '2023-06-01', '2023-06-01', 1)");
        old.execSQL("INSERT INTO visits (comment, sex, position, dateOfBirth, dateOfVisit, dateStored, patient_id)"
                + " VALUES ('b', 'FEMALE', 'RECUMBENT', '2023-01-02', '2023-09-01', '2023-09-01', 1)");
        // Version 1 makes the helper run its upgrade from 1 when it opens the file.
        old.setVersion(1);
        old.close();

        MySQLiteHelper helper = new MySQLiteHelper(context);
        // Opening for writing is what triggers the upgrade.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(3, db.getVersion());
        // A backup copy, raltaren.db.bak, is left beside the database file.
        assertTrue(new File(file.getParentFile(), "raltaren.db.bak").exists());
        // The joins check that the migrated patient got a sync row and that a patient revision
        // entry exists.
        try (Cursor c = db.rawQuery("SELECT p.name, p.requestUpdate, s._rev, r.datastore_id, r.sequence_id FROM patients p"
                + " JOIN patient_sync s ON s._id = p.sync_id JOIN data_sync_revisions r ON r.datastore_name = 'patient'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ana", c.getString(0));
            // requestUpdate reads "false", the value the old row held in alreadyInDatabase.
            assertEquals("false", c.getString(1));
            // The revision is a JSON map from this store's datastore_id to 1, matching sequence_id
            // 1, so the migrated patient is the store's first change.
            assertEquals("{\"" + c.getString(3) + "\":1}", c.getString(2));
            assertEquals(1, c.getInt(4));
        }
        // Each of the two old visits gets one sync row.
        assertEquals(2, MySQLiteHelper.countRows(db, "visit_sync"));
        SyncEngine engine = new SyncEngine(helper);
        // Neither kind reports a count mismatch after migration.
        assertFalse(engine.domainCountMismatch("patient") || engine.domainCountMismatch("visit"));
        // The next local patient continues the store's sequence.
        engine.patients.createPatient("Rin", "Lima", "MALE", "Bo", "2022-05-06", "nurse");
        // The new patient takes seq 2 and a revision distinct from the migrated one's.
        try (Cursor c = db.rawQuery("SELECT MAX(_seq), COUNT(DISTINCT _rev) FROM patient_sync", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
            assertEquals(2, c.getInt(1));
        }
        assertFalse(engine.domainCountMismatch("patient"));
        helper.close();

        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version is raised to 4, one above what the helper migrates to.
        newer.setVersion(4);
        newer.close();
        try {
            new MySQLiteHelper(context).getWritableDatabase();
            fail("a newer database must be refused");
        } catch (MySQLiteHelper.DowngradeException e) {
            // The message starts with the version the helper found in the file.
            assertTrue(e.getMessage(), e.getMessage().startsWith("DB is version 4"));
        }
    }
}
