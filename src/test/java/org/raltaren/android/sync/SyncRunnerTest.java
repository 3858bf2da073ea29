/*
 * Runs pull and push against a SyncServer started in-process with port 0, using the app's helper
 * as the local store. setUp seeds the server as another device would, with two patients and one
 * visit. runner() logs in, takes the first tenant, and joins a SyncClient, a SyncEngine and a
 * Checkpoints table over the same helper. The pull test checks that valid documents are applied
 * once, that checkpoints advance, and that a repeated pull writes nothing. The push test checks
 * that local patients, a deleted patient and a visit reach the server with the revisions stored
 * locally.
 */
package org.raltaren.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.reldatasync.Checkpoints;
import org.raltaren.reldatasync.Document;
import org.raltaren.reldatasync.SyncClient;
import org.raltaren.reldatasync.SyncParser;
import org.raltaren.reldatasync.SyncSession;
import org.raltaren.syncserver.SyncServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MeasurePosition;
import unnamed.Sex;

/** Pull and push through SyncRunner, SyncEngine and MySQLiteHelper, joined as SyncActivity.runSync does. */
@RunWith(RobolectricTestRunner.class)
public class SyncRunnerTest {
    /**
     * A fresh server and helper are made for each test; tearDown closes the helper before stopping
     * the server.
     */
    private SyncServer server;
    private MySQLiteHelper helper;

    @Before
    public void setUp() throws Exception {
        server = SyncServer.start(0);
        helper = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        // Another device's patients and visits, pushed to the server first.
        SyncSession other = new SyncSession(server.baseUrl());
        // Each change carries an _id and a _rev mapping the sender's datastore_id to a sequence;
        // only p-a names a country.
        other.post("patient/push_changes", "{\"datastore_id\":\"other\",\"changes\":["
                + "{\"_id\":\"p-a\",\"_rev\":\"{\\\"other\\\":1}\",\"name\":\"Ana\",\"caregiver_name\":\"Eva\",\"sex\":\"FEMALE\","
                + "\"birth_date\":\"2023-01-02\",\"location1\":\"Tana\",\"country\":2},"
                + "{\"_id\":\"p-b\",\"_rev\":\"{\\\"other\\\":2}\",\"name\":\"Bo\",\"caregiver_name\":\"Rin\",\"sex\":\"MALE\","
                + "\"birth_date\":\"2022-05-06\",\"location1\":\"Lima\"}]}");
        // The visit points at p-a through parent_sync_id.
        other.post("visit/push_changes", "{\"datastore_id\":\"other\",\"changes\":["
                + "{\"_id\":\"v-a\",\"_rev\":\"{\\\"other\\\":3}\",\"parent_sync_id\":\"p-a\",\"visit_date\":\"2024-01-02\","
                + "\"weight\":8.5,\"height\":70,\"height_position\":\"RECUMBENT\",\"notes\":\"ok\"}]}");
    }

    @After
    public void tearDown() {
        helper.close();
        server.stop();
    }

    private SyncRunner runner(SyncEngine engine) throws Exception {
        SyncSession session = new SyncSession(server.baseUrl());
        // Only the first tenant returned by login is used.
        String tenant = SyncParser.parseTenants(session.login("nurse", "growth")).get(0);
        SyncClient client = new SyncClient(session, tenant, SyncRunner.FIELD_TYPES);
        // Checkpoints live in the sync_checkpoints table of the same database, so the tests can
        // read and clear them with plain SQL.
        return new SyncRunner(client, engine, new Checkpoints(new AndroidDbAdapter(helper), "sync_checkpoints"));
    }

    /**
     * Maps the first column to the second for each row; if a key repeats, the later row wins.
     */
    private Map<String, String> rows(String sql) {
        HashMap<String, String> rows = new HashMap<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) rows.put(c.getString(0), c.getString(1));
        }
        return rows;
    }

    @Test
    public void pullAppliesPagesOnceAndMovesCheckpoints() throws Exception {
        // A patient without caregiver and a visit without date cannot be stored, so neither is counted or recorded.
        SyncSession other = new SyncSession(server.baseUrl());
        other.post("patient/push_changes", "{\"datastore_id\":\"other\",\"changes\":[{\"_id\":\"p-c\",\"_rev\":\"{\\\"other\\\":5}\","
                + "\"name\":\"Cy\",\"sex\":\"MALE\",\"birth_date\":\"2022-05-06\",\"location1\":\"Lima\"}]}");
        other.post("visit/push_changes", "{\"datastore_id\":\"other\",\"changes\":["
                + "{\"_id\":\"v-b\",\"_rev\":\"{\\\"other\\\":4}\",\"parent_sync_id\":\"p-a\",\"visit_date\":null}]}");
        SyncEngine engine = new SyncEngine(helper);
        SyncRunner runner = runner(engine);
        SyncRunner.PullAllResult result = runner.pullAll(null);

        assertEquals(1, result.defaultCountryServerId);
        assertEquals(1, result.stats.added);
        // Countries are pulled too: server_id 3 is stored with the name Peru.
        assertEquals("Peru", rows("SELECT server_id, name FROM countries").get("3"));
        // The patient's country_id holds 2, the country value p-a was pushed with.
        assertEquals("2", rows("SELECT name, country_id FROM patients").get("Ana"));
        assertEquals("ok", rows("SELECT p.name, v.comment FROM visits v JOIN patients p ON v.patient_id = p._id").get("Ana"));
        // Pulled rows record the client's peer name as their source.
        assertEquals(runner.client.peerName(), rows("SELECT _id, _source FROM patient_sync").get("p-b"));
        Map<String, String> checkpoints = rows("SELECT table_name, seq FROM sync_checkpoints WHERE direction = 'pull'");
        assertNull(rows("SELECT _id, _rev FROM visit_sync").get("v-b"));
        assertNull(rows("SELECT _id, _rev FROM patient_sync").get("p-c"));
        // The TreeMap sorts the keys so the map prints in a fixed order, one pull checkpoint per
        // table.
        assertEquals("{country=3, patient=3, visit=2}", new java.util.TreeMap<>(checkpoints).toString());

        // The same revisions again, from the start: nothing is written and no local seq is used.
        Map<String, String> sequences = rows("SELECT datastore_name, sequence_id FROM data_sync_revisions");
        // Clearing the checkpoints makes the next pull start again from the beginning.
        helper.getWritableDatabase().delete("sync_checkpoints", null, null);
        result = runner.pullAll(null);
        assertEquals(0, result.stats.added + result.stats.edited + result.stats.deleted);
        assertEquals(sequences, rows("SELECT datastore_name, sequence_id FROM data_sync_revisions"));
        // The repeated pull moves the checkpoints to the same values as before.
        assertEquals(checkpoints, rows("SELECT table_name, seq FROM sync_checkpoints WHERE direction = 'pull'"));
        // Only two patients exist locally, because p-c was not stored.
        assertEquals(2, MySQLiteHelper.countRows(helper.getReadableDatabase(), "patients"));
    }

    @Test
    public void pushSendsLocalDocumentsAndTombstones() throws Exception {
        // The data sources are built on the test's helper, so every write shares one database.
        PatientsDataSource patients = new PatientsDataSource(helper);
        // The last argument 0 leaves the first patient without a country; the second patient gets
        // 3.
        Patient kept = patients.insertPatient("Mia", "Paris", "FEMALE", "Lou", "2023-03-04", "nurse", 0);
        Patient deleted = patients.insertPatient("Max", "Lyon", "MALE", "Tom", "2022-02-03", "nurse", 3);
        VisitDB visit = new VisitDB();
        visit.sex = Sex.FEMALE;
        visit.position = MeasurePosition.STANDING;
        visit.birthDate = Tools.parseDate("2023-03-04");
        visit.visitDate = Tools.parseDate("2024-04-05");
        visit.weight = 9.25;
        // insertVisit returns the stored visit, whose sync ID is checked against the server below.
        visit = new VisitsDataSource(helper).insertVisit(visit, (int) kept.getId());

        SyncEngine engine = new SyncEngine(helper);
        SyncRunner runner = runner(engine);
        // The patient is deleted through pushHelper so that it is pushed as a tombstone.
        engine.pushHelper.deleteLocalPatient(deleted.getId());
        SyncRunner.PullAllResult pulled = runner.pullAll(null);
        // The pull runs first and supplies the default country server ID that the push gives to
        // patients without one.
        SyncRunner.PushAllResult result = runner.pushAll(pulled.defaultCountryServerId, null);

        // Only the local patient without a country gets the default, not the pulled "Bo".
        assertEquals(1, result.countryUpdated);
        // Three documents are accepted: the kept patient, the tombstone and the visit.
        assertEquals(3, result.accepted);
        assertEquals(0, result.conflicted + result.errors);
        // After the push, neither the checksums nor the local counts disagree for either kind.
        assertFalse(runner.checksumMismatch("patient") || runner.checksumMismatch("visit"));
        assertFalse(engine.domainCountMismatch("patient") || engine.domainCountMismatch("visit"));

        Map<String, String> revs = rows("SELECT _id, _rev FROM patient_sync");
        // A second client reads the tenant's documents straight from the server, starting from
        // sequence 0.
        SyncClient reader = new SyncClient(new SyncSession(server.baseUrl()), "clinic-a");
        HashMap<String, Document> serverPatients = new HashMap<>();
        for (Document doc : reader.pullChanges("patient", 0, 200, null, "nobody").records) {
            serverPatients.put((String) doc.get("_id"), doc);
        }
        Document sent = serverPatients.get(kept.getSyncId());
        assertEquals("Lou", sent.get("name"));
        // The kept patient was sent with the default country, 1.
        assertEquals(1, sent.get("country"));
        // The server holds the same revision that the local sync table stored.
        assertEquals(revs.get(kept.getSyncId()), sent.get("_rev"));
        Document tombstone = serverPatients.get(deleted.getSyncId());
        assertEquals(Boolean.TRUE, tombstone.get("_deleted"));
        assertEquals(revs.get(deleted.getSyncId()), tombstone.get("_rev"));
        // The tombstone carries only three fields: _id, _rev and _deleted.
        assertEquals(3, tombstone.size());
        // Index 1, because the other device's visit was pushed to the server first.
        Document sentVisit = reader.pullChanges("visit", 0, 200, null, "nobody").records.get(1);
        assertEquals(visit.getSyncId(), sentVisit.get("_id"));
        assertEquals(kept.getSyncId(), sentVisit.get("parent_sync_id"));
        assertEquals("2024-04-05", sentVisit.get("visit_date"));
        assertNotNull(sentVisit.get("_rev"));
        // The push checkpoint for patients has moved past 0.
        assertTrue(Integer.parseInt(rows("SELECT table_name, seq FROM sync_checkpoints WHERE direction = 'push'").get("patient")) > 0);
    }
}
