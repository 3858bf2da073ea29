/*
 * Upgrades the patients and visits SQLite schema from a stored older version in cumulative steps.
 * Each step runs when the old version is below its target, so version 1 gets both steps and
 * version 2 only the second. A failing statement is logged and skipped, and the later ones still
 * run.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class DatabaseMigration {

    public final int version;

    public DatabaseMigration(int version) {
        this.version = version;
    }

    public final void migrate(SQLiteDatabase db) {
        int oldVersion = this.version;
        if (oldVersion < 2) {
            try {
                // requestUpdate defaults to the text 'false', not to a boolean.
                db.execSQL("ALTER TABLE patients ADD COLUMN requestUpdate text default 'false'");
            } catch (Exception e) {
                Log.e("MigrationV2", "Error in V2 migration", e);
            }
        }
        // Adds sync columns and tables; the CREATE statements use IF NOT EXISTS, so running them
        // twice is harmless, while a repeated ADD COLUMN fails and is only logged.
        if (oldVersion < 3) {
            String[] statements = new String[]{
                "ALTER TABLE patients ADD COLUMN sync_id text",
                "ALTER TABLE patients ADD COLUMN country_id INTEGER",
                "ALTER TABLE visits ADD COLUMN sync_id text",
                "ALTER TABLE patients ADD COLUMN created_by_user_username text",
                "ALTER TABLE patients ADD COLUMN edited_by_user_username text",
                "ALTER TABLE visits ADD COLUMN created_by_user_username text",
                "CREATE TABLE IF NOT EXISTS sync_meta (table_name TEXT NOT NULL, sync_id TEXT NOT NULL, rev TEXT, seq INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, PRIMARY KEY (table_name, sync_id))",
                "CREATE TABLE IF NOT EXISTS sync_checkpoints (peer TEXT NOT NULL, table_name TEXT NOT NULL, direction TEXT NOT NULL, seq INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (peer, table_name, direction))",
                "CREATE TABLE IF NOT EXISTS sync_residences (residence TEXT PRIMARY KEY)",
                "CREATE TABLE IF NOT EXISTS countries (_id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER UNIQUE NOT NULL,sync_id TEXT UNIQUE NOT NULL,name TEXT NOT NULL,iso_code TEXT NOT NULL DEFAULT '')",
                SqliteDatastore.createTableSql("patient_sync"),
                SqliteDatastore.createTableSql("visit_sync"),
                "CREATE TABLE IF NOT EXISTS data_sync_revisions (datastore_name TEXT PRIMARY KEY, datastore_id TEXT NOT NULL, sequence_id INTEGER DEFAULT 0)",
            };
            for (String statement : statements) {
                try {
                    db.execSQL(statement);
                } catch (Exception e) {
                    Log.e("MigrationV3", "Error in V3 migration: " + statement, e);
                }
            }
            // Runs after every V3 statement, whether or not any of them failed.
            SchemaSetup.apply(db);
        }
    }
}
