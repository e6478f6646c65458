/*
 * Tests EDPSession from EDPFactory.createEDPSession() against the test server of StandinTestBase:
 * beginning and ending sessions over TCP, caller streams or a local program, login failures,
 * factory hooks, settings and options, transactions, locks, shell commands, cloning, listeners and
 * loggers. Most tests begin a session through the base class and end it in finally. Tests that
 * change shared state (the server greeting, EDPFactoryTools hooks, system properties, System.out
 * and System.err) restore it in finally so later tests see the defaults. routedLines loads the
 * library in a new class loader so that the system logger property is read again for each value.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.session.DefaultEDPDataConnectionFactoryProvider;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnectionFactory;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnectionFactoryProvider;
import de.dalrivex.ceks.jedp.internal.session.EDPFactoryTools;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionInternal;
import de.dalrivex.ceks.jedp.log.AbstractEDPLogger;
import de.dalrivex.ceks.jedp.log.EDPLoggerEvent;
import de.dalrivex.ceks.jedp.log.JavaLoggingEDPLogger;
import de.dalrivex.ceks.jedp.progress.EDPProgressMode;
import de.dalrivex.ceks.jedp.session.EDPConnectionStateListener.ConnectionState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.*;

/** The session jobs through EDPFactory.createEDPSession() against the stand-in. */
class SessionJobsTest extends StandinTestBase {

    @Test
    void beginsAndEndsSessionsOverTcp() throws Exception {
        // server comes from StandinTestBase; its port is fixed only at run time.
        int port = server.getPort();
        EDPSession s = EDPFactory.createEDPSession();
        // The arguments are host, port, mandant, password and application name, and the same
        // values serve most tests.
        s.beginSession("localhost", port, "demo", "secret", "jobs");
        assertTrue(s.isConnected());
        assertTrue(s.isRemoteSession());
        s.endSession();
        assertFalse(s.isConnected());
        // A session ended normally reports server exit code 0.
        assertEquals(Integer.valueOf(0), s.getServerExitCode());

        s.beginSessionUser("localhost", port, "demo", "admin", "secret", "jobs");
        assertEquals("admin", s.getSessionState(EDPSessionState.USERNAME));
        s.endSession();
        s.beginSessionWebUser("localhost", port, "demo", "webuser", "webpw", "jobs");
        assertEquals("webuser", s.getWebUser());
        s.endSession();

        // The same properties are combined with three kinds of credentials provider; each begins a
        // session whose APPNAME is the "props" name from the properties.
        EDPConnectionProperties props = new EDPConnectionProperties("localhost", port, "demo", "props");
        for (EDPCredentialsProvider p : Arrays.asList(new DefaultEDPCredentialsProvider("secret"),
                new WebLoginCredentialsProvider("webuser", "webpw", "shop"),
                new OAuth2CredentialsProvider().setAccessToken("token123"))) {
            s.beginSession(props, p);
            assertEquals("props", s.getSessionState(EDPSessionState.APPNAME));
            s.endSession();
        }

        // connect and login can also run as separate steps; loginUser and loginWebUser then change
        // who is logged in on the open session.
        s.connect(props);
        s.login(null, new DefaultEDPCredentialsProvider("admin", "secret"));
        assertEquals("admin", s.getSessionState(EDPSessionState.USERNAME));
        s.loginUser(new DefaultEDPCredentialsProvider("secret"));
        s.loginWebUser("webuser", "webpw");
        assertTrue(s.isWebUserSession());
        assertEquals("webuser", s.getWebUser());
        s.endSession();
    }

    @Test
    void refusesWrongPasswordAndUnknownMandant() {
        EDPSession s = EDPFactory.createEDPSession();
        // A wrong password gives CantLoginException and leaves the session unconnected.
        assertThrows(CantLoginException.class,
                () -> s.beginSession("localhost", server.getPort(), "demo", "wrong", "jobs"));
        assertFalse(s.isConnected());
        // An unknown mandant fails with CantBeginSessionException but not with its
        // CantLoginException subtype, so callers can tell the two failures apart.
        CantBeginSessionException e = assertThrows(CantBeginSessionException.class,
                () -> s.beginSession("localhost", server.getPort(), "nosuchmandant", "secret", "jobs"));
        assertFalse(e instanceof CantLoginException);
        assertFalse(s.isConnected());
    }

    /** A greeting other than VERSION asks for the mandant in LGN instead of CHM. */
    @Test
    void sendsTheMandantInTheLoginWhenTheGreetingAsksForIt() throws Exception {
        // The greeting is a field of the shared server, so it is set back to VERSION in finally.
        server.greeting = "LOGIN";
        try {
            EDPSession s = beginSession();
            assertEquals("demo", s.getMandantName());
            s.endSession();
        } finally {
            server.greeting = "VERSION";
        }
    }

    @Test
    void factoryHandsSessionsToTheGovernorAndProvider() throws Exception {
        List<EDPSession> governed = new ArrayList<>();
        List<EDPDataConnectionFactoryProvider> asked = new ArrayList<>();
        // The governor receives every session the factory creates, and the provider's getInstance
        // is asked for the connection factory; both are static hooks and are reset to null in
        // finally.
        EDPFactoryTools.setEdpSessionGovernor(governed::add);
        EDPFactoryTools.setConnectionFactoryProvider(new EDPDataConnectionFactoryProvider() {
            @Override
            public boolean enabled() {
                return true;
            }

            @Override
            public EDPDataConnectionFactory getInstance() {
                asked.add(this);
                // Delegates to the default factory so that the session still connects normally.
                return new DefaultEDPDataConnectionFactoryProvider().getInstance();
            }
        });
        try {
            EDPSession s = beginSession();
            assertEquals(Arrays.asList(s), governed);
            // One session means one call to getInstance.
            assertEquals(1, asked.size());
            s.endSession();
        } finally {
            EDPFactoryTools.setEdpSessionGovernor(null);
            EDPFactoryTools.setConnectionFactoryProvider(null);
        }
    }

    @Test
    void beginsSessionOverCallerStreams() throws Exception {
        try (Socket socket = new Socket("localhost", server.getPort())) {
            EDPSession s = EDPFactory.createEDPSession();
            // The session runs over streams the caller owns; the socket is closed by the try block
            // after endSession.
            s.beginSession(socket.getOutputStream(), socket.getInputStream(), "demo", "secret", "jobs");
            assertEquals("demo", s.getMandantName());
            // A session over caller streams refuses to be cloned.
            assertThrows(CloneNotSupportedException.class, s::clone);
            s.endSession();
            assertFalse(s.isConnected());
        }
    }

    /** stubs/epi runs the stand-in from target/classes, or from the folder in STANDIN_CLASSES. */
    @Test
    void beginsLocalSessions() throws Exception {
        String key = "de.dalrivex.ceks.jedp.epiprog";
        String old = System.getProperty(key);
        // The program path points to stubs/epi; the previous value is restored, or the property
        // cleared if it had none.
        System.setProperty(key, "stubs/epi");
        try {
            EDPSession s = EDPFactory.createEDPSession();
            // beginSessionLocal starts the local program instead of opening a TCP connection.
            assertNotNull(s.beginSessionLocal("demo", "secret", "jobs"));
            assertTrue(s.isLocalSession());
            assertFalse(s.isRemoteSession());
            assertEquals("3.47", s.getEDPVersion());
            s.endSession();
            assertEquals(Integer.valueOf(0), s.getServerExitCode());
            s.beginSessionLocalWebUser("demo", "webuser", "webpw", "jobs");
            assertEquals("webuser", s.getWebUser());
            s.endSession();
        } finally {
            if (old == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, old);
            }
        }
    }

    @Test
    void readsAndChangesSettings() throws Exception {
        EDPSession s = beginSession();
        try {
            assertEquals("3.47", s.getEDPVersion());
            assertEquals("demo", s.getMandantName());
            assertEquals("1", s.getOperatorCode());
            // Each setter below is read back through its getter.
            s.setDateMode(EDPSession.DATEMODE_ISO);
            s.setBoolMode(EDPSession.BOOLMODE_NUM);
            s.setEnumMode(EDPSession.ENUMMODE_CODE);
            s.setVerwMode(EDPSession.VERWMODE_REF);
            s.setDecimalPoint(EDPSession.DECPOINT_COMMA);
            s.setLineBreak(EDPSession.LINEBREAK_CRLF);
            s.setFTMode(new EDPFTextMode(EDPFTextMode.FTMODE_TEXT, 80));
            s.setLockBehavior(EDPLockBehavior.LOCKBEHAVIOR_NOWAIT);
            s.setVariableLanguage(EDPVariableLanguage.ENGLISH);
            s.setProgressMode(EDPProgressMode.STANDARD);
            s.enableNotes(false);
            s.enableTextMessages(false);
            assertEquals(EDPSession.DATEMODE_ISO, s.getDateMode());
            assertEquals(EDPSession.BOOLMODE_NUM, s.getBoolMode());
            assertEquals(EDPSession.ENUMMODE_CODE, s.getEnumMode());
            assertEquals(EDPSession.VERWMODE_REF, s.getVerwMode());
            // The number mode was not set and keeps its default, NUMMODE_EKS.
            assertEquals(EDPSession.NUMMODE_EKS, s.getNumberMode());
            assertEquals(EDPSession.DECPOINT_COMMA, s.getDecimalPoint());
            assertEquals(EDPSession.LINEBREAK_CRLF, s.getLineBreak());
            assertEquals(80, s.getFTMode().getLen());
            assertEquals(EDPLockBehavior.NOWAIT, s.getLockBehavior().getBehavior());
            assertEquals(EDPVariableLanguage.ENGLISH, s.getVariableLanguage());
            assertEquals(EDPProgressMode.NotificationMode.STANDARD, s.getProgressMode().getNotificationMode());
            assertFalse(s.notesEnabled());
            assertFalse(s.textMessagesEnabled());

            // getSessionOptions takes a snapshot; resetSessionOptions goes back to defaults
            // (DATEMODE_EKS, notes on), and setSessionOptions restores the snapshot.
            EDPSessionOptions saved = s.getSessionOptions();
            s.resetSessionOptions();
            assertEquals(EDPSession.DATEMODE_EKS, s.getDateMode());
            assertTrue(s.notesEnabled());
            s.setSessionOptions(saved);
            assertEquals(EDPSession.DATEMODE_ISO, s.getDateMode());
            assertEquals(EDPSession.DECPOINT_COMMA, s.getDecimalPoint());
            assertFalse(s.notesEnabled());

            // Options can be set by enum or by name; getSessionOption returns the server's text,
            // such as BATCH.
            s.setSessionOption(EDPSessionOption.UPDATEMODE, EDPSession.UPDATE_MODE_BATCH);
            assertEquals("BATCH", s.getSessionOption(EDPSessionOption.UPDATEMODE));
            s.setSessionOption("LONGLOCKMSG", "true");
            assertTrue(s.longLockMessagesEnabled());
            // The map methods fetch several options or states in one call, keyed by the enum that
            // was asked for.
            Map<EDPSessionOption, String> options = s.getSessionOptionMap(EDPSessionOption.DATEMODE, EDPSessionOption.LINEBREAK);
            assertEquals("ISO", options.get(EDPSessionOption.DATEMODE));
            assertEquals("CRLF", options.get(EDPSessionOption.LINEBREAK));
            Map<EDPSessionState, String> states = s.getSessionStateMap(EDPSessionState.EDPVERSION, EDPSessionState.MANDANT);
            assertEquals("3.47", states.get(EDPSessionState.EDPVERSION));
            assertEquals("demo", states.get(EDPSessionState.MANDANT));
            // LONGLOCKMSG was set as "true" but is reported as "1".
            assertEquals("1", s.getAllSessionOptions().get("LONGLOCKMSG"));

            // Only flag 7 is set; flag 8 stays false.
            s.setFlag(7, true);
            assertTrue(s.isFlagSet(7));
            assertFalse(s.isFlagSet(8));
            // The date follows the ISO mode restored above, yyyy-mm-dd; DATEMODE_SORT gives eight
            // digits.
            assertTrue(s.getDate().matches("\\d{4}-\\d\\d-\\d\\d"));
            assertTrue(s.getDate(EDPSession.DATEMODE_SORT).matches("\\d{8}"));
        } finally {
            s.endSession();
        }
    }

    @Test
    void refusesValuesThatTheOptionDoesNotAllow() throws Exception {
        EDPSession s = beginSession();
        try {
            // An unknown update mode fails with InvalidSettingValueException; a value the option
            // does not allow and a read-only state fail with CantChangeSettingError; the values
            // themselves stay unchanged.
            assertThrows(InvalidSettingValueException.class, () -> s.setUpdateMode("FAST"));
            assertThrows(CantChangeSettingError.class, () -> s.setSessionOption(EDPSessionOption.DATEMODE, "LUNAR"));
            assertThrows(CantChangeSettingError.class, () -> s.setSessionOption("EDPVERSION", "9.99"));
            assertEquals("STANDARD", s.getUpdateMode());
            assertEquals("3.47", s.getEDPVersion());
        } finally {
            s.endSession();
        }
    }

    @Test
    void runsTransactions() throws Exception {
        EDPSession s = beginSession();
        try {
            // A transaction can be committed once begun; starting a second one inside the first
            // throws, and committing after an abort throws because none is open.
            s.startTransaction();
            s.commitTransaction();
            s.startTransaction();
            assertThrows(TransactionException.class, s::startTransaction);
            s.abortTransaction();
            assertThrows(TransactionException.class, s::commitTransaction);
        } finally {
            s.endSession();
        }
    }

    @Test
    void locksAcrossSessions() throws Exception {
        // Two sessions on the same server, so a lock held by a blocks b.
        EDPSession a = beginSession();
        EDPSession b = beginSession();
        try {
            a.setAppLock("jobs");
            // With NOWAIT, b gets LockException at once instead of waiting for a to release.
            assertThrows(LockException.class, () -> b.setAppLock("jobs", EDPLockBehavior.LOCKBEHAVIOR_NOWAIT));
            a.releaseAppLock("jobs");
            b.setAppLock("jobs", EDPLockBehavior.LOCKBEHAVIOR_NOWAIT);
            b.releaseAppLock("jobs");

            a.setStringLock("jobs");
            // String locks follow the same rule as application locks.
            assertThrows(LockException.class, () -> b.setStringLock("jobs", "EXCLUSIVE", EDPLockBehavior.LOCKBEHAVIOR_NOWAIT));
            a.releaseStringLock("jobs");
            b.setStringLock("jobs", "EXCLUSIVE", EDPLockBehavior.LOCKBEHAVIOR_NOWAIT);
        } finally {
            a.endSession();
            b.endSession();
        }
    }

    @Test
    void executesShellCommands() throws Exception {
        EDPSession s = beginSession();
        try {
            // executeShell returns the command's exit status; the test -f path is relative to the
            // server's working directory.
            assertEquals(0, s.executeShell("test -f stubs/standin.data"));
            assertEquals(3, s.executeShell("exit 3"));
        } finally {
            s.endSession();
        }
    }

    @Test
    void clonesSessions() throws Exception {
        EDPSession s = beginSession();
        try {
            // These settings must carry over to the clone, which is connected and is ended on its
            // own.
            s.setDateMode(EDPSession.DATEMODE_ISO);
            s.setEKSLanguage("en");
            s.setProgressMode(new EDPProgressMode("STANDARD:2"));
            EDPSession copy = (EDPSession) s.clone();
            assertTrue(copy.isConnected());
            assertEquals(EDPSession.DATEMODE_ISO, copy.getDateMode());
            assertEquals("en", copy.getEKSLanguage());
            assertEquals("STANDARD:2", copy.getProgressMode().toString());
            copy.endSession();

            // The one-time password begins one other session, and a second login with it fails
            // with CantLoginException.
            String once = s.getOneTimePWD();
            EDPSession other = EDPFactory.createEDPSession();
            other.beginSession("localhost", server.getPort(), "demo", once, "jobs");
            other.endSession();
            assertThrows(CantLoginException.class,
                    () -> other.beginSession("localhost", server.getPort(), "demo", once, "jobs"));

            // cloneWebUser gives a new session logged in as the web user.
            EDPSession web = s.cloneWebUser("webuser", "webpw");
            assertEquals("webuser", web.getWebUser());
            web.endSession();
        } finally {
            s.endSession();
        }
    }

    @Test
    void listenersAndLoggersFollowTheSession(@TempDir Path dir) throws Exception {
        EDPSession s = EDPFactory.createEDPSession();
        // The listener is added before beginSession so that CONNECTED is recorded; the latch lets
        // the test wait for DISCONNECTED before it checks the list.
        List<ConnectionState> states = new CopyOnWriteArrayList<>();
        CountDownLatch disconnected = new CountDownLatch(1);
        s.addConnectionStateListener((state, session) -> {
            states.add(state);
            if (state == ConnectionState.DISCONNECTED) {
                disconnected.countDown();
            }
        });
        s.beginSession("localhost", server.getPort(), "demo", "secret", "jobs");

        StringWriter writer = new StringWriter();
        // Only traffic between loggingOn and loggingOff reaches the writer, so the EDPVERSION
        // query after loggingOff must not appear.
        s.loggingOn(writer);
        s.getMandantName();
        s.loggingOff();
        s.getEDPVersion();
        assertTrue(writer.toString().contains("send: SHO|1|MANDANT|"), writer.toString());
        assertTrue(writer.toString().contains("recv: D|1|MANDANT|demo|"), writer.toString());
        assertFalse(writer.toString().contains("EDPVERSION"));

        File file = dir.resolve("edp.log").toFile();
        // loggingOn with a path returns true when the log file could be opened; the file is read
        // back as UTF-8.
        assertTrue(s.loggingOn(file.getPath()));
        s.getMandantName();
        s.loggingOff();
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("recv: D|1|MANDANT|demo|"));

        List<EDPLoggerEvent> events = new CopyOnWriteArrayList<>();
        // A custom logger receives each event; here it is still on when the session ends.
        s.loggingOn(new AbstractEDPLogger() {
            @Override
            public void log(EDPLoggerEvent event) {
                events.add(event);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        s.endSession();
        assertTrue(disconnected.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED), states);
        // The END request is sent, the reply also starts with END|1|, and a DISCONNECT event
        // follows.
        assertEquals(EDPLoggerEvent.Type.SEND, events.get(0).getEventType());
        assertEquals("END|1|", events.get(0).getText());
        assertTrue(events.get(1).getText().startsWith("END|1|"));
        assertEquals(EDPLoggerEvent.Type.DISCONNECT, events.get(2).getEventType());
    }

    /**
     * The library reads de.dalrivex.ceks.jedp.systemLogger once, when its log configuration class
     * loads; so each value is tried with the library loaded afresh in a class loader of its own.
     */
    @Test
    void systemLoggerPropertyRoutesTheLines() throws Exception {
        // Each result holds System.out, System.err and java.util.logging text in that order; the
        // sent line must appear in exactly the one that matches the property value.
        String[] sysout = routedLines("sysout");
        String[] syserr = routedLines("syserr");
        String[] jul = routedLines("java");
        String sent = "send: SHO|1|EDPVERSION|";
        assertTrue(sysout[0].contains(sent) && !sysout[1].contains(sent) && !sysout[2].contains(sent));
        assertTrue(!syserr[0].contains(sent) && syserr[1].contains(sent) && !syserr[2].contains(sent));
        assertTrue(!jul[0].contains(sent) && !jul[1].contains(sent) && jul[2].contains(sent));
        // The java.util.logging route also carries received lines.
        assertTrue(jul[2].contains("recv: END|1|"));
    }

    /** Begins and ends a session with the system logger property set; returns System.out, System.err and java.util.logging text. */
    private static String[] routedLines(String logger) throws Exception {
        String key = "de.dalrivex.ceks.jedp.systemLogger";
        List<URL> urls = new ArrayList<>();
        // The test's own class path is reused so that the new loader finds the same library
        // classes.
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        StringBuffer logged = new StringBuffer();
        // Collects the messages logged under the library's logger name; StringBuffer is used
        // because publish may run on another thread.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.append(record.getMessage()).append('\n');
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The logger is looked up by name, so the library loaded in the new loader logs to this
        // same Logger instance.
        Logger jul = Logger.getLogger(JavaLoggingEDPLogger.class.getName());
        boolean parentHandlers = jul.getUseParentHandlers();
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        jul.addHandler(handler);
        // Parent handlers are switched off so the lines don't reach the console, and the previous
        // setting is restored in finally.
        jul.setUseParentHandlers(false);
        System.setProperty(key, logger);
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        // The parent is the system loader's parent, so the library classes are not taken from the
        // application loader and are loaded afresh, reading the property again.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent())) {
            // Reflection is needed because classes from the new loader are different types from
            // those this test was compiled against.
            Class<?> api = loader.loadClass(EDPSession.class.getName());
            Object s = loader.loadClass(EDPFactory.class.getName()).getMethod("createEDPSession").invoke(null);
            api.getMethod("beginSession", String.class, int.class, String.class, String.class, String.class)
                    .invoke(s, "localhost", server.getPort(), "demo", "secret", "jobs");
            api.getMethod("endSession").invoke(s);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
            System.clearProperty(key);
            jul.removeHandler(handler);
            jul.setUseParentHandlers(parentHandlers);
        }
        // The streams were written as UTF-8 and are decoded the same way.
        return new String[] { out.toString("UTF-8"), err.toString("UTF-8"), logged.toString() };
    }

    /** The lists come from the session's internal view (EDPSessionInternal), as the proxy uses them. */
    @Test
    void pinsAndListsServerActions() throws Exception {
        // The cast gives the internal view of the session, with its lists of active actions.
        EDPSessionInternal s = (EDPSessionInternal) beginSession();
        try {
            EDPQuery query = s.createQuery(true, "q-tag");
            // A pinned query is listed as soon as it is created, before any command runs.
            assertEquals(1, s.getActiveQueries().size(), "a pinned query is listed as a query before its first command");
            query.getTableNames();
            EDPEditor editor = s.createEditor(true, "e-tag");
            Collection<EDPEditor> editors = s.getActiveEditors();
            assertEquals(1, editors.size());
            assertSame(editor, editors.iterator().next());
            Collection<EDPQuery> queries = s.getActiveQueries();
            assertEquals(1, queries.size());
            assertEquals("q-tag", queries.iterator().next().getTag());
            // One query and one editor make two active actions, and releasing both empties the
            // list.
            assertEquals(2, s.getActiveActions().size());
            query.release();
            editor.release();
            assertTrue(s.getActiveActions().isEmpty());
        } finally {
            s.endSession();
        }
    }
}
