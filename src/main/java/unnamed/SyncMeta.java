package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A sync_meta row as read back (only its seq is used), and the step that links a new local row
 * to its sync document.
 */
public final class SyncMeta {
    public final int seq;

    public SyncMeta(int seq) {
        this.seq = seq;
    }

    /** Writes the id of the row's sync document into the row's sync_id. */
    public static void recordInsert(SQLiteDatabase db, String table, long rowId, String syncId) {
        // Matched by _id, so at most one row changes. An unknown id changes nothing and raises no
        // error.
        db.execSQL("UPDATE " + table + " SET sync_id = ? WHERE _id = ?", new Object[]{syncId, rowId});
    }
}
