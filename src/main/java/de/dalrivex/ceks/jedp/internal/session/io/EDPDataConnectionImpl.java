/*
 * Runs an EDP session over an EDPConnection using two background tasks on the supplied executor. A
 * writer drains a queue of command futures to the transport, and a reader parses each incoming
 * line into a response record and hands it to the listener. connect0 opens the transport and
 * starts both tasks, and disconnect0 stops them and waits for them to end. Both paths, and the
 * tasks' own cleanup, synchronize on connectDisconnectLock. When the reader stops for any reason
 * it also closes the transport, stops the writer and signals end of input, and errors from either
 * task go through handleException.
 */
package de.dalrivex.ceks.jedp.internal.session.io;

import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.internal.InternalLog;
import de.dalrivex.ceks.jedp.internal.protocol.EDPResponseRecordParser;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPResponseCommands;
import de.dalrivex.ceks.jedp.internal.protocol.TidManager;
import de.dalrivex.ceks.jedp.internal.session.AbstractEDPDataConnection;
import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPDataListener;
import de.dalrivex.ceks.jedp.internal.session.EDPLogConfiguration;
import de.dalrivex.ceks.jedp.log.EDPLoggerEvent;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class EDPDataConnectionImpl extends AbstractEDPDataConnection {

    private final TidManager tidManager;
    private final EDPLogConfiguration logConfig;
    private final EDPConnection connection;
    /**
     * Guards the connected flag and the runnable and future fields. Both tasks also take this lock
     * when they finish.
     */
    private final Object connectDisconnectLock = new Object();

    private WriterRunnable writerRunnable;
    private ReaderRunnable readerRunnable;

    /**
     * Identity marker placed at the head of the send queue to make the writer loop exit.
     */
    private static final Object SEND_QUEUE_POISON_PILL = new Object();

    /**
     * Set only after both tasks are submitted, and cleared by disconnect0. It is not cleared when
     * the reader ends on its own, which is why isConnected also checks the reader future.
     */
    private volatile boolean connected = false;

    private final ConnectionConfiguration connectionConfiguration;

    private final ExecutorService executor;

    private Future<?> writerFuture;

    private Future<?> readerFuture;

    public EDPDataConnectionImpl(EDPConnectionProperties connectionProperties, ConnectionConfiguration connectionConfiguration, TidManager tidManager, EDPLogConfiguration logConfig, ExecutorService executor) {
        super(logConfig);
        this.executor = executor;
        // A null configuration falls back to a default one. This must be assigned before
        // getConnection runs, because getConnection reads it through configuration().
        this.connectionConfiguration = (connectionConfiguration != null ? connectionConfiguration : new ConnectionConfiguration());
        this.connection = getConnection(connectionProperties);
        this.logConfig = logConfig;
        this.tidManager = tidManager;
    }

    public EDPDataConnectionImpl(OutputStream out, InputStream in, ConnectionConfiguration connectionConfiguration, TidManager tidManager,
            EDPLogConfiguration logConfig, ExecutorService executor) {
        super(logConfig);
        this.tidManager = tidManager;
        this.executor = executor;
        this.connectionConfiguration = (connectionConfiguration != null ? connectionConfiguration : new ConnectionConfiguration());
        this.connection = getConnection(out, in);
        this.logConfig = logConfig;
    }

    @Override
    public ConnectionConfiguration configuration() {
        return connectionConfiguration;
    }

    @Override
    protected void sendLine0(EDPCommandFuture future) {
        // Only queues the future; the writer thread sends it later. Requires a prior connect0,
        // since writerRunnable is null before that and after disconnect0.
        writerRunnable.send(future);
    }

    @Override
    public void flush() throws ConnectionLostException {
        // The flush is queued behind any pending sends, so it happens after they are written.
        writerRunnable.flush();
    }

    @Override
    public boolean isConnected() {
        synchronized (connectDisconnectLock) {
            if (!this.connected) {
                return false; // disconnected via disconnect without getting an error
            }
            final Future<?> r = readerFuture;
            if (r != null) {
                // A finished reader future means the reader loop ended through end of input, a
                // parser stop or an error.
                return !r.isDone(); // there was a problem while reading from connection and the connection was terminated
            }
            return false;
        }
    }

    @Override
    public Object getProperty(String name) {
        return this.connection.getProperty(name);
    }

    /**
     * Waits for a task to finish. An interrupt is restored on the current thread, and a task
     * failure is passed to handleException rather than thrown.
     */
    private void tryJoin(Future<?> future) {
        if (future != null) {
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                handleException(e.getCause());
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            disconnect();
        } finally {
            super.finalize();
        }
    }

    @Override
    protected void connect0() throws Exception {
        synchronized (connectDisconnectLock) {
            // A second call while already connected does nothing.
            if (connected) {
                return;
            }
            // The transport is opened first so its streams exist before the tasks start. If it
            // throws, no task is started and connected stays false.
            connection.connect();
            writerRunnable = new WriterRunnable(this);
            // The reader holds the writer so that it can stop it when reading ends.
            readerRunnable = new ReaderRunnable(this, this.writerRunnable);
            writerFuture = executor.submit(writerRunnable);
            readerFuture = executor.submit(readerRunnable);
            connected = true;
        }
    }

    @Override
    protected void disconnect0() {
        synchronized (connectDisconnectLock) {
            if (!connected) {
                return;
            }
            try {
                // Closes the transport first, which can end a readLine blocked on it. It then
                // marks both tasks stopped and interrupts their threads.
                readerRunnable.disconnect();
                readerRunnable.stop();
                writerRunnable.stop();
            } finally {
                // Fields are cleared even if stopping throws, so a later connect0 starts fresh.
                readerRunnable = null;
                writerRunnable = null;
                connected = false;
            }
        }
        // Joining happens outside the lock because each task takes connectDisconnectLock in its
        // own cleanup. Waiting for a task while holding the lock would block both sides.
        try {
            tryJoin(readerFuture);
        } finally {
            readerFuture = null;
        }
        try {
            tryJoin(writerFuture);
        } finally {
            writerFuture = null;
        }
    }

    /**
     * Common run frame for the reader and writer. It records its thread so stop can interrupt it,
     * names the thread after the session tag, and calls stop and restores the name under the
     * connection lock when run0 returns or throws.
     */
    static abstract class AbstractRunnable implements Runnable {

        /**
         * Set once by stop. Its compareAndSet ensures the interrupt and pill happen only on the
         * first call.
         */
        final AtomicBoolean stop = new AtomicBoolean(false);

        volatile Thread thread;

        protected final EDPConnection connection;

        protected final EDPLogConfiguration logConfig;
        protected String currentSessionTag;

        protected final EDPDataConnectionImpl dataConnection;

        public AbstractRunnable(EDPDataConnectionImpl dataConnection) {
            super();
            this.dataConnection = dataConnection;
            this.logConfig = dataConnection.logConfig;
            this.connection = dataConnection.connection;
        }

        @Override
        public void run() {
            // Recorded before any work so that stop, called from another thread, can interrupt it.
            this.thread = Thread.currentThread();
            final String originalThreadName = thread.getName();
            setThreadName();

            try {
                run0();

            } finally {
                synchronized (dataConnection.connectDisconnectLock) {
                    stop();
                    thread.setName(originalThreadName);
                }
            }
        }

        protected void setThreadName() {
            // This is a reference comparison, so the name is rebuilt only when getSessionTag
            // returns a different object than last time. The writer calls this for each command,
            // so a changed tag renames its thread.
            if (logConfig.getSessionTag() != currentSessionTag) {
                currentSessionTag = logConfig.getSessionTag();
                thread.setName("edp-" + threadNamePrefix() + '-' + currentSessionTag);
            }
        }

        abstract String threadNamePrefix();

        abstract void run0();

        abstract void stop();

    }

    static class WriterRunnable extends AbstractRunnable {

        /**
         * Marker queued by flush. The writer flushes the transport when it takes this marker.
         */
        private static final Object FLUSH_CMD = new Object();
        /**
         * Unbounded, so send and flush never block. Entries are handled in order, except the
         * poison pill, which goes to the front.
         */
        private final BlockingDeque<Object> sendQueue = new LinkedBlockingDeque<Object>();

        public WriterRunnable(EDPDataConnectionImpl dataConnection) {
            super(dataConnection);
        }

        @Override
        void run0() {
            Object toSend;
            EDPCommandFuture future;
            InternalEDPRequest line;
            try {
                while (!stop.get() && connection.isConnected()) {
                    // Blocks until something is queued. An interrupt from stop while waiting
                    // surfaces as InterruptedException and reaches handleException through the
                    // outer catch.
                    toSend = sendQueue.take();

                    if (toSend == SEND_QUEUE_POISON_PILL) {
                        break;
                    }

                    if (toSend == FLUSH_CMD) {
                        connection.flush();
                        continue;
                    }
                    setThreadName();
                    future = (EDPCommandFuture) toSend;

                    line = future.getCommand();
                    // Logs the record's log form rather than the sent text, and only when the
                    // record has a log form and logging is on.
                    if (line.getRecord().getLine4Log() != null && logConfig.isLogEnabled()) {
                        logConfig.doLog(EDPLoggerEvent.Type.SEND, line.getRecord().getLine4Log());
                    }
                    try {
                        // Flushes immediately only if the command asks for it. Otherwise the text
                        // waits for a later flush command or a flushing send.
                        connection.sendLine(line.getRecord().getLine(), future.getCommand().flush());
                        // Commands that expect no response complete as soon as they are written.
                        // Others are left pending here.
                        if (!future.awaitsResponse()) {
                            future.setSuccess();
                        }
                    } catch (Throwable t) {
                        // The future is marked failed and the error is rethrown, which ends the
                        // loop and reaches handleException.
                        future.setFailure(t);
                        throw t;
                    }
                }
            } catch (Throwable t) {
                dataConnection.handleException(t);
            }
        }

        @Override
        void stop() {
            if (stop.compareAndSet(false, true)) {
                // Placed at the front so the writer exits before sending anything still queued.
                // The interrupt wakes a take that is already waiting.
                sendQueue.offerFirst(SEND_QUEUE_POISON_PILL);
                final Thread t = this.thread;
                // The thread is not interrupted when stop is called from the task's own thread, as
                // happens in run's final stop.
                if (t != null && t != Thread.currentThread()) {
                    t.interrupt();
                }
            }
        }

        void flush() {
            sendQueue.offer(FLUSH_CMD);
        }

        void send(EDPCommandFuture future) {
            sendQueue.offer(future);
        }

        @Override
        String threadNamePrefix() {
            return "write";
        }
    }

    static class ReaderRunnable extends AbstractRunnable {

        private final WriterRunnable writer;
        private final EDPResponseRecordParser edpResponseRecordParser;

        public ReaderRunnable(EDPDataConnectionImpl dataConnection, WriterRunnable writer) {
            super(dataConnection);
            this.writer = writer;
            // Each reader gets its own parser, bound to the connection's TID manager.
            this.edpResponseRecordParser = new EDPResponseRecordParser(dataConnection.tidManager);
        }

        @Override
        void run0() {
            try {
                String line;
                InternalEDPRecord<EDPResponseCommand> data;
                while (!stop.get() && connection.isConnected()) {
                    line = connection.readLine();
                    // null means end of input or a closed socket.
                    if (line == null) {
                        dataConnection.eof();
                        break;
                    }
                    if (logConfig.isLogEnabled()) {
                        logConfig.doLog(EDPLoggerEvent.Type.RECEIVE, line);
                    }
                    data = edpResponseRecordParser.parseLine(line);
                    // A line the parser returns null for ends reading, and the finally block then
                    // closes the connection.
                    if (data == null) {
                        break;
                    }
                    // An END record carries the server's exit code.
                    if (data.getCommand() == InternalEDPResponseCommands.END) {
                        setServerExitCode(data);
                    }
                    // Read once into a local so the value checked for null is the same one that is
                    // called.
                    EDPDataListener listener = this.dataConnection.listener;
                    if (listener != null) {
                        listener.received(data);
                    }
                }

            } catch (Throwable t) {
                dataConnection.handleException(t);
            } finally {
                // However the loop ended, the transport is closed, the writer stopped and eof
                // signalled. This runs under the lock so it does not interleave with disconnect0.
                synchronized (dataConnection.connectDisconnectLock) {
                    disconnect();
                    writer.stop();
                    dataConnection.eof();
                }
            }
        }

        private void setServerExitCode(EDPRecord<EDPResponseCommand> endRecord) {
            try {
                // Requires more than one field. A non-numeric value throws NumberFormatException,
                // which is logged and does not stop the reader.
                if (endRecord.getFieldCount() > 1) {
                    this.dataConnection.setServerExitCode(Integer.valueOf(endRecord.getField(2)));
                }
            } catch (Exception e) {
            	InternalLog.error(e.getMessage(), e);
            }
        }

        void disconnect() {
            // Checked first because both disconnect0 and the reader's own finally block reach
            // here.
            if (connection.isConnected()) {
                connection.disconnect();
            }
        }

        @Override
        void stop() {
            if (stop.compareAndSet(false, true)) {
                final Thread t = this.thread;
                if (t != null && t != Thread.currentThread()) {
                    t.interrupt();
                }
            }
        }

        @Override
        String threadNamePrefix() {
            return "read";
        }

    }

    /**
     * A null cause is ignored. Otherwise the listener receives the error, or it is logged when no
     * listener is set.
     */
    void handleException(Throwable t) {
        if (t == null) {
            return;
        }
        EDPDataListener listener = this.listener;
        if (listener != null) {
            listener.exception(t);
        } else {
            InternalLog.error(t.getMessage(), t);
        }
    }

    private EDPConnection getConnection(OutputStream out, InputStream in) {
        return new StreamEDPConnection(out, in, configuration());
    }

    private EDPConnection getConnection(EDPConnectionProperties connectionProperties) {
        // A host selects a TCP connection to that host and port. Without a host, a local server
        // process is started instead.
        if (connectionProperties.getHost() != null) {
            return new RemoteEDPConnectionImpl(connectionProperties.getHost(), connectionProperties.getPort(), configuration());
        }
        return new ProcessEDPConnection(configuration());
    }

    @Override
    public String toString() {
        return String.valueOf(connection);
    }
}
