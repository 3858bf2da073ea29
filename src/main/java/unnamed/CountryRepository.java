/*
 * Looks up one country row in the "countries" table by server id and turns it into a
 * CountryRecord, or returns null when no row matches.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.raltaren.android.db.MySQLiteHelper;

/**
 * Database access for country records.
 */
public final class CountryRepository {
  /**
   * The column order here fixes the cursor indexes 0 to 3 that findByServerId reads.
   */
  public static final String[] COLUMNS = {
    "server_id",
    "sync_id",
    "name",
    "iso_code"};

  public final MySQLiteHelper dbHelper;

  public CountryRepository(MySQLiteHelper dbHelper) {
    this.dbHelper = dbHelper;
  }

  public CountryRecord findByServerId(int serverId) {
    SQLiteDatabase database = dbHelper.getWritableDatabase();

    // A limit of "1" returns at most one row, and try-with-resources closes the cursor on every
    // return path.
    try (Cursor cursor = database.query(
              "countries",
              COLUMNS,
              "server_id = ?",
              new String[] {String.valueOf(serverId)},
              null,
              null,
              null,
              "1")) {
      if (cursor.moveToFirst()) {
        // Index 0 is server_id, so the record's id is the server id that was looked up.
        int id = cursor.getInt(0);
        // The sync id column is read but not used.
        cursor.getString(1);

        String name = cursor.getString(2);
        String code = cursor.getString(3);

        CountryRecord country = new CountryRecord(id, name, code);
        return country;
      } else {
        return null;
      }
    }
  }
}
