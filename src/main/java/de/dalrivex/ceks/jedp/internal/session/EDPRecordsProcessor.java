/*
 * Sends a script of request lines from a Reader over an EDPDataConnection and blocks until every
 * expected response has arrived or the connection reports EOF. readRecords temporarily installs a
 * PlainEDPDelegatingEDPDataListener. process parses lines, joins backslash-continued ones, expands
 * local INC includes recursively and counts commands that await a reply. The delegating listener
 * decrements that count on each terminator record. commandCounter is both the count and the
 * monitor both sides lock, so no increment, decrement or notify is lost between threads.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.internal.InternalLog;
import de.dalrivex.ceks.jedp.internal.protocol.EDPListener;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordParser;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordParserFactory;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EDPRecordsProcessor {

    /**
     * SET names that would change the protocol's field separators or escaping; names are compared
     * upper-cased.
     */
    private static final Set<String> DISALLOWED_SET_COMMANDS = new HashSet<>();

    /**
     * Set by the delegating listener's eof and read by the wait loop in readRecords; nothing in
     * this class clears it.
     */
    final AtomicBoolean eof = new AtomicBoolean();
    private final AtomicInteger commandCounter = new AtomicInteger();
    private final EDPDataConnection dataConnection;
    private final EDPRecordParserFactory recordParserFactory;

    static {
        DISALLOWED_SET_COMMANDS.add("FLDSEP");
        DISALLOWED_SET_COMMANDS.add("FLDSEPSUBST");
        DISALLOWED_SET_COMMANDS.add("ESCAPE");
        DISALLOWED_SET_COMMANDS.add("NEWLINE");
        DISALLOWED_SET_COMMANDS.add("CARRIAGE");
        DISALLOWED_SET_COMMANDS.add("NULBYTE");
    }

    public EDPRecordsProcessor(EDPDataConnection dataConnection, EDPRecordParserFactory recordParserFactory) {
        this.dataConnection = dataConnection;
        this.recordParserFactory = recordParserFactory;
    }


    public void readRecords(EDPListener edpListener, Reader reader, Object identifier) throws IOException {
        commandCounter.set(0);
        // Kept so it can be restored at 240 and so EOF is still forwarded to it at 386.
        EDPDataListener origDataListener = dataConnection.getListener();
        // A null listener is replaced by the no-op listener, which only logs exceptions and never
        // supplies includes.
        EDPListener listener = edpListener != null ? edpListener : NULL_EDP_LISTENER;
        final EDPRecordParser<EDPRequestCommand> rrp = recordParserFactory.newRequestParser();
        try {
            // Installed before any line is sent, so replies to the first commands are already
            // counted.
            dataConnection.setListener(new PlainEDPDelegatingEDPDataListener(listener, origDataListener, commandCounter));
            listener.start(identifier);
            process(listener, rrp, reader);

            synchronized (commandCounter) {
                try {
                    // Example: three lines awaiting replies raise the counter to 3, and each
                    // terminator decrements it; at 0 the listener notifies. The loop re-checks the
                    // count, so spurious wakeups are harmless, and it does not wait at all if the
                    // count is already 0.
                    while (commandCounter.get() != 0 && !eof.get()) {
                        // we're done when all is received
                        commandCounter.wait();
                    }
                }
                catch (InterruptedException e) {
                    // Restores the interrupt flag; finished is still reported through the finally
                    // block.
                    Thread.currentThread().interrupt();
                }
                finally {
                    listener.finished(identifier);
                }
            }
        }
        finally {
            dataConnection.setListener(origDataListener);
        }
    }

    private void process(EDPListener listener, EDPRecordParser<EDPRequestCommand> rrp, Reader reader) throws IOException {
        BufferedReader br;
        if (reader instanceof BufferedReader) {
            br = (BufferedReader) reader;
        }
        else {
            br = new BufferedReader(reader);
        }
        String line = null;
        StringBuilder cmdLine = new StringBuilder();
        while ((line = br.readLine()) != null) {
            // handle multi-line request commands
            cmdLine.append(line);
            // A trailing backslash keeps the line, backslash included, and appends a newline. For
            // example, "A \" followed by "B" is parsed as the single text "A \", newline, "B".
            // Text still pending when the stream ends is never parsed or sent.
            if (line.length() > 0 && line.charAt(line.length() - 1) == '\\') {
                cmdLine.append('\n');
                continue;
            }
            InternalEDPRecord<EDPRequestCommand> edpRecord = rrp.parseLine(cmdLine);
            cmdLine.setLength(0);
            if (!edpRecord.isComment()) {
                // Throws EDPRuntimeException before the line is sent; this leaves readRecords
                // without calling finished, although the original listener is still restored.
                validateSessionSideEffects(edpRecord);
                if (edpRecord.getCommand() == InternalEDPRequestCommands.INC) {
                    String in = edpRecord.getField(1);
                    String out = edpRecord.getField(2);
                    // Only an INC with an empty or missing second field is expanded locally, and
                    // only if the listener returns a reader; otherwise the INC line itself is
                    // sent.
                    if (out == null || out.length() == 0) {
                        // load and use inc file directly from this session
                        Reader incReader = listener.include(in);
                        if (incReader != null) {
                            try {
                                // Reuses the same parser and counter, so nested INC lines recurse
                                // and their commands are awaited together.
                                process(listener, rrp, incReader);
                            } finally {
                                incReader.close();
                            }
                            // The expanded INC line is neither sent nor reported through sent.
                            continue;
                        }
                    }
                }
            }
            // received also locks commandCounter, so a fast reply cannot decrement before this
            // increment and drive the count negative.
            synchronized (commandCounter) {
                EDPCommandFuture future = (EDPCommandFuture) dataConnection.sendLine(new InternalEDPRequest(edpRecord, false));
                // Counts commands whose future awaits a response, and also non-empty lines the
                // parser mapped to no command, so their replies are awaited too.
                if (!edpRecord.isComment() &&
                        (future.awaitsResponse() ||
                                (
                                        edpRecord.getCommand() == null && edpRecord.getLine().length() > 0))
                ) {
                    commandCounter.incrementAndGet();
                }
            }
            // Called for comment lines too, since they are also sent.
            listener.sent(edpRecord);
        }
        // Flushes once per process call, so each nested include also flushes at its end.
        dataConnection.flush();
    }

    private void validateSessionSideEffects(InternalEDPRecord<EDPRequestCommand> edpRecord) {
        EDPRequestCommand command = edpRecord.getCommand();
        if (command == InternalEDPRequestCommands.SET) {
            String name = edpRecord.getField(1);
            // Field 1 is the setting name; Locale.ROOT keeps the upper-casing independent of the
            // default locale, so "nulbyte" matches NULBYTE.
            if (name != null && DISALLOWED_SET_COMMANDS.contains(name.toUpperCase(Locale.ROOT))) {
                throw new EDPRuntimeException(String.format(
                        "The command \"%s\" does change the protocol syntax which is not supported in JEDP.",
                        edpRecord.getLine()));
            }
        }
    }

    /**
     * Its include returns null, so without a real listener every INC line goes to the server
     * unchanged.
     */
    private static final EDPListener NULL_EDP_LISTENER = new EDPListener() {
        @Override
        public void start(Object identifier) {
        }

        @Override
        public void sent(EDPRecord<EDPRequestCommand> request) {
        }

        @Override
        public void received(EDPRecord<EDPResponseCommand> response) {
        }

        @Override
        public void finished(Object identifier) {
        }

        @Override
        public void exception(Throwable t) {
            InternalLog.error(t.getMessage(), t);
        }

        @Override
        public void eof() {
        }

        @Override
        public Reader include(String name) {
            return null;
        }
    };

    /**
     * Non-static, so eof can set the enclosing processor's eof flag.
     */
    class PlainEDPDelegatingEDPDataListener implements EDPDataListener {

        private final EDPListener delegate;
        private final EDPDataListener origDataListener;
        private final AtomicInteger commandCounter;

        PlainEDPDelegatingEDPDataListener(EDPListener delegate, EDPDataListener origDataListener, AtomicInteger commandCounter) {
            this.delegate = delegate;
            this.origDataListener = origDataListener;
            this.commandCounter = commandCounter;
        }

        /**
         * Nothing to do here, because counting already happens in process.
         */
        @Override
        public void sent(EDPCommandFuture future) {
        }

        @Override
        public void received(InternalEDPRecord<EDPResponseCommand> data) {
            // The decrement sits in finally, so a throwing delegate still counts down its
            // response.
            synchronized (commandCounter) {
                try {
                    delegate.received(data);
                }
                finally {
                    // Only terminator records close a command's response; a reply made of several
                    // records decrements once.
                    if (data.getCommand().isTerminator()) {
                        int remainingResponses = commandCounter.decrementAndGet();
                        // A negative count means more terminators than counted commands; this
                        // exception replaces any exception thrown by the delegate.
                        if (remainingResponses < 0) {
                            throw new IllegalStateException("Unexpected response: " + data.getLine());
                        }
                        if (remainingResponses == 0) {
                            commandCounter.notify();
                        }
                    }
                }
            }
        }

        @Override
        public void exception(Throwable t) {
            delegate.exception(t);
        }

        @Override
        public void eof() {
            // Forwards to the original listener first, then the delegate; the finally block
            // releases the waiting thread even if either throws.
            try {
                if (origDataListener != null) {
                    origDataListener.eof();
                }
                delegate.eof();
            }
            finally {
                synchronized (commandCounter) {
                    eof.set(true);
                    commandCounter.notify();
                }
            }
        }
    }
}
