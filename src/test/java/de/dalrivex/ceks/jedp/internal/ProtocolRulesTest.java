/*
 * Unit tests that drive the protocol classes directly, with no server running. A SET request is
 * built and parsed back to check that fields holding separators, backslashes, line breaks and a
 * NUL come back unchanged. The response parser must reject a line with an unknown command or an
 * unusable tid. A parsed NAK fed to a result set must raise an exception with its text, number and
 * context. A request handed to a dispatcher after end of stream must finish at once.
 */
package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPFactory;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRequestBuilder;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRequestRecordParser;
import de.dalrivex.ceks.jedp.internal.protocol.EDPResponseRecordParser;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.protocol.TidManager;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPDataDispatcher;
import de.dalrivex.ceks.jedp.internal.session.EDPRecordEvent;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The protocol rules that every job rests on: escaping of request fields, refusal of unknown
 * answers, what a NAK carries, and that no request waits on a connection that has ended.
 */
class ProtocolRulesTest {

    /**
     * Shared by the builder and the parsers, so that a tid made from 7 and one read back from the
     * line can be compared with assertEquals.
     */
    private final TidManager tids = new TidManager();

    @Test
    void requestFieldsWithSeparatorsSurviveTheLine() {
        // The values hold the field separator, a backslash, CR, LF and a NUL. The assertion below
        // fails unless getLine's escaping and parseLine's unescaping undo each other for every one
        // of these characters.
        InternalEDPRecord<EDPRequestCommand> request = new EDPRequestBuilder(tids.valueOf(7))
                .buildSET("a|b", "back\\slash", "two\nlines\r\0");
        InternalEDPRecord<EDPRequestCommand> read = new EDPRequestRecordParser(tids).parseLine(request.getLine());
        assertEquals(InternalEDPRequestCommands.SET, read.getCommand());
        assertEquals(tids.valueOf(7), read.getTid());
        assertArrayEquals(new String[] {"a|b", "back\\slash", "two\nlines\r\0"}, read.getFields());
    }

    @Test
    void unknownCommandOrTidIsRefused() {
        EDPResponseRecordParser parser = new EDPResponseRecordParser(tids);
        // XYZ is not a response command, so the parser must throw rather than return a record.
        assertThrows(UnknownServerAnswerError.class, () -> parser.parseLine("XYZ|1|text|"));
        // The command is known here, but "one" stands where the tid belongs, and that must be
        // refused too.
        assertThrows(UnknownServerAnswerError.class, () -> parser.parseLine("ACK|one|"));
    }

    @Test
    void nakCarriesTextNumberAndContext() {
        // After the tid come the message text, message number 2154 and context UPD, which are read
        // back below through the exception's getters.
        InternalEDPRecord<de.dalrivex.ceks.jedp.protocol.EDPResponseCommand> nak =
                new EDPResponseRecordParser(tids).parseLine("NAK|3|Record is locked|2154|UPD|");
        // The result set gets null and 0 and the event gets null, so only the NAK record itself
        // can make processData throw.
        NegativeAcknowledgeException e = assertThrows(NegativeAcknowledgeException.class,
                () -> new EDPResultSet(null, 0).processData(new EDPRecordEvent(nak, null)));
        assertEquals("Record is locked", e.getOriginalMessage());
        assertEquals(2154, e.getMessageNumber());
        assertEquals("UPD", e.getContext());
    }

    @Test
    void requestSentAfterEndOfStreamFails() {
        // A dispatcher for a session that was never begun; eof() marks its stream as ended before
        // any request is sent.
        EDPDataDispatcher dispatcher = new EDPDataDispatcher((EDPSessionImpl) EDPFactory.createEDPSession());
        dispatcher.eof();
        EDPCommandFuture future = new EDPCommandFuture(new InternalEDPRequest(
                new EDPRequestBuilder(tids.valueOf(5)).buildGTS("STATE")), new EDPResultSet(null, 0), null);
        // This is sent after eof, so no answer can come. The future must already be done with a
        // ConnectionLostException cause instead of waiting.
        dispatcher.sent(future);
        assertTrue(future.isDone());
        assertTrue(future.cause() instanceof ConnectionLostException);
    }
}
