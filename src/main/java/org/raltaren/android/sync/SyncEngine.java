/*
 * Applies incoming sync documents to local tables, picking a handler by dbKey ("patient", "visit"
 * or "country") and deciding per document whether to apply it. Patient and visit have a
 * SqliteDatastore whose accept check gates the handler and which then records the document;
 * country falls back to sequence-based last-writer-wins against sync_meta rows. applyDocuments
 * runs a batch in one transaction and counts visit changes, and close closes the shared helper
 * only when the engine was told it owns it.
 */
package org.raltaren.android.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.reldatasync.Checkpoints;
import org.raltaren.reldatasync.Document;

import unnamed.ApplyResult;
import unnamed.CountryRepository;
import unnamed.DocumentHandler;
import unnamed.SqliteDatastore;
import unnamed.SyncMeta;
import unnamed.SyncMetaDataSource;
import unnamed.SyncDocumentWriter;
import unnamed.RevisionStore;
import unnamed.VisitSyncHandler;

/**
 * Applies incoming sync documents to the local patient and visit tables and keeps
 * track of their sync metadata.
 */
public class SyncEngine implements AutoCloseable {

    public final MySQLiteHelper dbHelper;
    /**
     * True when this engine owns dbHelper and closes it in close(); the one-argument constructor
     * passes false, leaving the helper open for the caller.
     */
    public final boolean closeHelper;
    public final PatientsDataSource patients;
    public final VisitsDataSource   visits;

    public final SyncMetaDataSource metaSource;

    /**
     * Keyed by dbKey; a key with no entry makes applyDocument throw.
     */
    public final HashMap<String, DocumentHandler> handlers;
    /**
     * Only patient and visit have an entry; having one switches applyDocument to the
     * revision-store path instead of sync_meta.
     */
    public final HashMap<String, SqliteDatastore> adapters;

    public final SyncPushHelper pushHelper;

    public SyncEngine(MySQLiteHelper dbHelper) {
        this(dbHelper, false);
    }

    public SyncEngine(MySQLiteHelper dbHelper, boolean closeHelper) {
        this.dbHelper = dbHelper;
        this.closeHelper = closeHelper;
        this.patients = new PatientsDataSource(dbHelper);
        this.visits   = new VisitsDataSource(dbHelper);
        this.metaSource = new SyncMetaDataSource(dbHelper);

        CountryRepository countrySource = new CountryRepository(dbHelper);

        handlers = new HashMap<>();
        handlers.put("patient", new SyncDocumentWriter(patients, (byte) 1));
        handlers.put("visit",   new VisitSyncHandler(patients, visits));
        handlers.put("country", new SyncDocumentWriter(countrySource, (byte) 0));

        AndroidDbAdapter adapter = new AndroidDbAdapter(dbHelper);
        adapters = new HashMap<>();
        adapters.put("patient", new SqliteDatastore("patient", adapter, "patient_sync"));
        adapters.put("visit",   new SqliteDatastore("visit",   adapter, "visit_sync"));

        // Checkpoints live in the sync_checkpoints table via the same adapter and are handed only
        // to the push helper.
        Checkpoints checkpoints = new Checkpoints(adapter, "sync_checkpoints");
        pushHelper = new SyncPushHelper(patients, visits, adapters, checkpoints);
    }

    @Override
    public void close() {
        if (closeHelper) {
            dbHelper.close();
        }
    }

    /**
     * Returns {@code true} if the count of non-deleted rows in the domain's sync table
     * differs from the row count of the domain table. Only reads from the database.
     *
     * @param domain "patient" or "visit"
     * @return {@code true} if the counts differ, {@code false} if they match
     */
    public boolean domainCountMismatch(String domain) {
        // Any domain other than "patient" maps to the visit tables, so "country" compares
        // visit_sync with visits.
        String metaTable = "patient".equals(domain) ? "patient_sync" : "visit_sync";
        String dataTable = "patient".equals(domain) ? "patients" : "visits";

        android.database.sqlite.SQLiteDatabase db = dbHelper.getReadableDatabase();
        long metaCount = 0L;
        // Sync rows with _deleted set are excluded; for example 10 sync rows with 2 deleted
        // against 8 data rows gives false.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + metaTable
                + " WHERE _deleted = 0", null)) {
            if (c.moveToFirst()) metaCount = c.getLong(0);
        }
        long dataCount = 0L;
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + dataTable, null)) {
            if (c.moveToFirst()) dataCount = c.getLong(0);
        }
        return metaCount != dataCount;
    }

    /** Applies the server's documents for the given table locally and returns the counts. */
    public ApplyResult applyLocally(String dbKey, List<Document> docs) {
        // A fresh empty id map and the source "server" are passed for every document.
        return applyDocuments(dbKey, docs, new HashMap<>(), "server");
    }

    /**
     * Applies {@code docs} for {@code dbKey} inside a single SQLite transaction and logs
     * the number of changed records once at the end.
     */
    public ApplyResult applyDocuments(String dbKey, List<Document> docs,
                                                HashMap<String, String> localToServerIds, String source) {
        // Only visit results are tallied here, so other keys always return zero counts even when
        // documents were applied.
        ApplyResult result = new ApplyResult();

        long t0 = System.nanoTime();
        android.database.sqlite.SQLiteDatabase db = dbHelper.getWritableDatabase();
        // setTransactionSuccessful is only reached when no document throws, so one exception rolls
        // back the whole batch through endTransaction and propagates to the caller.
        db.beginTransaction();
        int total = 0;
        try {
            for (Document doc : docs) {
                int r = applyDocument(dbKey, doc, localToServerIds, source);
                // 0: skipped, 5: not applied
                if (r != 0 && r != 5) {
                    if ("visit".equals(dbKey)) {
                        // Result 1 counts as added, 2 as edited and 3 as deleted; any other
                        // counted code adds only to total.
                        if      (r == 1) result.added++;
                        else if (r == 2) result.edited++;
                        else if (r == 3) result.deleted++;
                    }
                    total++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (total > 0) {
            // Elapsed nanoseconds divided by 1E06 give milliseconds, and %.0f rounds them, so
            // 2,400,000 ns logs as 2ms.
            double ms = (System.nanoTime() - t0) / 1E06;
            android.util.Log.i("SyncEngine", String.format(
                    "applyLocally %s: %d records in %.0fms",
                    dbKey, total, ms));
        }
        return result;
    }

    /**
     * SneakyThrows lets checked exceptions from the handlers or stores escape without a throws
     * clause. Returns the handler's result, or 0 when the document is rejected, outdated or
     * reported as 5.
     */
    @SneakyThrows
    public int applyDocument(String dbKey, Document doc,
                              HashMap<String, String> localToServerIds, String source) {
        String syncId  = (String) doc.get("_id");
        String rev     = (String) doc.get("_rev");
        boolean deleted = Boolean.TRUE.equals(doc.get("_deleted"));

        DocumentHandler handler = handlers.get(dbKey);
        // Thrown inside the transaction of applyDocuments, this aborts the whole batch.
        if (handler == null) throw new UnsupportedOperationException("table not supported: " + dbKey);
        RevisionStore syncAdapter = adapters.get(dbKey);
        // Tables with a SqliteDatastore use its accept check and recording; a rejected document or a
        // result of 5 returns 0 and is not recorded.
        if (syncAdapter != null) {
            RevisionStore.requireRevision(doc, false);
            if (syncAdapter.evaluateWrite(doc, false).accepted) {
                int r = handler.apply((String) doc.get("_id"), doc, Boolean.TRUE.equals(doc.get("_deleted")), localToServerIds);
                if (r != 5) {
                    // Recorded only after the handler ran, so the store's revision does not
                    // advance for a document the handler reports as 5.
                    syncAdapter.putDocument(doc, false, source);
                    return r;
                }
            }
            return 0;
        }
        // This path needs _seq as an Integer: a missing value fails on unboxing and a Long fails
        // the cast.
        Integer seqValue = (Integer) doc.get("_seq");
        int seq = seqValue;

        SQLiteOpenHelper metaHelper = metaSource.helper;
        SyncMeta meta = null;
        Cursor cursor = null;
        try {
            // Lookup by table and sync id; a read error is only logged, leaving meta null so the
            // document is applied as new.
            cursor = metaHelper.getWritableDatabase().query("sync_meta",
                    new String[]{"table_name", "sync_id", "rev", "seq", "deleted"},
                    "table_name = ? AND sync_id = ?", new String[]{dbKey, syncId}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.getString(0);
                cursor.getString(1);
                cursor.getString(2);
                int metaSeq = cursor.getInt(3);
                cursor.getInt(4);
                meta = new SyncMeta(metaSeq);
            }
        } catch (Exception e) {
            Log.e("SyncMetaDataSource", "Exception on get()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Seq-based LWW: accept only if incoming seq is strictly greater than local seq.
        if (meta != null && seq <= meta.seq) {
            // With local seq 7, an incoming seq 7 returns 0 here while seq 8 goes on to the
            // handler.
            return 0;
        }

        int result = handler.apply(syncId, doc, deleted, localToServerIds);
        if (result != 5) {
            try {
                SQLiteDatabase writableDatabase = metaHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("table_name", dbKey);
                values.put("sync_id", syncId);
                values.put("rev", rev);
                values.put("seq", seqValue);
                values.put("deleted", deleted ? 1 : 0);
                // CONFLICT_REPLACE replaces the conflicting row when the insert violates a
                // uniqueness constraint; a failure here is only logged and the handler's result is
                // still returned.
                writableDatabase.insertWithOnConflict("sync_meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                Log.e("SyncMetaDataSource", "Exception on upsert()", e);
            }
        }

        return result;
    }

}
