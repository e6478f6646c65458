/*
 * Tests of the session's async APIs. Requests are queued on an async API, sent by a flush or by
 * autoFlush, and awaited for at most ten seconds each. The records they deliver are then checked
 * through Rows listeners, whose noted events are compared with expected lists. Some tests also
 * switch on session logging and match the logged command lines with regular expressions, to check
 * fields such as the tid, the data set size and the GNR continuations.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.protocol.EDPDataEvent;
import de.dalrivex.ceks.jedp.protocol.EDPDataEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPEditorAsync;
import de.dalrivex.ceks.jedp.protocol.EDPQueryAsync;
import de.dalrivex.ceks.jedp.protocol.EDPRequest;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommandBuilder;
import de.dalrivex.ceks.jedp.protocol.EDPServerActionAsync;
import de.dalrivex.ceks.jedp.protocol.EDPSessionAsync;
import de.dalrivex.ceks.jedp.query.DataQuery;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The async API (getAsyncAPI, getQueryAsyncAPI): requests sent from raw arguments, their results
 * through the futures and the data event listeners.
 */
class AsyncJobsTest extends StandinTestBase {

    /**
     * Notes each DATA record as its fields joined by '|', and END; START only comes with a BOD,
     * which the session's own data sets (SHO, GTS, XSH, GAI on tid 1) do not send.
     */
    static final class Rows implements EDPDataEventListener {
        /**
         * Synchronized because nextEvent may run on a thread other than the test's, while the
         * assertions read the list on the test thread.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void nextEvent(EDPDataEvent e) {
            events.add(e.getType() == EDPDataEvent.Type.DATA ? String.join("|", e.getData().getFields()) : e.getType().name());
        }

        /**
         * Expected events of a data set that sends no START: the rows, then END; data("3") gives
         * ["3", "END"].
         */
        List<String> data(String... rows) {
            List<String> all = new ArrayList<String>(Arrays.asList(rows));
            all.add("END");
            return all;
        }

        /**
         * Same as data, with START put first; set("0|Kunde") gives ["START", "0|Kunde", "END"].
         */
        List<String> set(String... rows) {
            List<String> all = data(rows);
            all.add(0, "START");
            return all;
        }
    }

    /** Waits (bounded) for each request's future. */
    private static void await(EDPRequest... requests) throws InterruptedException {
        for (EDPRequest r : requests) {
            // The bounded await returns false on timeout, so a missing answer fails here, naming
            // the command, instead of hanging the test.
            assertTrue(r.future().await(10, TimeUnit.SECONDS), "no answer to " + r.requestRecord().getCommand());
        }
    }

    /** Waits (bounded) for a sent request, then rethrows its failure. */
    private static EDPRequest done(EDPRequest r) throws Exception {
        await(r);
        // complete() rethrows a failed answer as its exception, which the assertThrows calls below
        // rely on.
        return r.complete();
    }

    @Test
    void queriesDeliverEveryRecordAcrossBlocks() throws Exception {
        EDPSession s = beginSession();
        StringWriter log = new StringWriter();
        s.loggingOn(log);
        try {
            EDPQueryAsync q = s.getQueryAsyncAPI();
            // A size of 2 splits the six EXQ rows into three blocks: the first answers EXQ, the
            // other two need one GNR each, as checked below.
            q.setDefaultDataSetSize(2);
            Rows exq = new Rows(), unknown = new Rows(), gdn = new Rows(), gfn = new Rows(), rdp = new Rows(), xsp = new Rows(),
                    described = new Rows();
            EDPRequest all = q.EXQ(exq, "0:1", "nummer,such");
            EDPRequest bad = q.EXQ(unknown, "9:9", "nummer");
            EDPRequest databases = q.GDN(gdn, "0");
            EDPRequest fields = q.GFN(gfn, "1:1", "", "", "", "", "", "", "name,mandatory");
            EDPRequest read = q.RDP(rdp, "(1,1,1);(2,1,1)", "nummer,such");
            EDPRequest procedure = q.XSP(xsp, "KUNDEN", "ort=Berlin", "such");
            EDPRequest built = q.requestDataSet(new DataQuery().setSelection(new StandardEDPSelection("3:1"))
                    .setFieldList(new FieldList("such")), described);
            // Without autoFlush the seven requests stay queued; flush sends them together.
            q.flush();
            await(all, bad, databases, fields, read, procedure, built);

            assertEquals(exq.set("5|ALPHA", "6|BETA", "7|GAMMA", "8|DELTA", "9|EPSILON", "10|ZETA"), exq.events);
            assertTrue(all.future().isSuccess());
            // Captures the EXQ's tid from the log; the 2 after the field list is the data set size
            // set above.
            Matcher tid = Pattern.compile("EXQ\\|(\\d+)\\|0:1\\|nummer,such\\|2\\|").matcher(log.toString());
            assertTrue(tid.find(), log.toString());
            // Splitting on "GNR|tid|" gives one more piece than the number of matches, hence the
            // minus one.
            assertEquals(2, log.toString().split("GNR\\|" + tid.group(1) + "\\|").length - 1, "two GNR continue the query");
            assertTrue(all.serverAction().isReleased(), "the query's temporary action is released");
            // Table 9:9 is rejected, and its future rethrows that as InvalidQueryException.
            assertThrows(InvalidQueryException.class, () -> done(bad));
            assertEquals(gdn.set("0|Kunde"), gdn.events);
            assertEquals(gfn.set("nummer|0", "such|1", "name|1"), gfn.events);
            assertEquals(rdp.set("1|MEIER", "2|SCHULZ"), rdp.events);
            assertEquals(xsp.set("ALPHA", "GAMMA"), xsp.events);
            assertEquals(described.set("A-20", "A-21"), described.events);
        } finally {
            s.endSession();
        }
    }

    @Test
    void editorRequestsStoreAndStreamAndFailWithTheCommandsException() throws Exception {
        EDPSession s = beginSession();
        EDPSession other = beginSession();
        try {
            EDPEditorAsync ed = s.createEditor().getAsyncAPI();
            Rows gfv = new Rows(), gft = new Rows(), stored = new Rows();
            // NEW, both SFV, GFV and COM go out in one flush, each using the record the earlier
            // ones began.
            EDPRequest begin = ed.NEW("1:1", "EMPTY", "");
            EDPRequest such = ed.SFV("", "such", "ASYNC");
            EDPRequest name = ed.SFV("", "name", "Anna Async");
            EDPRequest values = ed.GFV(gfv, "", "such,name");
            EDPRequest commit = ed.COM();
            ed.flush();
            await(begin, such, name, values, commit);
            assertTrue(commit.future().isSuccess());
            // With autoFlush each request is sent at once, so done can wait on it without a flush.
            EDPQueryAsync q = s.getQueryAsyncAPI().autoFlush(true);
            done(q.EXQ(stored, "1:1,such=ASYNC", "such,name"));
            assertEquals(stored.set("ASYNC|Anna Async"), stored.events);
            // Two DATA events, one per field, then END, with no START.
            assertEquals(3, gfv.events.size());
            assertTrue(gfv.events.get(0).startsWith("0|such|ASYNC|") && gfv.events.get(1).startsWith("0|name|Anna Async|"),
                    gfv.events.toString());

            EDPEditorAsync text = s.createEditor().getAsyncAPI().autoFlush(true);
            done(text.UPD("0:1", "REF", "(10,0,1)"));
            // GFT with START, then NEXT, reads the text 20 characters at a time: "Pays within 30
            // days," is 20 characters, the rest 17. Each call ends with its own END.
            done(text.GFT(gft, "", "notiz", "START", 20, 0));
            done(text.GFT(gft, "", "notiz", "NEXT", 20, 0));
            done(text.CAN());
            assertEquals(Arrays.asList("Pays within 30 days,", "END", " invoice by mail.", "END"), gft.events);

            // The other session holds record (5,0,1) in an editor, so the UPD below fails with
            // RecordLockedException.
            other.createEditor().beginEdit("(5,0,1)");
            EDPRequest locked = text.UPD("0:1", "REF", "(5,0,1)");
            assertThrows(RecordLockedException.class, () -> done(locked));
        } finally {
            other.endSession();
            s.endSession();
        }
    }

    @Test
    void sessionAndActionRequestsCompleteAndRunTheirListeners() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPSessionAsync a = s.getAsyncAPI();
            EDPServerActionAsync action = s.createQuery().getAsyncAPI();
            EDPEditorAsync open = s.createEditor().getAsyncAPI().autoFlush(true);
            // The editor views record (10,0,1) and pins its action as EDIT "open", which GAI later
            // lists as ACTIVE.
            done(open.VIE("0:1", "REF", "(10,0,1)"));
            done(open.AID("PIN", "EDIT", "open"));
            Rows sho = new Rows(), xsh = new Rows(), gai = new Rows(), gts = new Rows(), reshown = new Rows();
            EDPRequest set = a.SET("DATEMODE", "ISO");
            EDPRequest show = a.SHO(sho, "DATEMODE");
            EDPRequest start = a.TA("START");
            EDPRequest lock = a.LCK("STRING", "async", "EXCLUSIVE", "NOWAIT");
            EDPRequest shell = a.XSH(xsh, "exit 3");
            // The query's action is pinned as READ "pinned", listed as INACTIVE by GAI.
            EDPRequest pin = action.AID("PIN", "READ", "pinned");
            EDPRequest actions = a.GAI(gai, "", "1");
            EDPRequest status = action.GTS(gts, "TATYPE");
            // This COMMIT ends the transaction begun by TA START; the second one has none left and
            // fails at the assertThrows below.
            EDPRequest commit = a.TA("COMMIT");
            EDPRequest noTransaction = a.TA("COMMIT");
            // A request built by hand: RST with an empty field array. After it, DATEMODE reads
            // back EKS instead of the ISO set above.
            EDPRequest reset = a.request(new EDPRequestCommandBuilder() {
                @Override
                public EDPRequestCommand getCommand() {
                    return a.getCommandFactory().requestCommand("RST");
                }

                @Override
                public Object[] buildCommandFieldsArray() {
                    return new Object[0];
                }
            });
            EDPRequest shown = a.SHO(reshown, "DATEMODE");
            AtomicInteger ran = new AtomicInteger();
            // Counts two listeners: the commit's, added before flush, and the shell's, added after
            // completion, which runs at once.
            CountDownLatch listened = new CountDownLatch(2);
            commit.future().addListener(f -> {
                ran.incrementAndGet();
                listened.countDown();
            });
            a.flush();
            await(set, show, start, lock, shell, pin, actions, status, commit, noTransaction, reset, shown);
            shell.future().addListener(f -> listened.countDown());
            assertTrue(listened.await(10, TimeUnit.SECONDS));
            // The commit listener ran exactly once, although its future completed after the
            // listener was added.
            assertEquals(1, ran.get());

            // noTransaction is left out because it is expected to fail.
            for (EDPRequest r : Arrays.asList(set, show, start, lock, shell, pin, actions, status, commit, reset, shown)) {
                assertTrue(r.future().isSuccess(), r.requestRecord().getCommand().name());
            }
            assertThrows(TransactionException.class, () -> done(noTransaction));
            assertEquals(sho.data("DATEMODE|ISO"), sho.events);
            assertEquals(reshown.data("DATEMODE|EKS"), reshown.events);
            assertEquals(xsh.data("3"), xsh.events);
            assertEquals(gts.data("TATYPE|READ"), gts.events);
            assertEquals(3, gai.events.size());
            assertTrue(gai.events.get(0).matches("\\d+\\|EDIT\\|ACTIVE\\|1\\|open\\|"), gai.events.get(0));
            assertTrue(gai.events.get(1).matches("\\d+\\|READ\\|INACTIVE\\|1\\|pinned\\|"), gai.events.get(1));
        } finally {
            s.endSession();
        }
    }

    @Test
    void requestWithoutAnswerLeavesItsTidFreeAndDefaultSizeGoesToTheSizeSlot() throws Exception {
        EDPSession s = beginSession();
        StringWriter log = new StringWriter();
        s.loggingOn(log);
        try {
            EDPSessionAsync a = s.getAsyncAPI();
            // BRQ gets no answer, so nothing waits on it; the SET after it must still be answered.
            a.BRQ();
            EDPRequest after = a.SET("DATEMODE", "SORT");
            a.flush();
            done(after);

            EDPQueryAsync q = s.getQueryAsyncAPI();
            // The default size 1 is sent in GTN's size slot. With two tables, one GNR is needed to
            // fetch the second row.
            q.setDefaultDataSetSize(1);
            Rows tables = new Rows();
            done(q.autoFlush(true).GTN(tables, "0"));
            assertEquals(tables.set("0:1|Kunde|Kunden|0", "0:2|Kunde|Interessenten|0"), tables.events);
            Matcher gtn = Pattern.compile("GTN\\|(\\d+)\\|0\\|1\\|").matcher(log.toString());
            assertTrue(gtn.find(), "GTN's size slot is its second field: " + log);
            assertTrue(log.toString().contains("GNR|" + gtn.group(1) + "|"), log.toString());
        } finally {
            s.endSession();
        }
    }
}
