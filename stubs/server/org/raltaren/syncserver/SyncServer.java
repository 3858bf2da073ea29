// Stand-in for the sync server the app talks to (default https://sync.example/_api/sync), which can't be had:
// the app's sync protocol (login, schema check, pull, push, checksum), in memory, seeded from seed.json.
package org.raltaren.syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncServer {

    private static final String PREFIX = "/_api/sync/";
    private static final Set<String> PULL_TABLES = Set.of("country", "organization", "patient", "visit");
    private static final Set<String> PUSH_TABLES = Set.of("patient", "visit");

    /** A document at its latest write: the change sequence it got and the datastore that pushed it (null if seeded). */
    private static final class Entry {
        final JSONObject document;
        final int seq;
        final String datastoreId;

        Entry(JSONObject document, int seq, String datastoreId) {
            this.document = document;
            this.seq = seq;
            this.datastoreId = datastoreId;
        }
    }

    private final HttpServer server;
    /** username -> {"password", "tenants"} */
    private final JSONObject users;
    private final Set<String> tenants = new TreeSet<>();
    /** table -> _id -> latest write */
    private final Map<String, Map<String, Entry>> tables = new HashMap<>();
    /** table -> highest change sequence */
    private final Map<String, Integer> sequences = new HashMap<>();

    private SyncServer(HttpServer server, JSONObject seed) throws JSONException {
        this.server = server;
        this.users = seed.getJSONObject("users");
        for (Iterator<String> names = users.keys(); names.hasNext(); ) {
            JSONArray userTenants = users.getJSONObject(names.next()).getJSONArray("tenants");
            for (int i = 0; i < userTenants.length(); i++) {
                tenants.add(userTenants.getString(i));
            }
        }
        for (String table : PULL_TABLES) {
            tables.put(table, new HashMap<>());
            sequences.put(table, 0);
        }
        JSONObject documents = seed.getJSONObject("documents");
        for (Iterator<String> names = documents.keys(); names.hasNext(); ) {
            String table = names.next();
            JSONArray list = documents.getJSONArray(table);
            for (int i = 0; i < list.length(); i++) {
                write(table, list.getJSONObject(i), null);
            }
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port), seeded afresh from seed.json. */
    public static SyncServer start(int port) throws IOException {
        JSONObject seed;
        try (InputStream in = SyncServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        SyncServer sync;
        try {
            sync = new SyncServer(http, seed);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // No executor: exchanges are handled one at a time on the server's own thread.
        http.createContext(PREFIX, sync::handle);
        http.start();
        return sync;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_api/sync";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SyncServer sync = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Sync server stand-in listening at " + sync.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        int status = 200;
        Object answer;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject request = post ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
            if (post && path.length == 2 && path[0].equals("auth") && path[1].equals("login")) {
                JSONObject user = users.optJSONObject(request.optString("username"));
                if (user != null && user.getString("password").equals(request.optString("password"))) {
                    answer = new JSONObject().put("tenants", user.getJSONArray("tenants"));
                } else {
                    status = 401;
                    answer = "Invalid credentials";
                }
            } else if (!post && path.length == 2 && path[0].equals("schema") && path[1].equals("check")) {
                answer = new JSONObject().put("compatible", "1".equals(query.get("client_version")));
            } else if (!post && path.length == 3 && path[2].equals("pull_changes") && tenants.contains(path[0]) && PULL_TABLES.contains(path[1])) {
                answer = pull(path[1], query);
            } else if (post && path.length == 2 && path[1].equals("push_changes") && PUSH_TABLES.contains(path[0])) {
                answer = push(path[0], request);
            } else if (!post && path.length == 2 && path[1].equals("checksum") && PUSH_TABLES.contains(path[0])) {
                answer = checksum(path[0]);
            } else {
                status = 404;
                answer = "Not found";
            }
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The documents with since < seq <= since + limit, by seq, without those last pushed by exclude_datastore_id. */
    private JSONObject pull(String table, Map<String, String> query) throws JSONException {
        int since = Integer.parseInt(query.getOrDefault("since", "0"));
        long until = query.containsKey("limit") ? (long) since + Integer.parseInt(query.get("limit")) : Long.MAX_VALUE;
        String exclude = query.get("exclude_datastore_id");
        List<Entry> page = new ArrayList<>();
        for (Entry entry : tables.get(table).values()) {
            if (entry.seq > since && entry.seq <= until && !(exclude != null && exclude.equals(entry.datastoreId))) {
                page.add(entry);
            }
        }
        page.sort(Comparator.comparingInt(entry -> entry.seq));
        JSONArray changes = new JSONArray();
        for (Entry entry : page) {
            changes.put(entry.document);
        }
        return new JSONObject().put("snapshot", sequences.get(table)).put("changes", changes);
    }

    /** Stores each pushed document whose _rev wins over the stored one; an equal _rev is accepted as it stands. */
    private JSONObject push(String table, JSONObject request) throws JSONException {
        JSONArray changes = request.getJSONArray("changes");
        String datastoreId = request.getString("datastore_id");
        JSONArray results = new JSONArray();
        for (int i = 0; i < changes.length(); i++) {
            JSONObject document = changes.getJSONObject(i);
            String id = document.getString("_id");
            Entry stored = tables.get(table).get(id);
            int cmp = stored == null ? 1 : compare(document.optString("_rev"), stored.document.optString("_rev"));
            if (cmp > 0) {
                write(table, document, datastoreId);
            }
            JSONObject result = new JSONObject().put("_id", id).put("accepted", cmp >= 0);
            if (cmp < 0) {
                result.put("rejection_type", "conflict");
            }
            results.put(result);
        }
        return new JSONObject().put("results", results);
    }

    /** SHA-256 over "_id TAB _rev" of the live documents ordered by _id (UTF-8 bytes), joined by "\n", as the client's ChecksumState. */
    private JSONObject checksum(String table) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Entry entry : tables.get(table).values()) {
            if (!entry.document.optBoolean("_deleted")) {
                ids.add(entry.document.getString("_id"));
            }
        }
        ids.sort(Comparator.comparing((String id) -> id.getBytes(StandardCharsets.UTF_8), Arrays::compareUnsigned));
        List<String> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(id + "\t" + tables.get(table).get(id).document.optString("_rev"));
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(String.join("\n", rows).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("checksum", HexFormat.of().formatHex(hash));
    }

    private void write(String table, JSONObject document, String datastoreId) throws JSONException {
        int seq = sequences.merge(table, 1, Integer::sum);
        if (table.equals("country")) {
            // The client applies a country only when its _seq grew.
            document.put("_seq", seq);
        }
        tables.get(table).put(document.getString("_id"), new Entry(document, seq, datastoreId));
    }

    /**
     * RevisionStore.evaluateWrite's order of two _rev strings (JSON objects of datastore id -> counter, a missing key
     * counting as 0): 0 equal, 1 when incoming is >= on every key, -1 when stored is; concurrent ones by their highest
     * counter, then by their canonical string.
     */
    private static int compare(String incoming, String stored) throws JSONException {
        TreeMap<String, Integer> in = levels(incoming);
        TreeMap<String, Integer> old = levels(stored);
        Set<String> keys = new TreeSet<>(in.keySet());
        keys.addAll(old.keySet());
        boolean inAtLeast = true;
        boolean oldAtLeast = true;
        for (String key : keys) {
            int inLevel = in.getOrDefault(key, 0);
            int oldLevel = old.getOrDefault(key, 0);
            inAtLeast &= inLevel >= oldLevel;
            oldAtLeast &= oldLevel >= inLevel;
        }
        if (inAtLeast || oldAtLeast) {
            return inAtLeast && oldAtLeast ? 0 : inAtLeast ? 1 : -1;
        }
        int maxIn = in.values().stream().reduce(0, Math::max);
        int maxOld = old.values().stream().reduce(0, Math::max);
        if (maxIn != maxOld) {
            return Integer.compare(maxIn, maxOld);
        }
        return Integer.signum(canonical(in).compareTo(canonical(old)));
    }

    private static TreeMap<String, Integer> levels(String rev) throws JSONException {
        JSONObject json = new JSONObject(rev.isEmpty() ? "{}" : rev);
        TreeMap<String, Integer> levels = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            levels.put(key, json.getInt(key));
        }
        return levels;
    }

    /** LevelMap.toString: keys sorted, no spaces, e.g. {"3f2a":12}. */
    private static String canonical(TreeMap<String, Integer> levels) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Integer> level : levels.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(level.getKey()).append("\":").append(level.getValue());
        }
        return sb.append('}').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
