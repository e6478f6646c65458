/*
 * Tests record queries against the test data through StandinTestBase sessions: EDPQuery searches
 * with criteria, ordering, batching and meta data, reads by record reference, reference info and
 * free text, and the EDPQueryExecutor with DataQuery and ReadRecordQuery. column() drains a result
 * from its current position and is used by every test to compare whole columns. Each test ends its
 * session in finally, whatever the assertions do.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.query.DataQuery;
import de.dalrivex.ceks.jedp.query.EDPQueryExecutor;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.query.ReadRecordQuery;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Queries of records through EDPQuery and the query executor (stand-in data: stubs/standin.data). */
class QueryJobsTest extends StandinTestBase {

    /** Field i of every record still to come. */
    static List<String> column(EDPQueryResult result, int i) {
        List<String> values = new ArrayList<>();
        while (result.getNextRecord()) {
            values.add(result.getField(i));
        }
        return values;
    }

    @Test
    void queryRecords() throws Exception {
        EDPSession session = beginSession();
        try {
            EDPQuery q = session.createQuery();
            q.startQuery("0:1", "Such", "such,name");
            // The total of six is known before the first record is fetched.
            assertEquals(6, q.getRecordTotal());
            assertTrue(q.getNextRecord());
            assertEquals(2, q.getFieldCount());
            // Field indices start at 1 and follow the field list, so field 1 is such and field 2
            // is name.
            assertEquals("ALPHA", q.getField(1));
            assertEquals("Alpha GmbH", q.getField("name"));
            assertEquals(Arrays.asList("BETA", "DELTA", "EPSILON", "GAMMA", "ZETA"), column(q, 1));

            // The table can also be named; the criteria ort=Berlin select two of the six records.
            q.startQuery("Kunde", "", "ort=Berlin", "such");
            assertEquals(Arrays.asList("ALPHA", "GAMMA"), column(q, 1));
            // Range criteria on umsatz with an order on that field; the expected order is ALPHA
            // then BETA.
            q.startQuery(new StandardEDPSelection("0:1", new StandardEDPSelectionCriteria("umsatz=100!2000")
                    .addOrder("umsatz", false)), "such");
            assertEquals(Arrays.asList("ALPHA", "BETA"), column(q, 1));
            // Two criteria joined by ';' with the records sorted by Nummer; the expected order is
            // ZETA, EPSILON, BETA.
            q.startQuery("0:1", "Nummer", "ort=Hamburg;status=neu", false, false, "such");
            assertEquals(Arrays.asList("ZETA", "EPSILON", "BETA"), column(q, 1));
            // Field 3 is menge, the third name in the field list, read from table 3:1.
            q.startQuery("3:1", "", "artikel=Schraube", true, 1, "such,artikel,menge");
            assertEquals(Arrays.asList("100", "500"), column(q, 3));

            // With a data set size of 1 the query stays SUSPENDED while records remain and becomes
            // INACTIVE once all six have been read.
            q.setDataSetSize(1);
            q.startQuery("0:1", "", "such");
            assertEquals(EDPServerAction.ActionState.SUSPENDED, q.getActionState());
            assertEquals(6, column(q, 1).size());
            assertEquals(EDPServerAction.ActionState.INACTIVE, q.getActionState());
            q.startQuery("0:1", "", "such");
            // getLastRecord moves straight to the last record, ZETA, without reading the others
            // one by one.
            assertTrue(q.getLastRecord());
            assertEquals("ZETA", q.getField(1));
            q.startQuery("0:1", "", "such");
            assertTrue(q.getNextRecord());
            // breakQuery ends the query early, so getNextRecord returns false although five
            // records remain.
            q.breakQuery();
            assertFalse(q.getNextRecord());

            q.setDataSetSize(50);
            // The data set size is set back to 50, and with meta data on and "*" as the field
            // list, every field and its type (umsatz is R10.2) become visible.
            q.enableQueryMetaData(true);
            q.startQuery("0:1", "", "such=BETA", "*");
            assertTrue(q.getNextRecord());
            assertEquals("Beta AG", q.getField("name"));
            assertEquals("R10.2", q.getMetaData().getFieldMetaData().get("umsatz").getType());
            assertTrue(Arrays.asList(q.getMetaData().getFieldNames()).contains("status"));

            // A search with no match gives false instead of an exception; an unknown table throws
            // InvalidQueryException.
            q.startQuery("0:1", "", "such=NOBODY", "such");
            assertFalse(q.getNextRecord());
            assertThrows(InvalidQueryException.class, () -> q.startQuery("99:9", "", "such"));
        } finally {
            session.endSession();
        }
    }

    @Test
    void readRecordsByReference() throws Exception {
        EDPSession session = beginSession();
        try {
            EDPQuery q = session.createQuery();
            // getRecordByRef returns true when the reference names a record in the given table.
            assertTrue(q.getRecordByRef("0:1", "(6,0,1)", "such,name"));
            assertEquals("BETA", q.getField("such"));
            assertTrue(q.readRecord("(5,0,1)", new String[] {"such", "vertreter"}));
            // Field 2 is vertreter, and its value is itself a record reference.
            assertEquals("(1,1,1)", q.getField(2));
            // Two references from different tables are read with one field list; field 2 (such)
            // yields ALPHA and A-20 in reference order.
            q.readRecords(new String[] {"(5,0,1)", "(20,3,1)"}, new String[] {"id", "such"}, false);
            assertEquals(Arrays.asList("ALPHA", "A-20"), column(q, 2));
            // A field the records don't have makes the whole read fail with InvalidQueryException.
            assertThrows(InvalidQueryException.class,
                    () -> q.readRecords(new String[] {"(5,0,1)"}, new String[] {"nix"}, false));

            // getRefInfo reports the table of a reference, here 3:1 and its name.
            EDPEKSArtInfo info = q.getRefInfo("(20,3,1)");
            assertEquals("3:1", info.getRefTableID());
            assertEquals("Auftrag:Auftraege", info.getRefTableName());
            StringWriter text = new StringWriter();
            // The free text field notiz is written to the Writer as a whole.
            q.readFText("(10,0,1)", "notiz", text);
            assertEquals("Pays within 30 days, invoice by mail.", text.toString());

            // An unknown reference gives false from both read methods rather than an exception.
            assertFalse(q.getRecordByRef("0:1", "(99,0,1)", "such"));
            assertFalse(q.readRecord("(99,0,1)", "such"));
        } finally {
            session.endSession();
        }
    }

    @Test
    void queryExecutorPagesRecords() throws Exception {
        EDPSession session = beginSession();
        try {
            EDPQueryExecutor executor = session.createQueryExecutor();
            DataQuery data = new DataQuery().setSelection(new StandardEDPSelection("0:1"))
                    .setFieldList(new FieldList("such", "ort"));
            // A data set size of 2 makes the server send the six records in batches of two, yet
            // column() still sees all six.
            data.setDatasetSize(2);
            EDPQueryResult result = executor.execute(data);
            assertEquals(6, result.getRecordTotal());
            assertEquals(6, column(result, 1).size());

            ReadRecordQuery read = new ReadRecordQuery().setIds("(20,3,1)", "(21,3,1)").setFieldList(new FieldList("such"));
            read.setTableFieldList(new FieldList("artikel", "menge"));
            read.setDatasetSize(1);
            // Two records are read by id, with a table field list for their table rows and one
            // record per batch.
            result = executor.execute(read);
            assertTrue(result.getNextRecord());
            // The result table of the first record has three rows; row 1 holds artikel Mutter, and
            // its meta data lists only the table fields.
            assertEquals(3, result.getResultTable().size());
            assertEquals("Mutter", result.getResultTable().get(1).getField(1));
            assertEquals(Arrays.asList("artikel", "menge"), Arrays.asList(result.getResultTable().get(1).getMetaData().getFieldNames()));
            // column() starts after the first record, so only the second record's A-21 remains.
            assertEquals(Arrays.asList("A-21"), column(result, 1));
        } finally {
            session.endSession();
        }
    }
}
