/*
 * Checks the schema-description calls of EDPQuery and the typed query objects run through
 * EDPQueryExecutor, comparing chosen result columns with fixed lists from the data file. Each test
 * gets a fresh session, query and executor from begin, and end closes the session afterwards, so
 * no result state is carried from one test into the next. The legacy calls fill q itself and are
 * read back with the imported column helper, while each executor call returns its own
 * EDPQueryResult that is read the same way or record by record. Each test also looks up a name or
 * id the data does not hold and expects InvalidQueryException.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.query.DataTypeQuery;
import de.dalrivex.ceks.jedp.query.DatabaseCommandQuery;
import de.dalrivex.ceks.jedp.query.DatabaseQuery;
import de.dalrivex.ceks.jedp.query.EDPQueryExecutor;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.query.EnumerationItemQuery;
import de.dalrivex.ceks.jedp.query.EnumerationQuery;
import de.dalrivex.ceks.jedp.query.FieldQuery;
import de.dalrivex.ceks.jedp.query.GroupQuery;
import de.dalrivex.ceks.jedp.query.InfosystemQuery;
import de.dalrivex.ceks.jedp.query.KeyQuery;
import de.dalrivex.ceks.jedp.query.MessageQuery;
import de.dalrivex.ceks.jedp.query.ProcedureExecutionQuery;
import de.dalrivex.ceks.jedp.query.ProcedureExecutionQuery.ActualProcedureParam;
import de.dalrivex.ceks.jedp.query.ProcedureQuery;
import de.dalrivex.ceks.jedp.query.ReferenceInfoQuery;
import de.dalrivex.ceks.jedp.query.TableQuery;
import de.dalrivex.ceks.jedp.query.TestFieldValueQuery;
import de.dalrivex.ceks.jedp.query.TypedCommandQuery;
import de.dalrivex.ceks.jedp.query.VariableReferenceTypeQuery;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static de.dalrivex.ceks.jedp.QueryJobsTest.column;
import static org.junit.jupiter.api.Assertions.*;

/** The descriptors of EDPQuery and the query executor, answered from stubs/standin.data. */
class DescriptorJobsTest extends StandinTestBase {

    /**
     * Opened in begin and ended in end; q and ex are both created from it, so neither may be used
     * once end has run.
     */
    private EDPSession session;
    private EDPQuery q;
    private EDPQueryExecutor ex;

    @BeforeEach
    void begin() throws Exception {
        session = beginSession();
        q = session.createQuery();
        ex = session.createQueryExecutor();
    }

    @AfterEach
    void end() {
        // JUnit runs this after every test, failed ones included, so each session opened in begin
        // is ended.
        session.endSession();
    }

    @Test
    void schemaNames() throws Exception {
        // q is reused for every legacy call, so each column read checks only the call directly
        // before it.
        q.getDatabaseNames();
        assertEquals(Arrays.asList("Kunde", "Mitarbeiter", "Auftrag"), column(q, 2));
        // GROUP_NEW gives only "Kunden", while GROUP_ALL on the same database adds
        // "Interessenten", so the two constants must produce different lists.
        q.getGroupNames(EDPQuery.GROUP_NEW, "Kunde");
        assertEquals(Collections.singletonList("Kunden"), column(q, 4));
        q.getGroupNames(EDPQuery.GROUP_ALL, "Kunde");
        assertEquals(Arrays.asList("Kunden", "Interessenten"), column(q, 4));
        q.getTableNames("Kunde");
        assertEquals(Arrays.asList("0:1", "0:2"), column(q, 1));
        // With FIELDLIST_REF and an empty field list, table 3:1 returns just its "kunde" field.
        q.getFieldNames("3:1", "", EDPQuery.FIELDLIST_REF);
        assertEquals(Collections.singletonList("kunde"), column(q, 1));
        // The field list "such,name" gives one record per named field, in that order, with GL20
        // and GL40 in column 2.
        q.getFieldNames("0:1", "such,name", false);
        assertEquals(Arrays.asList("GL20", "GL40"), column(q, 2));
        // An unknown field in the list and an unknown table id each throw; q has no error listener
        // set after these failures.
        assertThrows(InvalidQueryException.class, () -> q.getFieldNames("0:1", "such,nix", true));
        assertThrows(InvalidQueryException.class, () -> q.getFieldNames("99:9", "such", true));
        assertNull(q.getErrorMessageListener());
        q.getKeyNames("0:1");
        assertEquals(Arrays.asList("Nummer", "Such", "Ort"), column(q, 1));
        q.getInfosystemNames(EDPQuery.InfosystemType.CUSTOM);
        assertEquals(Collections.singletonList("MEINEAUSWERTUNG"), column(q, 1));

        // The prefix "Auft" finds a single database, whose column 1 is 3, the third name in the
        // list read above.
        assertEquals(Collections.singletonList("3"), column(ex.execute(new DatabaseQuery().setDatabase("Auft")), 1));
        // setDatabaseName is given the number "0" rather than a name, and SEL returns groups 1 and
        // 2.
        assertEquals(Arrays.asList("1", "2"), column(ex.execute(new GroupQuery().setDatabaseName("0")
                .setGroupQueryType(GroupQuery.GroupQueryType.SEL)), 3));
        assertEquals(Collections.singletonList("Mitarbeiter"), column(ex.execute(new TableQuery().setTableName("1:1")), 2));
        assertEquals(Collections.singletonList("1"), column(ex.execute(new FieldQuery().setTableName("3:1")
                .setFieldList(new FieldList("artikel"))), 4));
        assertEquals(Collections.singletonList("ort,name"), column(ex.execute(new KeyQuery().setTableName("0:1").setKeyName("Ort")), 2));
        assertEquals(Arrays.asList("UMSATZ", "KUNDENLISTE"), column(ex.execute(new InfosystemQuery()
                .setInfosysType(EDPQuery.InfosystemType.STANDARD)), 1));
        // A table name the data does not hold throws, just as an unknown table id does.
        assertThrows(InvalidQueryException.class, () -> ex.execute(new TableQuery().setTableName("Lager")));
    }

    @Test
    void referenceTypes() throws Exception {
        // P0 yields two infos; the second points at table 0:2, named "Kunde:Interessenten", which
        // is the second table listed for Kunde.
        EDPEKSArtInfo[] infos = q.getRefTypeInfoArray("P0");
        assertEquals(2, infos.length);
        assertEquals("0:2", infos[1].getRefTableID());
        assertEquals("Kunde:Interessenten", infos[1].getRefTableName());
        assertEquals(EDPEKSArtInfo.REFECHO_NUM, infos[0].getRefEcho());
        infos = q.getRefTypeInfoArray("VP1");
        assertEquals("1:1", infos[1].getRefTableID());
        // getNextRecord has to move onto the single record before getFieldsAsList can return its
        // six fields.
        EDPQueryResult r = ex.execute(new ReferenceInfoQuery().setReferenceType("PS1:1"));
        assertTrue(r.getNextRecord());
        assertEquals(Arrays.asList("1", "Mitarbeiter", "1", "Mitarbeiter", "SW", "20"), r.getFieldsAsList());
        assertThrows(InvalidQueryException.class, () -> q.getRefTypeInfo("XY1"));
    }

    @Test
    void enumerations() throws Exception {
        q.getEnumerations();
        assertEquals(Arrays.asList("Kundenstatus", "Zahlungsart"), column(q, 2));
        q.getEnumPos("Kundenstatus");
        assertEquals(Arrays.asList("aktiv", "gesperrt", "neu"), column(q, 4));
        // With the true flag an empty entry comes first, before the three items, and the name
        // "status" still reaches the Kundenstatus items.
        q.getEnumPos("status", true);
        assertEquals(Arrays.asList("", "aktiv", "gesperrt", "neu"), column(q, 4));
        // "Zahl" finds enumeration 2, and EnumerationItemQuery takes that number, not the name, to
        // list BAR and RECHNUNG.
        assertEquals(Collections.singletonList("2"), column(ex.execute(new EnumerationQuery().setName("Zahl")), 1));
        assertEquals(Arrays.asList("BAR", "RECHNUNG"), column(ex.execute(new EnumerationItemQuery().setEnumerationName("2")), 2));
        assertThrows(InvalidQueryException.class, () -> q.getEnumPos("Farbe"));
    }

    @Test
    void messages() throws Exception {
        // The single-number form returns the text itself; the range form 1001 to 1003 instead
        // fills q with one record per number.
        assertEquals("Not a valid date", q.getMessageText("EDP", 1003, "en"));
        q.getMessageText("EDP", 1001, 1003, "de");
        assertEquals(Arrays.asList("1001", "1002", "1003"), column(q, 2));
        // Two numbers in two languages give 2 × 2 = 4 records.
        q.getMessageText("EDP", new int[] {1002, 1006}, new String[] {"de", "en"});
        assertEquals(4, column(q, 4).size());
        // The same text maps to 1006 with the true flag, and to 0 with false.
        assertEquals(1006, q.getMessageNumber("EDP", "text too", true));
        assertEquals(0, q.getMessageNumber("EDP", "text too", false));
        // Restricting to dictionary FO and language de leaves one text.
        assertEquals(Collections.singletonList("Bitte warten"),
                column(ex.execute(new MessageQuery().addDictionary("FO").addLanguage("de")), 4));
        assertThrows(InvalidQueryException.class, () -> q.getMessageText("XYZ", 1, "de"));
    }

    @Test
    void fieldValues() throws Exception {
        // testFieldValue returns null when the value is accepted; testFieldValue2 returns an
        // EDPMessage, here 1003 for 31 February, the number whose English text is "Not a valid
        // date".
        assertNull(q.testFieldValue("I8", "42"));
        EDPMessage invalid = q.testFieldValue2("GD2", "31.02.2025");
        assertEquals(1003, invalid.getMessageNumber());
        assertFalse(invalid.getMessageText().isEmpty());
        // testGetFieldValue returns the value in stored form: "1200,5" becomes "1200.50" for
        // R10.2, "1.3.25" becomes "01.03.2025", and "alpha" for P0:1 gives 5.
        assertEquals("1200.50", q.testGetFieldValue("R10.2", "1200,5"));
        assertEquals("01.03.2025", q.testGetFieldValue("datum", "1.3.25"));
        assertEquals("5", q.testGetFieldValue("P0:1", "alpha"));
        // The two arrays pair up by index: ID0:1 with BETA, which gives reference (6,0,1), and A1
        // with "unbekannt", which leaves column 4 empty.
        q.testFieldValues(new String[] {"ID0:1", "A1"}, new String[] {"BETA", "unbekannt"});
        assertEquals(Arrays.asList("(6,0,1)", ""), column(q, 4));
        // After getFirstRecord followed by getNextRecord, column 2 of the record reached is 1004.
        q.getFirstRecord();
        q.getNextRecord();
        assertEquals("1004", q.getField(2));
        // The value has 23 characters, more than the 20 that GL20 allows, and is answered with
        // message 1006.
        assertEquals(Collections.singletonList("1006"), column(ex.execute(new TestFieldValueQuery()
                .addValue("GL20", "far too long for twenty")), 2));
        assertThrows(InvalidQueryException.class, () -> q.testFieldValue("XX9", "1"));
    }

    @Test
    void commandsTypesAndProcedures() throws Exception {
        DatabaseCommandQuery commands = new DatabaseCommandQuery().setDatabase("0").setGroup("1")
                .setObjectMode(DatabaseCommandQuery.ObjectMode.WITH_OBJECT);
        assertEquals(Arrays.asList("AENDERN", "LOESCHEN"), column(ex.execute(commands), 2));
        // This runs the same query object again after setPermittedOnly(true), which narrows the
        // result from two commands to AENDERN alone.
        assertEquals(Collections.singletonList("AENDERN"), column(ex.execute(commands.setPermittedOnly(true)), 2));
        assertEquals(Arrays.asList("KUNDE", "MITARBEITER"), column(ex.execute(new TypedCommandQuery().setCommandStr("stamm")), 2));
        assertEquals(Arrays.asList("0:1", "1:1"), column(ex.execute(new VariableReferenceTypeQuery().setReferenceType("VP1")), 3));
        // The records come back in the order the types were added; field 6 is empty for R10.2 and
        // holds table 0:1 for P0:1.
        EDPQueryResult r = ex.execute(new DataTypeQuery().addDataType("R10.2").addDataType("P0:1"));
        assertTrue(r.getNextRecord());
        assertEquals(Arrays.asList("R10.2", "REAL", "13", "10", "2", ""), r.getFieldsAsList());
        assertTrue(r.getNextRecord());
        assertEquals("0:1", r.getField(6));
        // KUNDEN is described by three PARAM rows followed by three RESULT rows.
        assertEquals(Arrays.asList("PARAM", "PARAM", "PARAM", "RESULT", "RESULT", "RESULT"),
                column(ex.execute(new ProcedureQuery().setProcedure("KUNDEN")), 2));
        // The two named parameters together narrow the result to ALPHA.
        ProcedureExecutionQuery run = new ProcedureExecutionQuery().setProcedureName("KUNDEN")
                .addParameter(new ActualProcedureParam("ort", "Berlin")).addParameter(new ActualProcedureParam("status", "aktiv"));
        assertEquals(Collections.singletonList("ALPHA"), column(ex.execute(run), 1));
        // A value containing & and ; is passed as one parameter value and yields 99.90 in column
        // 3.
        run = new ProcedureExecutionQuery().setProcedureName("KUNDEN")
                .addParameter(new ActualProcedureParam("name", "Zeta & Co; Service"));
        assertEquals(Collections.singletonList("99.90"), column(ex.execute(run), 3));
        // With a null parameter name, "Berlin" alone matches ALPHA and GAMMA, a wider result than
        // ort Berlin plus status aktiv above.
        run = new ProcedureExecutionQuery().setProcedureName("KUNDEN").addParameter(new ActualProcedureParam(null, "Berlin"));
        assertEquals(Arrays.asList("ALPHA", "GAMMA"), column(ex.execute(run), 1));
        assertThrows(InvalidQueryException.class, () -> ex.execute(new ProcedureQuery().setProcedure("NIX")));
    }
}
