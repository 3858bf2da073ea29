/*
 * RevisionStore that keeps one SQLite row per document (_id, _rev, _seq, _deleted, _source) and
 * keeps the store's replica id and sequence counter in the shared data_sync_revisions table, one
 * row per store name. The constructor loads both from that table. Reads turn rows into Document
 * objects, storeDocument upserts a row, and nextSequence advances the persisted counter under a
 * lock shared by all instances for the same name.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.raltaren.android.sync.AndroidDbAdapter;
import org.raltaren.reldatasync.Document;

public final
class SqliteDatastore extends RevisionStore {

    /**
     * Store name to lock object, static so that separate instances for one store serialize
     * nextSequence's read, increment and write and cannot hand out the same number; it covers only
     * threads in this process.
     */
    public static final ConcurrentHashMap locks = new ConcurrentHashMap();

    public final AndroidDbAdapter adapter;

    public final String tableName;

    public SqliteDatastore(String storeName,
                           AndroidDbAdapter adapter,
                           String tableName)
    {
        super(storeName,
              loadReplicaId(adapter, storeName));

        this.adapter = adapter;
        this.tableName = tableName;

        // Look up the current sequence number from the revisions table.
        int sequenceId = loadSequenceId(adapter, storeName);

        // Only a stored positive counter is applied; with no row the base class's starting
        // sequence stands.
        if (sequenceId > 0) {
            this.setSequenceId(sequenceId);
        }
    }

    public static
    String createTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS "
               + tableName
               + " (_id TEXT PRIMARY KEY, " +
               "_rev TEXT NOT NULL, " +
               "_seq INTEGER NOT NULL DEFAULT 0, " +
               "_deleted INTEGER NOT NULL DEFAULT 0, " +
               "_source TEXT)";
    }

    private static
    String loadReplicaId(AndroidDbAdapter adapter, String storeName) {
        String sql = "SELECT datastore_id FROM data_sync_revisions " +
                     "WHERE datastore_name = ?";

        Map row = adapter.queryFirst(sql, storeName);
        return (row != null) ? (String) row.get("datastore_id") : null;
    }

    public static
    int loadSequenceId(AndroidDbAdapter adapter, String storeName) {
        String sql = "SELECT sequence_id FROM data_sync_revisions " +
                     "WHERE datastore_name = ?";

        Map row = adapter.queryFirst(sql, storeName);
        return (row != null) ? ((Number) row.get("sequence_id")).intValue() : 0;
    }

    public static
    Document toDocument(Map<String, Object> row, boolean isDeleted) {
        // Copies the row, then forces _seq to Integer and _deleted to the given boolean, and drops
        // a null _source; e.g. {_seq=5L, _deleted=1, _source=null} becomes {_seq=5,
        // _deleted=true}.
        HashMap<String, Object> props = new HashMap<String, Object>(row);
        props.put("_seq", ((Number) row.get("_seq")).intValue());
        props.put("_deleted", isDeleted);

        if (props.get("_source") == null) {
            props.remove("_source");
        }

        return new Document(props);
    }

    @Override
    public final
    Document getDocument(String id, boolean includeDeleted)
    {
        String sql = "SELECT _id, _rev, _seq, _deleted, _source " +
                     "FROM " +
                     tableName +
                     " WHERE _id = ?";

        Map<String, Object> row = this.adapter.queryFirst(sql, id);

        if (row != null) {
            boolean isDeleted = (((Number) row.get("_deleted")).longValue() != 0L);

            // A deleted row is returned only when includeDeleted is set; otherwise it yields null,
            // the same as an unknown id.
            if (includeDeleted || !isDeleted) {
                return toDocument(row, isDeleted);
            }
        }

        return null;
    }

    @Override
    public final
    ChangesResult getChanges(int since /* exclusive */,
                             int limit,
                             String sourceToExclude)
    {
        String sql = "SELECT _id, _rev, _seq, _deleted, _source " +
                     "FROM " +
                     this.tableName +
                     " WHERE _seq > ? AND _seq <= ? " +
                     "AND (_source IS NULL OR _source != ?) " +
                     "ORDER BY _seq";

        // since is exclusive and since + limit inclusive, so limit bounds the range of sequence
        // numbers, not the row count: since 10 and limit 5 return rows with _seq 11 to 15, fewer
        // if numbers are missing.
        Object[] args = new Object[] { since, since + limit, sourceToExclude };
        List<HashMap<String, Object>> rows = this.adapter.query(sql, args);
        List<Document> changes = new ArrayList<Document>(rows.size());

        for (Map<String, Object> row : rows) {
            long deleted = ((Number) row.get("_deleted")).longValue();
            changes.add(toDocument(row, (deleted != 0L)));
        }

        // Its return value is unused; the call moves sequenceId forward if the stored counter is
        // ahead.
        currentSequence();

        return new ChangesResult(changes);
    }

    @Override
    public final
    int currentSequence() {
        // Look up the current sequence number from the revisions table.
        int current = loadSequenceId(this.adapter, this.storeId);

        // sequenceId only moves forward, yet the stored value is returned: with 7 stored and
        // sequenceId at 9, this returns 7 and leaves 9.
        if (current > this.sequenceId) {
            this.setSequenceId(current);
        }

        return current;
    }

    @Override
    public final
    void storeDocument(Document doc)
    {
        final String id = (String) doc.get("_id");
        final String rev = (String) doc.get("_rev");
        final Integer seq = (Integer) doc.get("_seq");
        // A missing _seq throws NullPointerException before any SQL runs.
        seq.getClass();
        // Only Boolean.TRUE stores 1; a missing or other value stores 0.
        final int isDeleted = Boolean.TRUE.equals(doc.get("_deleted")) ? 1 : 0;

        final Object source = doc.get("_source");

        // An existing row with the same _id, the primary key, is replaced whole.
        final String sql = "INSERT OR REPLACE INTO " +
                           this.tableName +
                           " (_id, _rev, _seq, _deleted, _source) VALUES (?, ?, ?, ?, ?)";

        final Object[] args = new Object[] { id, rev, seq, isDeleted, source };
        final SQLiteDatabase db = this.adapter.dbHelper.getWritableDatabase();

        db.execSQL(sql, args);
    }

    @Override
    public final
    int nextSequence() {
        ConcurrentHashMap locks = SqliteDatastore.locks;

        final String storeName = this.storeId;

        Object lock = locks.get(storeName);

        if (lock == null) {
            lock = new Object();

            // If another thread registered a lock first, its object is used instead, so both
            // threads synchronize on the same lock.
            Object other = locks.putIfAbsent(storeName, lock);

            if (other != null) {
                lock = other;
            }
        }

        synchronized (lock) {
            // Counts from the persisted value, not sequenceId: with 41 stored, 42 is written back
            // and returned.
            final int next = loadSequenceId(this.adapter, this.storeId) + 1;

            this.setSequenceId(next);

            String sql = "INSERT OR REPLACE INTO data_sync_revisions " +
                         "(datastore_name, datastore_id, sequence_id) VALUES (?, ?, ?)";

            Object[] args = new Object[] {
                    this.storeId, this.replicaId, next
            };

            AndroidDbAdapter adapter = this.adapter;
            SQLiteDatabase db = adapter.dbHelper.getWritableDatabase();

            db.execSQL(sql, args);
            return next;
        }
    }

}
