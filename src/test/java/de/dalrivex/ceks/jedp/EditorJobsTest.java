/*
 * Drives EDPEditor through creating, changing, viewing, deleting and copying records, then through
 * table rows, field properties, editor options, free text, sub-editors and record locks. Each test
 * opens its own session and ends it in a finally block, so a failed assertion still ends the
 * session. Saved changes are checked with find, which reads the stored data through a new query,
 * while endEditCancel is checked by reading back the earlier value. recordLock uses two sessions
 * to show that a record being edited in one session cannot be edited from the other until it is
 * saved.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogAnswer;
import org.junit.jupiter.api.Test;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The editor jobs through the library's EDPEditor against the stand-in. */
class EditorJobsTest extends StandinTestBase {

    /** The fields of the first record a query finds, or null if it finds none. */
    private static String[] find(EDPSession s, String table, String filter, String fields) throws Exception {
        // Each call uses a new query, so find never moves a query the caller holds. The fields
        // come back in the order of the fields argument, so for "such,kunde" index 1 is kunde.
        EDPQuery q = s.createQuery();
        q.startQuery(table, "", filter, fields);
        return q.getNextRecord() ? q.getFields() : null;
    }

    @Test
    void createRecord() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            // Opens a new record in database 3, group 1, the table that find later reads as 3:1.
            ed.beginEditNew("3", "1");
            ed.setFieldVal("kunde", "BETA");
            // Row fields take a row number, given either as the int 1 or as the string "1".
            ed.setFieldVal(1, "artikel", "Nagel");
            ed.setFieldVal("1", "menge", "40");
            // A non-numeric menge is refused straight away, and the error names the field.
            CantChangeFieldValException bad = assertThrows(CantChangeFieldValException.class,
                    () -> ed.setFieldVal(1, "menge", "viele"));
            assertEquals("menge", bad.getErrorMessages().get(0).getMessageFieldName());
            // Saving while such is still empty fails and names such; once it is set, the next save
            // succeeds.
            CantSaveException empty = assertThrows(CantSaveException.class, ed::endEditSave);
            assertEquals("such", empty.getErrorMessages().get(0).getMessageFieldName());
            ed.setFieldVal("such", "A-30");
            ed.endEditSave();
            String[] found = find(s, "3:1", "such=A-30", "such,kunde");
            // The kunde value BETA is stored as the reference (6,0,1).
            assertEquals("(6,0,1)", found[1]);
        } finally {
            s.endSession();
        }
    }

    @Test
    void changeRecord() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            ed.beginEdit("(5,0,1)");
            ed.setFieldVal("ort", "Potsdam");
            // getFieldVal shows the pending value, while getOldFieldVal keeps the one loaded at
            // beginEdit; resetFieldVal restores that value and clears the modified flag.
            assertEquals("Potsdam", ed.getFieldVal("ort"));
            assertEquals("Berlin", ed.getOldFieldVal("ort"));
            assertTrue(ed.fieldIsModified("ort"));
            ed.resetFieldVal("ort");
            assertFalse(ed.fieldIsModified("ort"));
            ed.setFieldVal("umsatz", "1300,5");
            // saveReload stores the change but keeps the editor active, and after the reload the
            // old value is the stored form "1300.50" of the input "1300,5".
            ed.saveReload();
            assertTrue(ed.isActive());
            assertEquals("1300.50", ed.getOldFieldVal("umsatz"));
            ed.setFieldVal("ort", "Spandau");
            ed.endEditSave();
            // ort was reset before saveReload, so the later Spandau is the value endEditSave
            // writes.
            assertEquals("Spandau", find(s, "0:1", "such=ALPHA", "ort,umsatz")[0]);
            // Opens by database name and search key; because the edit is cancelled, the stored ort
            // stays Hamburg.
            ed.beginEdit("Kunde", "BETA");
            ed.setFieldVal("ort", "Bremen");
            ed.endEditCancel();
            assertEquals("Hamburg", find(s, "0:1", "such=BETA", "ort")[0]);
        } finally {
            s.endSession();
        }
    }

    @Test
    void viewDeleteCopy() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            ed.beginView("(7,0,1)");
            assertEquals("Gamma KG", ed.getFieldVal("name"));
            // A view refuses changes; endEditCancel closes it before the editor is reused for the
            // delete.
            assertThrows(CantChangeFieldValException.class, () -> ed.setFieldVal("ort", "Bonn"));
            ed.endEditCancel();
            // beginDelete throws first, carrying a confirmation dialog; answering it with "yes"
            // and then saving performs the delete, so find returns null.
            CantBeginEditException ask = assertThrows(CantBeginEditException.class, () -> ed.beginDelete("(9,0,1)"));
            ed.setDialogAnswer(new DialogAnswer(ask.getDialogInfo(), "yes"));
            ed.endEditSave();
            assertNull(find(s, "0:1", "such=EPSILON", "such"));
            // The copy takes its values from (8,0,1); only such is changed, so name carries over
            // to the new record.
            ed.beginEditNewCopy("(8,0,1)");
            assertEquals("Delta OHG", ed.getFieldVal("name"));
            ed.setFieldVal("such", "DELTA2");
            ed.endEditSave();
            assertEquals("Delta OHG", find(s, "0:1", "such=DELTA2", "name")[0]);
        } finally {
            s.endSession();
        }
    }

    @Test
    void tableRows() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            // Row count trace: 3 rows, insertRow makes 4, the moves keep 4, deleteRow(4) leaves 3,
            // and deleteRows("1;3") leaves one row, whose artikel is Schraube.
            ed.beginEdit("(20,3,1)");
            assertTrue(ed.hasTablePart());
            assertEquals(3, ed.getRowCount());
            ed.insertRow(2);
            ed.setFieldVal(2, "artikel", "Duebel");
            ed.moveRow(1, 4);
            ed.moveRows("1-2", "3");
            ed.deleteRow(4);
            ed.deleteRows("1;3");
            // Changes made on o, an edited value and an appended row, reach the editor only
            // through updateEditObject, after which getFieldVal returns menge 7.
            EDPEditObject o = ed.getEditObject();
            assertEquals(1, o.getRowCount());
            assertEquals("Schraube", o.getField(1, "artikel").getValue());
            assertEquals("A-20", o.getField("such").getValue());
            o.getField(1, "menge").setNewValue("7");
            o.appendRow().getField("artikel").setNewValue("Niete");
            ed.updateEditObject(o);
            assertEquals("7", ed.getFieldVal(1, "menge"));
            // The same pattern for a single row: the EDPEditFieldList is changed and then sent
            // back with updateEditFields.
            EDPEditFieldList row2 = ed.getEditFieldList(2);
            assertEquals("Niete", row2.getField("artikel").getValue());
            row2.getField("menge").setNewValue("8");
            ed.updateEditFields(row2);
            // The row spec "*" covers every row, two after the append.
            assertEquals(2, ed.getEditRows("artikel,menge", "*").length);
            assertEquals("8", ed.refreshEditObject(o).getField(2, "menge").getValue());
            // Once every row is deleted, asking for a single field over "*" throws, and the
            // exception reports the property ALL.
            ed.deleteAllRows();
            assertEquals(0, ed.getRowCount());
            CantReadFieldPropertyException none = assertThrows(CantReadFieldPropertyException.class,
                    () -> ed.getEditField("*", "menge"));
            assertEquals("ALL", none.getFieldProperty());
            ed.endEditCancel();
        } finally {
            s.endSession();
        }
    }

    @Test
    void fieldPropertiesAndStatus() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            ed.beginEdit("(21,3,1)");
            // An EDPEditField carries the value together with its type; an EDPBoundEditField
            // writes its new value back through update.
            EDPEditField such = ed.getEditField("such");
            assertEquals("A-21", such.getValue());
            assertEquals("GL20", such.getEKSArt());
            EDPBoundEditField menge = ed.getBoundEditField(1, "menge");
            menge.setNewValue("450");
            menge.update();
            assertEquals("450", ed.getFieldVal(1, "menge"));
            assertEquals(20, ed.getFieldLength("such"));
            assertEquals("P0:1", ed.getFieldEKSArt("kunde"));
            assertEquals("REF", ed.getFieldEDPType("kunde"));
            assertTrue(ed.fieldIsMandatory("kunde"));
            assertFalse(ed.fieldIsModifiable("nummer"));
            // The row spec "#" resolves to row 1, the same row getCurrentRow reports.
            assertEquals(1, ed.getRowFromRowSpec("#"));
            assertEquals("ACTIVE", ed.getEditorStatus().get(EDPEditorStatus.STATE));
            assertEquals("3", ed.getEditorStatus(EDPEditorStatus.EDITDBNR));
            assertTrue(ed.isActive());
            assertEquals("(21,3,1)", ed.getEditRef());
            assertEquals("21", ed.getEditID());
            assertEquals(EDPEditAction.UPDATE, ed.getEditAction());
            assertTrue(ed.isModified());
            assertEquals(1, ed.getCurrentRow());
            assertEquals("STANDARD", ed.getEditorOption(EDPEditorOption.UPDATEMODE));
            // TRUNCTEXT set to "1" turns on isTruncateTextValues, and the option map then holds 7
            // entries.
            ed.setEditorOption(EDPEditorOption.TRUNCTEXT, "1");
            ed.setTrimValues(true);
            ed.setAutoRound(true);
            ed.setStoreRowMode(EDPStoreRowMode.DELETE_NONE);
            ed.setVariableLanguage(EDPVariableLanguage.GERMAN);
            assertTrue(ed.isTruncateTextValues() && ed.isTrimValues() && ed.isAutoRound());
            assertEquals(EDPStoreRowMode.DELETE_NONE, ed.getStoreRowMode());
            assertEquals(EDPVariableLanguage.GERMAN, ed.getVariableLanguage());
            assertEquals(7, ed.getEditorOptionMap().size());
            // With trimming and truncation on, the value is trimmed and cut to the field length of
            // 20, giving "A-21 Sonderauftrag N"; with auto-rounding on, 0.125 becomes 0.13.
            ed.setFieldVal("such", "  A-21 Sonderauftrag Nord  ");
            ed.setFieldVal(1, "preis", "0.125");
            assertEquals("A-21 Sonderauftrag N", ed.getFieldVal("such"));
            assertEquals("0.13", ed.getFieldVal(1, "preis"));
            // AUTOROUND rejects "x" with CantChangeSettingException.
            assertThrows(CantChangeSettingException.class, () -> ed.setEditorOption(EDPEditorOption.AUTOROUND, "x"));
            ed.endEditCancel();
        } finally {
            s.endSession();
        }
    }

    @Test
    void freeText() throws Exception {
        // The loop stops once the length reaches 9000, so the text ends just past that; every line
        // holds |, a backslash and a newline, and all of them have to come back unchanged.
        StringBuilder b = new StringBuilder();
        while (b.length() < 9000) {
            b.append("Line ").append(b.length()).append(" with | and \\ \n");
        }
        String text = b.toString();
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            ed.beginEdit("(10,0,1)");
            ed.setFText("notiz", text);
            assertEquals(text, ed.getFText("notiz"));
            // The writer replaces the field's text rather than appending to it, since the result
            // is "abc" plus the text and not the text twice.
            Writer w = ed.getFTextWriter("notiz");
            w.write("abc");
            w.write(text);
            w.close();
            StringWriter out = new StringWriter();
            ed.getFTextIntoWriter2("notiz", out);
            assertEquals("abc" + text, out.toString());
            ed.setFTextFromReader2("notiz", new StringReader(text));
            ed.endEditSave();
            // The text set from the reader is saved, then read back in a fresh view one char at a
            // time until read returns -1.
            ed.beginView("(10,0,1)");
            Reader r = ed.getFTextReader("notiz");
            StringBuilder read = new StringBuilder();
            for (int c = r.read(); c != -1; c = r.read()) {
                read.append((char) c);
            }
            r.close();
            assertEquals(text, read.toString());
            ed.endEditCancel();
        } finally {
            s.endSession();
        }
    }

    @Test
    void subEditorsButtonsCommands() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            ed.beginEdit("(7,0,1)");
            // The sub-editor for vertreter reports ed as its parent; saving it stores the new
            // name, which sub2 later reads.
            EDPEditor sub = ed.openSubEditor("vertreter");
            assertTrue(sub.isSubEditor());
            assertSame(ed, sub.getParentEditor());
            sub.setFieldVal("name", "Hans Meier-Lenz");
            sub.endEditSave();
            // Invoking the button pruefen sets status to aktiv.
            ed.invokeButton(new EDPFieldAddress("pruefen"), new EDPFieldAddress("status"));
            assertEquals("aktiv", ed.getFieldVal("status"));
            EDPEditor sub2 = s.createEditor();
            sub2.beginEditCommandStringAsSubeditor(ed, "VIEW Mitarbeiter 1");
            assertEquals("Hans Meier-Lenz", sub2.getFieldVal("name"));
            sub2.endEditCancel();
            EDPQuery q = s.createQuery();
            // The field query bound to vertreter lists 3 records of table 1:1, and getEnumPosFor
            // on status puts aktiv first.
            q.startFieldQuery("1:1", "", "", "such,name", ed.getBoundEditField("vertreter"));
            assertEquals(3, q.getRecordCount());
            q.getEnumPosFor(ed.getBoundEditField("status"), false);
            assertTrue(q.getNextRecord());
            assertEquals("aktiv", q.getField(4));
            ed.endEditCancel();
            // getTypedCmd returns the command string unchanged; beginEditCmd with VIEW and "3:1
            // A-21" opens a view, whose kunde is (6,0,1).
            ed.beginEditCommandString("UPDATE Kunde DELTA");
            assertEquals("UPDATE Kunde DELTA", ed.getTypedCmd());
            ed.endEditCancel();
            ed.beginEditCmd("VIEW", "3:1 A-21");
            assertEquals(EDPEditAction.VIEW, ed.getEditAction());
            assertEquals("(6,0,1)", ed.getFieldVal("kunde"));
            ed.endEditCancel();
        } finally {
            s.endSession();
        }
    }

    @Test
    void recordLock() throws Exception {
        EDPSession a = beginSession();
        EDPSession b = beginSession();
        try {
            EDPEditor ea = a.createEditor();
            ea.beginEdit("(2,1,1)");
            EDPEditor eb = b.createEditor();
            // a holds the record from its beginEdit, so b is refused with RecordLockedException
            // until ea saves.
            assertThrows(RecordLockedException.class, () -> eb.beginEdit("(2,1,1)"));
            ea.endEditSave();
            eb.beginEdit("(2,1,1)");
            assertTrue(eb.isActive());
            eb.endEditCancel();
        } finally {
            a.endSession();
            b.endSession();
        }
    }
}
