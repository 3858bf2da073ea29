/*
 * Reads and writes rows of the SQLite "visits" table as VisitDB objects. The constructor opens the
 * writable database through MySQLiteHelper, and close closes the helper, so an instance fits
 * try-with-resources, as ShowResults uses it. Every query selects the columns array, and
 * cursorToVisit maps each row by position, turning missing numbers into NaN through readValue.
 * insertVisit writes a row, creates its sync document and reads the row back.
 */
package org.raltaren.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.raltaren.android.sync.AndroidDbAdapter;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;

import unnamed.MeasurePosition;
import unnamed.SqliteDatastore;
import unnamed.SyncMeta;

public class VisitsDataSource implements AutoCloseable {

	public final String logTag = "LOGGER_VisitsDataSource";
	/**
	 * Closing this helper in close() also closes the database opened from it.
	 */
	public final MySQLiteHelper dbHelper;
	public final SQLiteDatabase database;
	/**
	 * cursorToVisit reads these by position.
	 */
	public final String[] columns = {
			"_id", "patient_id", "sync_id",
			"sex", "position", "dateOfBirth", "dateOfVisit", "comment",
			"weight_measured", "length_measured", "head_measured", "bmi_measured",
			"weight_percentile", "weight_zscore", "length_percentile", "length_zscore",
			"head_percentile", "head_zscore", "bmi_percentile", "bmi_zscore",
			"wh_percentile", "wh_zscore" };

	/**
	 * Builds its own helper from the context; closing this source closes that helper too.
	 */
	public VisitsDataSource(Context context)
	{
		this(new MySQLiteHelper(context));
	}

	public VisitsDataSource(final MySQLiteHelper dbHelper) {
		this.dbHelper = dbHelper;
		// The database is opened here in the constructor, so a failure to open surfaces when the
		// source is created.
		this.database = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		dbHelper.close();
	}

	public final ArrayList<VisitDB> getVisitsForPatient(final int patientId) {
		final ArrayList<VisitDB> visits = new ArrayList<>();

		// A query error is logged, and the visits collected so far are returned.
		try (final Cursor cursor = dbHelper.getWritableDatabase().query("visits", columns,
				"patient_id = ?", new String[] { String.valueOf(patientId) }, null, null,
				"dateOfVisit DESC")) {
			// Dates are stored as "yyyy-MM-dd" text, which sorts like the dates themselves, so
			// DESC gives the newest visit first.
			while (cursor.moveToNext()) {
				visits.add(cursorToVisit(cursor));
			}
		} catch (final Exception e) {
			Log.e(logTag, "Exception getVisitsForPatient", e);
		}
		return visits;
	}

	public VisitDB getBySyncId(final String syncId) {
		// Returns null when no row carries this sync id.
		return queryVisit("sync_id = ?", new String[] { syncId });
	}

	public VisitDB getVisitById(final long id) {
		return queryVisit("_id = ?", new String[] { String.valueOf(id) });
	}

	// First matching row, or null.
	public final VisitDB queryVisit(final String selection, final String[] selectionArgs) {
		// Unlike getVisitsForPatient, errors are not caught here and reach the caller; the cursor
		// is closed either way.
		try (final Cursor cursor = dbHelper.getWritableDatabase().query("visits",
				columns, selection, selectionArgs, null, null, null)) {
			// Only the first row is read; if several match, which one comes first is left to
			// SQLite.
			if (cursor.moveToFirst()) {
				return cursorToVisit(cursor);
			}
			return null;
		}
	}

	/**
	 * Stores the visit for the patient and creates its sync document. A NaN value is stored as
	 * NULL.
	 */
	public final VisitDB insertVisit(final VisitDB visit, final int patientId) {
		final ContentValues values = new ContentValues();
		values.put("patient_id", patientId);
		// Enum texts are stored so that cursorToVisit can read them back with parseSex and
		// MeasurePosition.valueOf.
		values.put("sex", visit.sex.toString());
		values.put("position", visit.position.toString());
		values.put("dateOfBirth", Tools.formatDate(visit.birthDate));
		values.put("dateOfVisit", Tools.formatDate(visit.visitDate));
		// dateStored records the save time; it is not among columns, so cursorToVisit never reads
		// it.
		values.put("dateStored", Tools.formatDate(Calendar.getInstance()));
		values.put("comment", visit.notes);
		values.put("weight_measured", visit.weight);
		values.put("length_measured", visit.length);
		values.put("head_measured", visit.head);
		values.put("bmi_measured", visit.bmi);
		values.put("weight_percentile", visit.weightPercentile);
		values.put("weight_zscore", visit.weightZScore);
		values.put("length_percentile", visit.lengthPercentile);
		values.put("length_zscore", visit.lengthZScore);
		values.put("head_percentile", visit.headPercentile);
		values.put("head_zscore", visit.headZScore);
		values.put("bmi_percentile", visit.bmiPercentile);
		values.put("bmi_zscore", visit.bmiZScore);
		values.put("wh_percentile", visit.whPercentile);
		values.put("wh_zscore", visit.whZScore);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// insert returns the new row's _id, which ties the sync metadata and the re-read below to
		// this row.
		final long insertId = db.insert("visits", null, values);
		// Visits sync through the "visit_sync" table; the new document's id becomes the row's sync_id.
		final String syncId = new SqliteDatastore("visit", new AndroidDbAdapter(dbHelper), "visit_sync").createDocument();
		SyncMeta.recordInsert(db, "visits", insertId, syncId);
		// The visit is read back from the table, so the caller gets the stored id, the sync_id and
		// readValue's NaN mapping rather than the object passed in.
		return getVisitById(insertId);
	}

	/**
	 * A missing value reads back as NaN: NULL, sync's 9999999.0 and, for a measurement, the
	 * form's 0.0 ("not measured").
	 */
	public static Double readValue(final Cursor cursor, final int index, final boolean measured) {
		if (cursor.isNull(index)) {
			return Double.NaN;
		}
		final double value = cursor.getDouble(index);
		// The measured flag matters for zeros: a weight of 0.0 means "not measured" and becomes
		// NaN, while a z-score of exactly 0.0 is a real result and is kept.
		return (value == 9999999.0 || (measured && value == 0.0)) ? Double.NaN : value;
	}

	public static VisitDB cursorToVisit(final Cursor cursor) {
		final VisitDB visit = new VisitDB();
		// Indices follow the columns array: 0 to 7 are ids, texts and dates, 8 to 11 measurements,
		// and 12 to 21 the score pairs; reordering columns means renumbering here.
		visit.id = cursor.getInt(0);
		visit.patientId = cursor.getInt(1);
		visit.syncId = cursor.getString(2);
		visit.sex = Tools.parseSex(cursor.getString(3));
		// valueOf throws for text that names no MeasurePosition, whereas parseSex and parseDate
		// yield null for text they cannot read.
		visit.position = MeasurePosition.valueOf(cursor.getString(4));
		visit.birthDate = Tools.parseDate(cursor.getString(5));
		visit.visitDate = Tools.parseDate(cursor.getString(6));
		visit.notes = cursor.getString(7);
		visit.weight = readValue(cursor, 8, true);
		visit.length = readValue(cursor, 9, true);
		visit.head = readValue(cursor, 10, true);
		visit.bmi = readValue(cursor, 11, true);
		visit.weightPercentile = readValue(cursor, 12, false);
		visit.weightZScore = readValue(cursor, 13, false);
		visit.lengthPercentile = readValue(cursor, 14, false);
		visit.lengthZScore = readValue(cursor, 15, false);
		visit.headPercentile = readValue(cursor, 16, false);
		visit.headZScore = readValue(cursor, 17, false);
		visit.bmiPercentile = readValue(cursor, 18, false);
		visit.bmiZScore = readValue(cursor, 19, false);
		visit.whPercentile = readValue(cursor, 20, false);
		visit.whZScore = readValue(cursor, 21, false);
		return visit;
	}
}
