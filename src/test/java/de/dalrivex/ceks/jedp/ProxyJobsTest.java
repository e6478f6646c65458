/*
 * Tests the proxy session API against one StandinServer that is started before the tests on a free
 * port and closed after them. connect() opens a fresh EDPProxySession to that port. The first test
 * logs in, opens named connection c1 with an open query, drops the socket, then reconnects to find
 * c1 inactive, resumes it and closes it. active() polls the listing because the server notices a
 * dropped socket only a moment later. The second test runs the proxy Test main program with
 * System.out captured and then checks that no named connection is left.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.proxy.EDPProxyConnectionHandle;
import de.dalrivex.ceks.jedp.internal.proxy.EDPProxySession;
import de.dalrivex.ceks.jedp.internal.proxy.EDPProxySessionFactory;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionInternal;
import edpstandin.StandinServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Proxy sessions through the stand-in server in proxy mode. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class ProxyJobsTest {

    /**
     * Shared by both tests for the life of the class, so a named connection one test leaves open
     * would still be listed in the other.
     */
    private static StandinServer proxyServer;

    @BeforeAll
    static void startProxy() throws IOException {
        // Port 0 lets the operating system choose a free port, which the tests read back through
        // getPort().
        proxyServer = StandinServer.start(0, true, StandinServer.DEFAULT_DATA);
    }

    @AfterAll
    static void stopProxy() throws IOException {
        proxyServer.close();
    }

    private static EDPProxySession connect() throws EDPException {
        EDPProxySession proxy = new EDPProxySessionFactory().createSession();
        // The port is known only at run time, so the connection string is built from it on each
        // call.
        proxy.connect(EDPConnectionProperties.fromConnectionString("edp://localhost:" + proxyServer.getPort()));
        return proxy;
    }

    /** Whether the listed connection id is active; a dropped socket is seen by the server a moment later. */
    private static boolean active(EDPProxySession proxy, String id, boolean awaited) throws Exception {
        // Five second deadline; once it passes, the loop returns whatever state is listed, so the
        // caller's assertion fails instead of waiting on.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (true) {
            for (EDPProxyConnectionHandle h : proxy.listAll()) {
                // Returns as soon as the listed state equals awaited, or after the deadline with
                // the current state; for example, polling for false right after a disconnect may
                // see c1 still active for a few rounds.
                if (h.getId().equals(id) && (h.isActive() == awaited || System.nanoTime() > end)) {
                    return h.isActive();
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    void namedConnectionOutlivesItsSocket() throws Exception {
        EDPProxySession proxy = connect();
        // The wrong proxy password must be refused, and the same session must still accept the
        // right one afterwards.
        assertThrows(EDPException.class, () -> proxy.login("wrong"));
        proxy.login("proxysecret");
        proxy.newConnection("c1", "u1", "demo");
        EDPSession session = proxy.getSession();
        session.loginUser(new DefaultEDPCredentialsProvider("admin", "secret"));
        // A pinned query tagged "kept" is started and read once, so it is open on the server when
        // the socket drops.
        EDPQuery kept = session.createQuery(true, "kept");
        kept.startQuery("0:1", "", "such");
        assertTrue(kept.getNextRecord());
        // Only the socket goes; c1 is not closed, so the server keeps the named connection.
        proxy.disconnect();

        EDPProxySession again = connect();
        // Waits until the server has marked c1 inactive, then checks that the listing is filtered
        // by the user given to newConnection.
        assertFalse(active(again, "c1", false));
        assertEquals("c1", again.list("u1").get(0).getId());
        assertTrue(again.list("nobody").isEmpty());
        // resume reattaches c1; the pinned "kept" query survives the disconnect, and the session
        // still runs new queries.
        again.resume("c1");
        assertTrue(active(again, "c1", true));
        assertEquals("kept", ((EDPSessionInternal) again.getSession()).getActiveQueries().iterator().next().getTag());
        EDPQuery query = again.getSession().createQuery();
        query.startQuery("0:1", "", "such");
        assertTrue(query.getNextRecord());

        // closeConnection removes c1 entirely, so resuming it then fails in the same way as
        // resuming an id that never existed.
        again.closeConnection("c1");
        assertTrue(again.listAll().isEmpty());
        assertThrows(EDPException.class, () -> again.resume("c1"));
        assertThrows(EDPException.class, () -> again.resume("unknown"));
        again.disconnect();
    }

    @Test
    void loadTestRunsToItsEnd() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The Test main program reads its connection string from this system property; it is
        // cleared in the finally block.
        System.setProperty("de.dalrivex.ceks.jedp.proxy.Test.connection", "edp://localhost:" + proxyServer.getPort());
        // System.out is captured and restored in finally, so a failing main cannot leave it
        // redirected for later tests.
        System.setOut(new PrintStream(out, true));
        try {
            de.dalrivex.ceks.jedp.internal.proxy.Test.main(new String[0]);
        } finally {
            System.setOut(stdout);
            System.clearProperty("de.dalrivex.ceks.jedp.proxy.Test.connection");
        }
        // trim() drops the trailing line break, so the output must end with a "[]" line followed
        // by a "fertig" line.
        assertTrue(out.toString().trim().endsWith("[]" + System.lineSeparator() + "fertig"));
        EDPProxySession proxy = connect();
        assertTrue(proxy.listAll().isEmpty(), "END ends the named connections");
        proxy.disconnect();
    }
}
