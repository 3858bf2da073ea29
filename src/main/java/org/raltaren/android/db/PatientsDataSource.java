/*
 * Reads and writes rows of the patients table and keeps the sync layer informed. Each instance
 * owns one MySQLiteHelper, opens a writable database at construction, and builds a SqliteDatastore
 * over the "patient_sync" table. Inserts record a new sync document through SyncMeta. Updates run
 * in a transaction that also stores a document for the row's sync id. Every read uses the fixed
 * projection in columns and converts rows with cursorToPatient. close() closes the helper and with
 * it the database.
 */
package org.raltaren.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.raltaren.android.sync.AndroidDbAdapter;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.reldatasync.Document;

import unnamed.SqliteDatastore;
import unnamed.SyncMeta;

public class PatientsDataSource implements AutoCloseable {

	public final MySQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToPatient reads by index, so adding, removing or moving a column here
	 * shifts every index it uses.
	 */
	public final String[] columns = {
			"_id", "caregiver", "residence",
			"sex", "name", "lastname",
			"dateOfBirth", "alreadyInDatabase",
			"usernameInDb", "requestUpdate",
			"sync_id", "country_id" };
	public final SqliteDatastore syncHelper;
	public final SQLiteDatabase database;
	
	public PatientsDataSource(Context context)
	{
		this(new MySQLiteHelper(context));
	}
	
	public PatientsDataSource(final MySQLiteHelper dbHelper) {
		this.dbHelper = dbHelper;
		syncHelper = new SqliteDatastore("patient", new AndroidDbAdapter(dbHelper), "patient_sync"); 
		// Opening the database here is what triggers onCreate, onUpgrade or onDowngrade, so the
		// constructor can throw MigrationFailedException or DowngradeException.
		database = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		dbHelper.close();
	}

	public Patient createPatient(final String caregiver, final String residence,
			final String sex, final String name, final String dateOfBirth, final String username) {
		// Passing 0 as the country makes insertPatient leave country_id unset, so the row stores
		// NULL.
		return insertPatient(caregiver, residence, sex, name, dateOfBirth, username, 0);
	}

	public void deletePatient(final Long id) {
		try {
			// Any exception is logged and swallowed, so callers cannot tell whether a row was
			// removed; a null id gives "_id = null", which matches no row.
			dbHelper.getWritableDatabase().delete("patients", "_id = " + id, null);
		} catch (final Exception e) {
			Log.e("PatientsDataSource", "Exception on deletePatient()", e);
		}
	}

	public Patient getBySyncId(final String syncId) {
		return queryPatient("sync_id = ?", new String[] { syncId });
	}

	public Patient getPatientById(final long id) {
		// The id is a primitive long, so the concatenated selection is always a numeric literal.
		return queryPatient("_id = " + id, null);
	}

	public Patient updatePatient(final Long id, final String caregiver, final String residence,
			final String sex, final String name, final String dateOfBirth) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final ContentValues values = new ContentValues();
		values.put("caregiver", caregiver);
		values.put("residence", residence);
		values.put("sex", sex);
		values.put("name", name);
		values.put("dateOfBirth", dateOfBirth);
		// The update, the read-back and the sync document are committed together; an exception in
		// any of them skips setTransactionSuccessful, and endTransaction then rolls back the
		// update. lastname is never changed here.
		db.beginTransaction();

		Patient post = null;
		try {
			db.update("patients", values, "_id = " + id, null);
			try (final Cursor cursor = db.query("patients",
					columns, "_id = " + id, null, null, null, null)) {
				// If no row has this id, the cursor is empty and cursorToPatient throws, which
				// also rolls back.
				cursor.moveToFirst();
				post = cursorToPatient(cursor);
			}

			// notify the sync layer of the updated record
			if (post.getSyncId() != null)
			{
				final HashMap<String, Object> doc = new HashMap<>();
				doc.put("_id", post.getSyncId());
				// The document carries only the sync id, not the changed field values; rows
				// without a sync_id are updated with no document written.
				syncHelper.putDocument(new Document(doc), true, null);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return post;
	}

	/**
	 * Sorted case-insensitively by name. An empty table gives an empty list, and an exception is
	 * logged while the rows read so far are still returned.
	 */
	public final ArrayList getAllPatients() {
		final ArrayList<Patient> patients = new ArrayList<>();

		try (final Cursor cursor = dbHelper.getWritableDatabase().query(
						"patients", columns, null, null, null, null,
						"LOWER(name) ASC")) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				final Patient patient = cursorToPatient(cursor);
				patients.add(patient);
				cursor.moveToNext();
			}
		} catch (final Exception e) {
			Log.e("PatientsDataSource", "Exception getAllPatients", e);
		}

		return patients;
	}

	// SECURITY: selection must be a SQL expression with ? placeholders for any string
	// values; always pass the matching selectionArgs. Never inline user-supplied data.
	public final Patient queryPatient(final String selection, final String[] selectionArgs) {
		try (final Cursor cursor = dbHelper.getWritableDatabase().query("patients",
						columns, selection, selectionArgs, null, null, null, null)) {
			// Only the first matching row is returned; null means no match.
			if (cursor.moveToFirst()) {
				return cursorToPatient(cursor);
			}
			return null;
		}
	}

	public final Patient insertPatient(final String caregiver, final String residence,
			final String sex, final String name, final String dateOfBirth, final String username,
			final int countryId) {
		final ContentValues values = new ContentValues();
		values.put("caregiver", caregiver);
		values.put("residence", residence);
		values.put("sex", sex);
		values.put("name", name);
		// lastname is NOT NULL in the schema, so an empty string is stored; alreadyInDatabase
		// starts as the string "false".
		values.put("lastname", "");
		values.put("dateOfBirth", dateOfBirth);
		values.put("alreadyInDatabase", "false");
		values.put("usernameInDb", username);
		if (countryId != 0) {
			values.put("country_id", countryId);
		}
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			final long insertId = db.insert("patients", null, values);
			// The sync document is created and its id written to the row immediately after the
			// insert and before the row is read back.
			SyncMeta.recordInsert(db, "patients", insertId, syncHelper.createDocument());
			// Read back by the new _id so the returned Patient includes the generated id and the
			// sync_id that was just recorded.
			cursor = db.query("patients",
					columns, "_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			return cursorToPatient(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Expects the cursor positioned on a row built from the columns projection. requestUpdate
	 * (index 9) is never read, and lastname (5), alreadyInDatabase (7) and usernameInDb (8) are
	 * not copied into the Patient.
	 */
	public static Patient cursorToPatient(final Cursor cursor) {
		final Patient patient = new Patient();
		patient.id = cursor.getLong(0);
		patient.caregiver = cursor.getString(1);
		patient.residence = cursor.getString(2);
		patient.setSex(cursor.getString(3));
		patient.name = cursor.getString(4);
		// projection index 5 is lastname (selected but not mapped); index 6 is dateOfBirth
		patient.birthDate = Tools.parseDate(cursor.getString(6));
		cursor.getString(7); // alreadyInDatabase
		cursor.getString(8); // usernameInDb
		patient.syncId = cursor.getString(10);
		patient.countryId = cursor.getInt(11);
		return patient;
	}
}
