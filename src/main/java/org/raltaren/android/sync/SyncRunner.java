/*
 * Syncs the local Android database with a sync server through a SyncClient and a SyncEngine.
 * pullAll pulls countries, reads the organizations' default country, then pulls patients and,
 * unless cancelled, visits; each table is pulled in pages of 200 from its saved pull checkpoint.
 * pushAll can give that default country to unpushed patients that lack one, then pushes patient
 * and visit changes in pages, holding each push checkpoint below the lowest skipped or failed
 * change. An optional ProgressListener sees table starts and page progress and is polled for
 * cancellation between pages. checksumMismatch and errorSummary check local rows and shorten error
 * messages.
 */
package org.raltaren.android.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.reldatasync.Checkpoints;
import org.raltaren.reldatasync.Document;
import org.raltaren.reldatasync.SyncClient;
import org.raltaren.reldatasync.SyncException;

import unnamed.ApplyContext;
import unnamed.ChangeResult;
import unnamed.ChecksumState;
import unnamed.CheckpointKey;
import unnamed.ApplyResult;
import unnamed.DbAdapter;
import unnamed.ChangeSet;
import unnamed.MultiTypeHolder;
import unnamed.RevisionStore;
import unnamed.StringUtil;
import unnamed.SyncSession;
import unnamed.TableStats;
import unnamed.TableSync;
import unnamed.AppResourceHelper;

/**
 * Orchestrates the full sync lifecycle: pull all data, push local changes, manage progress.
 * Android-specific: progress reporting via ProgressListener callback, data domain hierarchy
 * (country → organization → patient → visit), checksum comparison of synced records.
 */
public class SyncRunner {

    /** Per-table map of column name to column type. */
    public static final Map FIELD_TYPES;

    /**
     * Used for its peer name, for paged pulls and for raw GET and POST calls on its session.
     */
    public final SyncClient client;
    public final SyncEngine engine;
    /**
     * Passed to every SyncSession built here, so pull and push checkpoints are read and saved
     * through it.
     */
    public final Checkpoints checkpoints;

    static {
        // Only the patient birth_date and visit_date columns get a type; the outer map is wrapped
        // unmodifiable after it is filled.
        HashMap<String, String> patientFields = new HashMap<>();
        patientFields.put("birth_date", "DATE");
        HashMap<String, String> visitFields = new HashMap<>();
        visitFields.put("visit_date", "DATE");
        HashMap<String, Map<String, String>> tables = new HashMap<>();
        tables.put("patient", patientFields);
        tables.put("visit", visitFields);
        FIELD_TYPES = Collections.unmodifiableMap(tables);
    }

    /**
     * Callback for a running sync: onTableStarted announces each table, onProgress receives the
     * current offset as both processed and fetched counts, and isCancelled is polled before and
     * between pages.
     */
    public interface ProgressListener {
        void onTableStarted(String tableName);
        void onProgress(int processed, int fetched, int total);
        boolean isCancelled();
    }

    public SyncRunner(SyncClient client, SyncEngine engine, Checkpoints checkpoints) {
        this.client = client;
        this.engine = engine;
        this.checkpoints = checkpoints;
    }

    /**
     * Outcome of {@link #pullAll}: patient and visit records pulled, visit counters
     * and the organization's default country.
     */
    public static class PullAllResult {
        /**
         * Sum of the patient and visit pullTable counts; countries and organizations are not
         * included.
         */
        public final int total;
        /**
         * Added, edited and deleted counts from the visit pull only, since only that pullTable
         * call is given counters.
         */
        public final ApplyResult stats;
        /**
         * The last non-null default_country seen across the organization pages, or 0 when none has
         * one.
         */
        public final int defaultCountryServerId;

        public PullAllResult(int total, ApplyResult stats, int defaultCountryServerId) {
            this.total = total;
            this.stats = stats;
            this.defaultCountryServerId = defaultCountryServerId;
        }
    }

    public PullAllResult pullAll(ProgressListener listener) throws SyncException {
        ApplyResult stats = new ApplyResult();

        // Countries are pulled first without counters, and their count does not go into the
        // result.
        pullTable("country", listener, null);

        // Read default_country from the organization records before pulling patients.
        if (listener != null) listener.onTableStarted("organization");
        int defaultCountryServerId = 0;
        int offset = 0;
        while (true) {
            // The organization pull is tagged with the patient adapter's replicaId.
            String datastoreId = engine.adapters.get("patient").replicaId;
            // Organizations are read 10 at a time from offset 0 with no checkpoint and are not
            // stored locally; only default_country is kept.
            ChangeSet page = client.pullChanges("organization", offset, 10, null, datastoreId);
            int total = page.total;
            for (Document organization : page.records) {
                Object defaultCountry = organization.get("default_country");
                if (defaultCountry != null) defaultCountryServerId = ((Number) defaultCountry).intValue();
            }
            offset += 10;
            // Clamping to total ends the loop after the last page; with total 0 one request is
            // made, offset becomes 0 and the loop stops.
            offset = Math.min(offset, total);
            if (offset >= total) break;
        }

        int count = 0;
        count += pullTable("patient", listener, null);

        // Cancellation is checked only here, after patients, so a cancel during the country or
        // patient pull still skips the visits but not the patients.
        boolean cancelled = listener != null && listener.isCancelled();
        if (!cancelled) count += pullTable("visit", listener, stats);

        return new PullAllResult(count, stats, defaultCountryServerId);
    }

    /**
     * Pulls one table until it is complete or cancelled, resuming from and advancing its checkpoint.
     * @return number of records counted as pulled
     */
    public final int pullTable(String tableName, ProgressListener listener, ApplyResult counters) throws SyncException {
        // Shared with applyDocuments through the ApplyContext for the whole table pull.
        HashMap keys = new HashMap<>();
        // May be null for a table without an adapter; the datastore id then falls back to
        // "no-datastore".
        RevisionStore store = engine.adapters.get(tableName);
        TableSync ts = new TableSync(tableName, store,
                TableSync.defaultMapper,
                new ApplyContext(this, tableName, keys, counters));
        SyncSession session = new SyncSession(Collections.singletonList(ts), client, checkpoints);
        ProgressListenerHolder pLh = listener != null ? new ProgressListenerHolder(listener) : null;
        // The listener hears the table start before the cancel check, so a cancelled run still
        // announces each table it reaches.
        if (pLh != null) pLh.listener.onTableStarted(tableName);
        if (pLh != null && pLh.listener.isCancelled()) return 0;

        SyncClient sessionClient = session.client;
        CheckpointKey key = new CheckpointKey(sessionClient.peerName(), tableName, "pull");
        Checkpoints sessionCheckpoints = session.checkpoints;
        // Resumes from the saved pull offset for this peer and table, so an interrupted pull
        // continues where it stopped.
        int offset = sessionCheckpoints.getSeq(key);
        String datastoreId = store != null ? store.replicaId : "no-datastore";
        int pulled = 0;
        int total;
        boolean keepGoing;
        do {
            Map filters = sessionClient.fieldTypes;
            // Pages are 200 records; the client's fieldTypes map, when present, supplies this
            // table's column types as the filter argument.
            ChangeSet page = sessionClient.pullChanges(tableName, offset, 200,
                    filters == null ? null : (Map) filters.get(tableName), datastoreId);
            ArrayList records = page.records;
            total = page.total;
            // Example: from offset 0 with total 450 the offsets go 200, 400, 450, and the loop
            // ends as offset reaches total.
            offset = Math.min(offset + 200, total);
            if (!records.isEmpty()) {
                String peer = sessionClient.peerName();
                ApplyContext context = ts.applyContext;
                if (context != null) {
                    // The keys map built at the top of this method is passed on every page, so
                    // applyDocuments sees one map for the whole table pull.
                    ApplyResult applied = context.runner.engine.applyDocuments(context.tableName, records, context.keys, peer);
                    if (context.counters != null) {
                        context.counters.added += applied.added;
                        context.counters.edited += applied.edited;
                        context.counters.deleted += applied.deleted;
                    }
                    // With an ApplyContext every received record counts as pulled, whatever
                    // applyDocuments did with it. The branch below counts only documents whose
                    // applyDocument result is positive.
                    pulled += records.size();
                } else {
                    RevisionStore tableStore = ts.store;
                    ArrayList results = new ArrayList<>();
                    for (Object item : records) {
                        Document document = (Document) item;
                        // The false flag and the peer name go straight to putDocument; a positive
                        // result marks the document accepted.
                        int outcome = tableStore.putDocument(document, false, peer);
                        HashMap result = new HashMap<>();
                        result.put("_id", document.get("_id"));
                        result.put("accepted", outcome > 0);
                        results.add(result);
                    }
                    for (Object item : results) {
                        if (Boolean.TRUE.equals(((Map) item).get("accepted"))) pulled++;
                    }
                }
            }
            // The checkpoint is saved after every page, even an empty one, so a stopped pull
            // resumes at the next page.
            sessionCheckpoints.saveCheckpoint(key, offset);
            if (pLh == null) {
                // Without a listener nothing can cancel, so the loop runs until offset reaches
                // total.
                keepGoing = true;
            } else {
                pLh.listener.onProgress(offset, offset, total);
                keepGoing = !pLh.listener.isCancelled();
            }
        } while (keepGoing && offset < total);
        // Only records counted in this call are returned, not the records pulled in earlier runs
        // before the checkpoint.
        return pulled;
    }

    /**
     * Compares the server's checksum for a table with a local one computed over the
     * "_id TAB _rev" rows of the non-deleted synced records, ordered by _id.
     * @return true if the checksums differ
     * @throws SyncException if remote call fails
     */
    public boolean checksumMismatch(String tableType) throws SyncException {
        try {
            // The server answers a GET on "<table>/checksum" with JSON whose "checksum" field
            // holds the remote hash.
            String body = client.session.get(tableType + "/checksum");
            JSONObject resp = new JSONObject(body);
            String remoteHash = resp.getString("checksum");
            // Any table type other than "patient" is checked against visit_sync.
            String sql = StringUtil.concat("SELECT _id || char(9) || _rev FROM ",
                    "patient".equals(tableType) ? "patient_sync" : "visit_sync",
                    " WHERE _deleted = 0 ORDER BY _id");
            ChecksumState state = new ChecksumState();
            try (Cursor cursor = engine.dbHelper.getReadableDatabase().rawQuery(sql, null)) {
                while (cursor.moveToNext()) {
                    String row = cursor.getString(0);
                    if (state.hex != null) {
                        throw new IllegalStateException("checksum already read");
                    }
                    // The separator goes between rows only, not before the first or after the
                    // last.
                    if (!state.first) {
                        state.digest.update(ChecksumState.SEPARATOR);
                    }
                    state.digest.update(row.getBytes(StandardCharsets.UTF_8));
                    state.first = false;
                }
            }
            String localHash = state.hex;
            if (localHash == null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : state.digest.digest()) {
                    // Each digest byte becomes two lowercase hex digits, so the local hash can be
                    // compared as a string.
                    builder.append(String.format("%02x", b));
                }
                localHash = builder.toString();
                state.hex = localHash;
            }
            return !remoteHash.equals(localHash);
        } catch (Throwable thrown) {
            // JSON, database and network failures leave here unchanged rather than wrapped,
            // whatever their checked type.
            throw sneakyThrow(thrown);
        }
    }

    public static class PushAllResult {
        /**
         * Summed over both tables from the server's accepted results.
         */
        public final int accepted;
        public final int conflicted;
        /**
         * Includes changes the mapper skipped as well as rejections whose type is not a conflict
         * type.
         */
        public final int errors;
        /**
         * Number of patients matched for the default country, counted whether or not their update
         * succeeded.
         */
        public final int countryUpdated;

        public PushAllResult(int accepted, int conflicted, int errors, int countryUpdated) {
            this.accepted = accepted;
            this.conflicted = conflicted;
            this.errors = errors;
            this.countryUpdated = countryUpdated;
        }
    }

    /**
     * Push local patient changes, then visit changes, to the server.
     * When a default country is given, it is first assigned to not-yet-pushed patients without one.
     * @param defaultCountryServerId default country from a preceding pullAll() result, or 0
     * @return accepted, conflicted and error counts plus the number of patients given the default country
     */
    public PushAllResult pushAll(int defaultCountryServerId, ProgressListener listener)
            throws SyncException {
        try {
            PatientsDataSource patients = engine.patients;
            RevisionStore patientStore = engine.adapters.get("patient");
            // Patient push checkpoint for this client's peer.
            Checkpoints pushCheckpoints = engine.pushHelper.checkpoints;
            DbAdapter checkpointDb = pushCheckpoints.dbAdapter;
            String sql = StringUtil.concat("SELECT seq FROM ", pushCheckpoints.tableName,
                    " WHERE peer = ? AND table_name = ? AND direction = ?");
            Map row = checkpointDb.queryFirst(sql, new Object[]{client.peerName(), "patient", "push"});
            // The country pass starts at the patient push checkpoint, read straight from the
            // checkpoint table; with no row it starts at 0.
            int seq = row == null ? 0 : ((Number) row.get("seq")).intValue();

            // Assign the default country to not-yet-pushed patients that have none.
            int countryUpdated = 0;
            if (defaultCountryServerId != 0) {
                final int CHUNK = 1000;
                int total = patientStore.currentSequence();
                // Walks the patient changes in chunks of 1000 up to the current sequence; this
                // local seq is not saved and does not move the push checkpoint.
                while (seq < total) {
                    ArrayList batch = patientStore.getChanges(seq, CHUNK, client.peerName()).documents;
                    int updated = 0;
                    for (Object item : batch) {
                        Document doc = (Document) item;
                        // Deleted documents are skipped, so they never get a country.
                        if (Boolean.TRUE.equals(doc.get("_deleted"))) {
                            continue;
                        }
                        Patient patient = patients.getBySyncId((String) doc.get("_id"));
                        // A countryId of 0 means the patient has no country; only those get the
                        // default.
                        if (patient != null && patient.countryId == 0) {
                            long id = patient.getId();
                            try {
                                ContentValues values = new ContentValues();
                                values.put("country_id", Integer.valueOf(defaultCountryServerId));
                                SQLiteDatabase db = patients.dbHelper.getWritableDatabase();
                                // The update writes the patients table directly by local row id.
                                db.update("patients", values, "_id = ?", new String[]{String.valueOf(id)});
                            } catch (Exception e) {
                                Log.e("PatientsDataSource", "Exception on setCountryId()", e);
                            }
                            updated++;
                        }
                    }
                    // Updated patients are not written to the sync change log here, so the push
                    // below depends on the mapper reading the patients table.
                    countryUpdated += updated;
                    seq += CHUNK;
                }
            }

            MultiTypeHolder patientMapper = new MultiTypeHolder(engine.patients, (byte) 0x0F);
            RevisionStore patientMeta = engine.adapters.get("patient");
            TableSync patientTs = new TableSync("patient", patientMeta, patientMapper, null);
            RevisionStore visitMeta = engine.adapters.get("visit");
            AppResourceHelper visitMapper = new AppResourceHelper();
            visitMapper.store = new HashMap<>();
            visitMapper.scratch = engine.patients;
            visitMapper.context = engine.visits;
            TableSync visitTs = new TableSync("visit", visitMeta, visitMapper, null);

            // Patients are pushed before visits, and cancellation is checked before each table and
            // each page.
            List<TableSync> tables = Arrays.asList(patientTs, visitTs);
            int accepted = 0;
            int conflicted = 0;
            int errors = 0;
            for (TableSync ts : tables) {
                boolean cancelled = listener != null && listener.isCancelled();
                if (cancelled) break;
                // Each table gets its own session built over both tables, sharing the client and
                // checkpoints.
                SyncSession session = new SyncSession(tables, client, checkpoints);
                ProgressListenerHolder pLh = listener != null ? new ProgressListenerHolder(listener) : null;
                SyncClient sessionClient = session.client;
                String tableName = ts.tableName;
                RevisionStore store = ts.store;
                CheckpointKey key = new CheckpointKey(sessionClient.peerName(), tableName, "push");
                int count = store.currentSequence();
                Checkpoints sessionCheckpoints = session.checkpoints;
                // Resumes from this table's saved push checkpoint.
                int offset = sessionCheckpoints.getSeq(key);
                TableStats st = new TableStats(0, 0, 0, 0, 0);
                // Lowest seq not yet delivered; the checkpoint stays just below it.
                Integer resumeSeq = null;
                while (offset < count && !(pLh != null && pLh.listener.isCancelled())) {
                    int end = Math.min(offset + 200, count);
                    ArrayList outgoing = new ArrayList<>();
                    HashMap<String, Integer> seqById = new HashMap<>();
                    ArrayList page = store.getChanges(offset, end - offset, sessionClient.peerName()).documents;
                    Integer skippedSeq = null;
                    int skipped = 0;
                    for (Object item : page) {
                        Document document = (Document) item;
                        AbstractMap mapped = ts.mapper.map(document);
                        Integer docSeq = (Integer) document.get("_seq");
                        // The mapper returns null for a change it cannot send; the change counts
                        // as an error and its seq holds the checkpoint back.
                        if (mapped == null) {
                            skippedSeq = SyncSession.minSeq(skippedSeq, docSeq);
                            skipped++;
                        } else {
                            outgoing.add(mapped);
                            // Keeps each sent id's seq so a failed result can be traced back to
                            // its position in the change log.
                            seqById.put((String) mapped.get("_id"), docSeq);
                        }
                    }
                    resumeSeq = SyncSession.minSeq(resumeSeq, skippedSeq);
                    st = new TableStats(st.pulled, st.pushed, st.accepted, st.conflicted, st.errors + skipped);
                    if (!outgoing.isEmpty()) {
                        String datastoreId = store != null ? store.replicaId : "no-datastore";
                        JSONArray array = new JSONArray();
                        for (Object item : outgoing) {
                            AbstractMap change = (Document) item;
                            JSONObject object = new JSONObject();
                            for (Map.Entry entry : (Set<Map.Entry>) change.entrySet()) {
                                String field = (String) entry.getKey();
                                // The local sequence number is dropped from the payload, and null
                                // values are sent as JSON null.
                                if (!"_seq".equals(field)) {
                                    object.put(field, entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                                }
                            }
                            array.put(object);
                        }
                        JSONObject request = new JSONObject();
                        request.put("changes", array);
                        request.put("datastore_id", datastoreId);
                        // The POST to "<table>/push_changes" carries the changes plus the
                        // datastore id, and the reply is expected to list one result per change
                        // under "results".
                        String response = sessionClient.session.post(
                                tableName + "/push_changes", request.toString());
                        JSONArray results = new JSONObject(response).getJSONArray("results");
                        ArrayList<ChangeResult> changeResults = new ArrayList<>();
                        for (int r = 0; r < results.length(); r++) {
                            JSONObject result = results.getJSONObject(r);
                            String id = result.getString("_id");
                            boolean isAccepted = result.getBoolean("accepted");
                            String rejectionType = result.has("rejection_type") ? result.getString("rejection_type") : null;
                            if (result.has("detail")) {
                                result.getString("detail");
                            }
                            changeResults.add(new ChangeResult(id, rejectionType, isAccepted));
                        }
                        int acceptedCount = 0;
                        int conflictCount = 0;
                        int errorCount = 0;
                        Integer failedSeq = null;
                        for (ChangeResult result : changeResults) {
                            if (result.accepted) {
                                acceptedCount++;
                            } else if (SyncSession.CONFLICT_TYPES.contains(result.rejectionType)) {
                                conflictCount++;
                            } else {
                                errorCount++;
                                failedSeq = SyncSession.minSeq(failedSeq, seqById.get(result.id));
                            }
                        }
                        st = new TableStats(st.pulled, st.pushed + outgoing.size(), st.accepted + acceptedCount,
                                st.conflicted + conflictCount, st.errors + errorCount);
                        resumeSeq = SyncSession.minSeq(resumeSeq, failedSeq);
                    }
                    // Example: pushing seqs 1..200 where seq 137 fails saves checkpoint 136, so
                    // the next run resends from 137; with no failures it saves 200.
                    sessionCheckpoints.saveCheckpoint(key, resumeSeq != null ? resumeSeq.intValue() - 1 : end);
                    // Paging still moves past the failed change, so later changes are sent in this
                    // run even though the checkpoint stays behind.
                    offset = end;
                    if (pLh != null) {
                        pLh.listener.onProgress(offset, offset, count);
                    }
                }
                accepted += st.accepted;
                conflicted += st.conflicted;
                errors += st.errors;
            }
            return new PushAllResult(accepted, conflicted, errors, countryUpdated);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Map exceptions to short error messages. */
    public static String errorSummary(Exception e) {
        if (e instanceof SyncException) {
            SyncException se = (SyncException) e;
            // 401 and 403 get fixed messages; any other positive status is reported as an
            // unreachable server with its code, such as 500 giving "Can't contact server (HTTP
            // 500)".
            if (se.statusCode == 401) {
                return "Wrong username or password";
            } else if (se.statusCode == 403) {
                return "Server refused access — your account may not have an organization assigned (HTTP 403)";
            } else if (se.statusCode > 0) {
                return "Can't contact server (HTTP " + se.statusCode + ")";
            }
        }
        String msg = e.getMessage();
        // A message is not required: without one the exception's simple class name is used.
        if (msg == null) msg = e.getClass().getSimpleName();
        int nl = msg.indexOf('\n');
        if (nl >= 0) msg = msg.substring(0, nl);
        // Only the first line is kept and cut to 120 characters plus an ellipsis.
        if (msg.length() > 120) msg = msg.substring(0, 120) + "…";
        return msg;
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, and T is inferred as an unchecked type at the call
        // site, so checked exceptions pass undeclared; callers write throw sneakyThrow(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
