/*
 * Backfills sync data for patients and then visits: each row without a sync_id gets a random UUID
 * and a revision row in its sync table, and the datastore's sequence counter moves on to the last
 * number used.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Gives every patient and visit row that has no sync_id one, with its sync document, so that
 * rows from before sync are pushed. Uses only db, because the helper is still opening it.
 */
public final class SchemaSetup {

    public static void apply(SQLiteDatabase db) {
        addSyncDocuments(db, "patients", "patient", "patient_sync");
        addSyncDocuments(db, "visits", "visit", "visit_sync");
    }

    private static void addSyncDocuments(SQLiteDatabase db, String table, String storeName, String syncTable) {
        ArrayList<Long> rowIds = new ArrayList<>();
        // The ids are collected first, so the cursor is closed before the table is written; ORDER
        // BY _id gives older rows lower sequence numbers.
        try (Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE sync_id IS NULL ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rowIds.add(c.getLong(0));
            }
        }
        if (rowIds.isEmpty()) {
            return;
        }
        // Carries on the datastore's stored replica id and sequence; with no stored row, a new
        // dashless UUID is made and numbering starts at 1.
        String replicaId = null;
        int seq = 0;
        try (Cursor c = db.rawQuery("SELECT datastore_id, sequence_id FROM data_sync_revisions WHERE datastore_name = ?",
                new String[]{storeName})) {
            if (c.moveToFirst()) {
                replicaId = c.getString(0);
                seq = c.getInt(1);
            }
        }
        if (replicaId == null) {
            replicaId = UUID.randomUUID().toString().replace("-", "");
        }
        for (long rowId : rowIds) {
            // With a stored sequence of 7 and three rows, the rows get 8, 9 and 10, and 10 is
            // stored.
            seq++;
            String syncId = UUID.randomUUID().toString();
            LevelMap rev = LevelMap.parse(null);
            rev.advance(replicaId, seq);
            SyncMeta.recordInsert(db, table, rowId, syncId);
            db.execSQL("INSERT INTO " + syncTable + " (_id, _rev, _seq, _deleted, _source) VALUES (?, ?, ?, 0, NULL)",
                    new Object[]{syncId, rev.toString(), seq});
        }
        // Writes the last sequence back, so later inserts continue after it.
        db.execSQL("INSERT OR REPLACE INTO data_sync_revisions (datastore_name, datastore_id, sequence_id) VALUES (?, ?, ?)",
                new Object[]{storeName, replicaId, seq});
    }
}
