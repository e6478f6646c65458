package de.dalrivex.ceks.jedp;

import edpstandin.StandinServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in EDP server (stubs/edpstandin) in-process on a free port of 127.0.0.1 for the
 * tests of one class, with its own copy of the data file, and begins sessions on it.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
public abstract class StandinTestBase {

    protected static StandinServer server;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the server pick a free port; beginSession reads the chosen one back through
        // getPort.
        server = StandinServer.start(0);
    }

    @AfterAll
    static void stopServer() throws IOException {
        server.close();
    }

    /** A session begun on the stand-in with the mandant demo and the password secret. */
    protected static EDPSession beginSession() throws CantBeginSessionException {
        EDPSession session = EDPFactory.createEDPSession();
        session.beginSession("localhost", server.getPort(), "demo", "secret", "test");
        return session;
    }
}
