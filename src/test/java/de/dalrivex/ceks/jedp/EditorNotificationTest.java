/*
 * Checks the two ways an editor reports back to the caller: ChangeNotifications delivered to a
 * listener for the change types and fields being observed, and dialogs carried by exceptions that
 * are then answered with setDialogAnswer. The dialog test also checks that answers are validated
 * and that a ListDialogInfo survives Java serialization.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogAnswer;
import de.dalrivex.ceks.jedp.dialog.DialogInfo;
import de.dalrivex.ceks.jedp.dialog.ListDialogInfo;
import de.dalrivex.ceks.jedp.dialog.SimpleDialogInfo;
import de.dalrivex.ceks.jedp.editor.ChangeNotification;
import de.dalrivex.ceks.jedp.editor.ChangeRange;
import de.dalrivex.ceks.jedp.editor.ChangeType;
import de.dalrivex.ceks.jedp.editor.EditorObservation;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Editor change notifications and dialogs against the stand-in. */
class EditorNotificationTest extends StandinTestBase {

    /**
     * A row-level notification has an empty field name, so its text ends in a space, as in "INSERT
     * ROW 1 ".
     */
    private static String describe(ChangeNotification n) {
        return n.getChangeType() + " " + n.getChangeRange() + " " + n.getRowNo() + " " + n.getFieldName();
    }

    @Test
    void editorObservation() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            ed.beginEdit("(20,3,1)");
            List<ChangeNotification> got = new ArrayList<ChangeNotification>();
            // Notifications arrive in batches that addAll appends in order; the two observations
            // both apply, one covering VALUE changes on such and menge and the other INSERT.
            ed.setChangeNotificationListener(got::addAll);
            ed.setEditorObservation(new EditorObservation(ChangeType.VALUE, new FieldList("such"), new FieldList("menge")));
            ed.setEditorObservation(new EditorObservation(ChangeType.INSERT));
            ed.setFieldVal("such", "A-20X");
            ed.setFieldVal(2, "menge", "60");
            ed.insertRow(1);
            // The head field such reports row 0 with range FIELD, the row field menge reports row
            // 2 with a non-empty edit row ID, and the insert reports range ROW.
            assertEquals(Arrays.asList("VALUE FIELD 0 such", "VALUE FIELD 2 menge", "INSERT ROW 1 "),
                    Arrays.asList(describe(got.get(0)), describe(got.get(1)), describe(got.get(2))));
            assertFalse(got.get(1).getEditRowID().isEmpty());
            assertEquals(ChangeRange.ROW, got.get(2).getChangeRange());
            got.clear();
            // datum is not observed, so nothing arrives; getEditorChanges(VALUE) then delivers its
            // change through the same listener.
            ed.setFieldVal("datum", "11.08.2025");
            assertTrue(got.isEmpty());
            ed.getEditorChanges(ChangeType.VALUE);
            assertEquals(1, got.size());
            assertEquals("VALUE FIELD 0 datum", describe(got.get(0)));
            ed.endEditCancel();
        } finally {
            s.endSession();
        }
    }

    @Test
    void dialogs() throws Exception {
        EDPSession s = beginSession();
        try {
            EDPEditor ed = s.createEditor();
            // The delete confirmation defaults to "no"; "maybe" is refused, and answering "no"
            // leaves the editor inactive.
            CantBeginEditException ask = assertThrows(CantBeginEditException.class, () -> ed.beginDelete("Kunde", "GAMMA"));
            SimpleDialogInfo confirm = (SimpleDialogInfo) ask.getDialogInfo();
            assertEquals(DialogInfo.DialogType.CONFIRMATION, confirm.getDialogType());
            assertEquals("no", confirm.getDefaultAnswer().getAnswerText());
            assertThrows(CantSetDialogAnswerException.class, () -> ed.setDialogAnswer(new DialogAnswer(confirm, "maybe")));
            ed.setDialogAnswer(new DialogAnswer(confirm, "no"));
            assertFalse(ed.isActive());
            ed.beginEdit("Kunde", "GAMMA");
            // "ME" matches more than one employee, so the set is refused with a list dialog that
            // has 3 columns and 2 items.
            CantChangeFieldValException choose = assertThrows(CantChangeFieldValException.class,
                    () -> ed.setFieldVal("vertreter", "ME"));
            ListDialogInfo list = (ListDialogInfo) choose.getDialogInfo();
            assertEquals(3, list.getColumnAttributes().size());
            assertFalse(list.isMultiSelect());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(list);
            ListDialogInfo copy = (ListDialogInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertEquals(ListDialogInfo.ColumnAlignment.RIGHT, copy.getColumnAttributes().get(0).getAlignment());
            assertEquals(Arrays.asList("nummer", "such", "name"), list.getColumnHeader().getSubItems());
            assertEquals(2, list.getListItems().size());
            assertEquals("MEYER", list.getListItems().get(1).getSubItems().get(1));
            // A bare reference is refused as an answer; the answer built by getAnswerFor for item
            // 1, MEYER, sets vertreter to (3,1,1).
            assertThrows(CantSetDialogAnswerException.class, () -> ed.setDialogAnswer(new DialogAnswer(list, "(2,1,1)")));
            ed.setDialogAnswer(list.getAnswerFor(list.getListItems().get(1)));
            assertEquals("(3,1,1)", ed.getFieldVal("vertreter"));
            ed.endEditSave();
        } finally {
            s.endSession();
        }
    }
}
