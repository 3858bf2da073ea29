/*
 * Creates, upgrades and guards the on-device SQLite database for patients, visits, settings,
 * countries and sync bookkeeping. onCreate runs the CREATE_TABLES statements in array order and
 * then SchemaSetup. onUpgrade wraps DatabaseMigration with a file backup and before/after row
 * counts, using the static copyFile and countRows helpers. A stored version newer than the
 * helper's version is rejected through onDowngrade instead of being opened.
 */
package org.raltaren.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.DatabaseMigration;
import unnamed.SchemaSetup;
import unnamed.SqliteDatastore;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Same file name that the constructor and onUpgrade spell out as literals, so all three must
	 * change together.
	 */
	public static final String DATABASE_NAME = "raltaren.db";

	/**
	 * The composite key keeps one sequence value per peer, table and direction; a new checkpoint
	 * row starts at 0.
	 */
	public static final String CREATE_SYNC_CHECKPOINTS = "CREATE TABLE IF NOT EXISTS sync_checkpoints ("
			+ "peer TEXT NOT NULL, "
			+ "table_name TEXT NOT NULL, "
			+ "direction TEXT NOT NULL, "
			+ "seq INTEGER NOT NULL DEFAULT 0, "
			+ "PRIMARY KEY (peer, table_name, direction))";

	/**
	 * The SQL for these two tables comes from SqliteDatastore for the given names;
	 * PatientsDataSource builds its datastore over "patient_sync", so that name must stay in step
	 * with this one.
	 */
	public static final String PATIENT_SYNC_TABLE = SqliteDatastore.createTableSql("patient_sync");
	public static final String VISIT_SYNC_TABLE = SqliteDatastore.createTableSql("visit_sync");

	public static final String CREATE_DATA_SYNC_REVISIONS = "CREATE TABLE IF NOT EXISTS data_sync_revisions ("
			+ "datastore_name TEXT PRIMARY KEY, "
			+ "datastore_id TEXT NOT NULL, "
			+ "sequence_id INTEGER DEFAULT 0)";

	/**
	 * Run in this order by onCreate; every statement uses IF NOT EXISTS, so running it against
	 * tables that already exist leaves them untouched.
	 */
	private static final String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS patients (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "caregiver TEXT NOT NULL,"
					+ "residence TEXT NOT NULL,"
					+ "sex TEXT NOT NULL,"
					+ "name TEXT NOT NULL,"
					+ "lastname TEXT NOT NULL,"
					+ "dateOfBirth TEXT NOT NULL,"
					+ "alreadyInDatabase TEXT,"
					+ "usernameInDb TEXT,"
					+ "requestUpdate TEXT DEFAULT 'false',"
					+ "sync_id TEXT,"
					+ "country_id INTEGER,"
					+ "created_by_user_username TEXT,"
					+ "edited_by_user_username TEXT)",

			"CREATE TABLE IF NOT EXISTS visits (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "weight_measured NUMERIC,"
					+ "weight_percentile NUMERIC,"
					+ "weight_zscore NUMERIC,"
					+ "length_measured NUMERIC,"
					+ "length_percentile NUMERIC,"
					+ "length_zscore NUMERIC,"
					+ "head_measured NUMERIC,"
					+ "head_percentile NUMERIC,"
					+ "head_zscore NUMERIC,"
					+ "bmi_measured NUMERIC,"
					+ "bmi_percentile NUMERIC,"
					+ "bmi_zscore NUMERIC,"
					+ "wh_percentile NUMERIC,"
					+ "wh_zscore NUMERIC,"
					+ "comment TEXT NOT NULL,"
					+ "sex TEXT NOT NULL,"
					+ "position TEXT NOT NULL,"
					+ "dateOfBirth TEXT NOT NULL,"
					+ "dateOfVisit TEXT NOT NULL,"
					+ "dateStored TEXT NOT NULL,"
					+ "dateUploaded TEXT,"
					+ "patient_id INTEGER,"
					+ "sync_id TEXT,"
					+ "created_by_user_username TEXT,"
					+ "FOREIGN KEY(patient_id) REFERENCES patient(_id))",

			"CREATE TABLE IF NOT EXISTS settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "email TEXT,"
					+ "username TEXT,"
					+ "password TEXT,"
					+ "language TEXT," + "dateStored TEXT)",


			"CREATE TABLE IF NOT EXISTS sync_meta ("
					+ "table_name TEXT NOT NULL, "
					+ "sync_id TEXT NOT NULL, "
					+ "rev TEXT, "
					+ "seq INTEGER DEFAULT 0, "
					+ "deleted INTEGER DEFAULT 0, "
					+ "PRIMARY KEY (table_name, sync_id))",

			CREATE_SYNC_CHECKPOINTS,

			"CREATE TABLE IF NOT EXISTS sync_residences (residence TEXT PRIMARY KEY)",

			"CREATE TABLE IF NOT EXISTS countries ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "server_id INTEGER UNIQUE NOT NULL,"
					+ "sync_id TEXT UNIQUE NOT NULL,"
					+ "name TEXT NOT NULL,"
					+ "iso_code TEXT NOT NULL DEFAULT '')",

			PATIENT_SYNC_TABLE,
			VISIT_SYNC_TABLE,
			CREATE_DATA_SYNC_REVISIONS };

	/**
	 * Kept so onUpgrade can find the database file on disk for the backup.
	 */
	public final Context context;

	public MySQLiteHelper(final Context context) {
		// Schema version 3: a stored version below this makes SQLiteOpenHelper call onUpgrade, and
		// a version above it calls onDowngrade.
		super(context, "raltaren.db", null, 3);
		this.context = context;
	}

	// Backs up the database file, runs the migration from oldVersion and checks that no
	// patient or visit rows were lost. A failed migration or a dropped row count throws
	// a MigrationFailedException.
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// The migration is chosen from the stored version alone; newVersion is used only in error
		// messages.
		final DatabaseMigration migration = new DatabaseMigration(oldVersion);

		final File dbFile = context.getDatabasePath("raltaren.db");
		final File backup = new File(dbFile.getParentFile(), "raltaren.db.bak");

		// A failed backup is only logged, and the migration still runs without a copy. Each
		// upgrade overwrites the previous raltaren.db.bak.
		try {
			copyFile(dbFile, backup);
		} catch (final IOException e) {
			Log.e("LOGGER_MySQLiteHelper", "Could not back up database before migration", e);
		}

		// Counted before migrate and outside the try below, so a failure while counting surfaces
		// as the raw exception, not as MigrationFailedException.
		final long patientsBefore = countRows(db, "patients");
		final long visitsBefore = countRows(db, "visits");

		// Only RuntimeExceptions are wrapped; SQLite errors from execSQL are RuntimeExceptions, so
		// they carry the version pair in the message.
		try {
			migration.migrate(db);
		} catch (final RuntimeException e) {
			throw new MigrationFailedException(oldVersion, newVersion, e);
		}

		final long patientsAfter = countRows(db, "patients");
		final long visitsAfter = countRows(db, "visits");
		// Only a drop fails: patients 10 -> 9 throws, while 10 -> 12 or an unchanged count passes.
		if (patientsAfter < patientsBefore || visitsAfter < visitsBefore) {
			throw new MigrationFailedException(oldVersion, newVersion,
					new IllegalStateException("row count dropped during migration: patients "
							+ patientsBefore + " -> " + patientsAfter + ", visits "
							+ visitsBefore + " -> " + visitsAfter));
		}
	}

	// Refuses to open a database whose version is newer than the app expects.
	@Override
	public final void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		throw new DowngradeException(
				"DB is version " + oldVersion + ", but app expected version " + newVersion + ". Upgrade the app or clear the database.");
	}

	/**
	 * Copies in 8 KiB chunks until read returns -1; try-with-resources closes both streams even
	 * when a read or write throws, and an existing destination file is overwritten.
	 */
	public static void copyFile(final File source, final File destination) throws IOException {
		try (InputStream in = new FileInputStream(source);
		     OutputStream out = new FileOutputStream(destination)) {
			final byte[] buffer = new byte[8 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * The table name is concatenated into the SQL unquoted, so it must be a plain table name.
	 * COUNT(*) always yields exactly one row, giving 0 for an empty table, so moveToFirst needs no
	 * check.
	 */
	public static long countRows(final SQLiteDatabase db, final String table) {
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM ".concat(table), null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	// Raised when a migration fails (a statement errors out or rows are lost).
	public static class MigrationFailedException extends RuntimeException {
		public MigrationFailedException(final int oldVersion, final int newVersion, final RuntimeException cause) {
			super("Migration from version " + oldVersion + " to " + newVersion + " failed", cause);
		}
	}

	// Raised when the on-disk database is newer than this app version.
	public static class DowngradeException extends RuntimeException {
		public DowngradeException(final String message) {
			super(message);
		}
	}

	@Override
	public void onCreate(final SQLiteDatabase database) {
		for (final String sql : CREATE_TABLES) {
			try {
				database.execSQL(sql);
			} catch (final Exception e) {
				// A failing statement is logged and the loop moves on to the next, so onCreate can
				// finish with some tables missing.
				Log.e("LOGGER_MySQLiteHelper", "Error in onCreate: " + sql, e);
			}
		}

		// Runs after every table statement has been attempted, so it sees whatever tables were
		// created above.
		SchemaSetup.apply(database);
	}

}
