/*
 * Each test starts a fresh local SyncServer and stops it afterwards, then drives SyncSession
 * against it. A good login returns a body that SyncParser reads as the tenant list. A refused
 * login becomes a SyncException that carries the HTTP status. A base URL without a scheme fails
 * with status 0 on both GET and POST.
 */
package org.raltaren.reldatasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.raltaren.syncserver.SyncServer;

public class SyncSessionTest {
    private SyncServer server;

    @Before
    public void setUp() throws Exception {
        server = SyncServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postSendsJsonAndReturnsTheBody() throws Exception {
        // The base URL has a trailing slash here but none at the next login, and both reach the
        // login endpoint.
        SyncSession session = new SyncSession(server.baseUrl() + "/");
        assertEquals(Collections.singletonList("clinic-a"), SyncParser.parseTenants(session.login("nurse", "growth")));
    }

    @Test
    public void failuresBecomeSyncExceptions() throws Exception {
        try {
            new SyncSession(server.baseUrl()).login("nurse", "wrong");
            fail("a refused login must throw");
        } catch (SyncException e) {
            assertEquals(401, e.statusCode);
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid credentials"));
        }
        for (boolean post : new boolean[]{false, true}) {
            try {
                SyncSession session = new SyncSession("sync.example/_api/sync");
                if (post) session.post("auth/login", "{}"); else session.get("schema/check");
                fail("a URL without a scheme must throw");
            } catch (SyncException e) {
                // The message shows the base URL with a slash added before the path, so
                // SyncSession adds the slash itself.
                assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid server URL: sync.example/_api/sync/"));
                assertEquals(0, e.statusCode);
            }
        }
    }
}
