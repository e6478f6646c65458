package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogAnswer;
import de.dalrivex.ceks.jedp.editor.ChangeNotificationListener;
import de.dalrivex.ceks.jedp.editor.ChangeType;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.editor.EditorObservation;
import de.dalrivex.ceks.jedp.protocol.EDPEditorAsync;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Editor (transaction object) for creating, changing, viewing and deleting EKS records.
 * Fields are addressed by name in the header, by row number, or by a row spec string
 * (empty or "0" for the header).
 */
public interface EDPEditor extends EDPServerAction {

    /**
     * Edit action for command editors; the name of {@link EDPEditAction#DO}.
     */
    String EDIT_DO = "DO";

    /**
     * Reference type: no reference; the name of {@link EDPEditRefType#EMPTY}.
     */
    String REFTYPE_EMPTY = "EMPTY";

    /**
     * Reference type: record reference; the name of {@link EDPEditRefType#REF}.
     */
    String REFTYPE_REF = "REF";

    /**
     * Reference type: database and record ID (search word); the name of {@link EDPEditRefType#NUMSW}.
     */
    String REFTYPE_NUMSW = "NUMSW";

    /**
     * Starts the editor with a complete EDP edit command string.
     */
    void beginEditCommandString(String commandString) throws CantBeginEditException;

    /**
     * Starts the editor with the given edit action, database, group, reference type, reference and
     * menu choice.
     */
    void beginEdit(String action, String databaseName, String groupName, String refType,
            String editRefID, String menuChoice)
            throws CantBeginEditException;

    /**
     * Starts the editor with the given edit action, database, group, reference type, reference and
     * menu choice.
     */
    void beginEdit(EDPEditAction action, String databaseName, String groupName,
            EDPEditRefType refType, String editRefID, String menuChoice)
            throws CantBeginEditException;

    /**
     * Starts the editor with the given edit action, database, group, reference type and reference.
     */
    void beginEdit(String action, String databaseName, String groupName, String refType, String editRefID)
            throws CantBeginEditException;

    /**
     * Starts the editor with the given edit action, database, group, reference type and reference.
     */
    void beginEdit(EDPEditAction action, String databaseName, String groupName,
            EDPEditRefType refType, String editRefID)
            throws CantBeginEditException;

    /**
     * Starts the editor with the given command and command arguments (edit action {@link #EDIT_DO}).
     */
    void beginEditCmd(String command, String cmdArgs) throws CantBeginEditException;

    /**
     * Starts the editor on a new record in the given database and group.
     */
    void beginEditNew(String databaseName, String groupName) throws CantBeginEditException;

    /**
     * Starts the editor on a new record copied from the template with the given reference.
     */
    void beginEditNewCopy(String templateRef) throws CantBeginEditException;

    /**
     * Starts the editor on a new record copied from the template with the given ID in the given database.
     */
    void beginEditNewCopy(String databaseName, String templateID) throws CantBeginEditException;

    /**
     * Starts editing the record with the given reference.
     */
    void beginEdit(String editRef) throws CantBeginEditException;

    /**
     * Starts editing the record with the given ID in the given database.
     */
    void beginEdit(String databaseName, String editID) throws CantBeginEditException;

    /**
     * Starts the editor to delete the record with the given reference.
     */
    void beginDelete(String deleteRef) throws CantBeginEditException;

    /**
     * Starts the editor to delete the record with the given ID in the given database.
     */
    void beginDelete(String databaseName, String deleteID) throws CantBeginEditException;

    /**
     * Starts the editor to view the record with the given reference.
     */
    void beginView(String viewRef) throws CantBeginEditException;

    /**
     * Starts the editor to view the record with the given ID in the given database.
     */
    void beginView(String databaseName, String viewID) throws CantBeginEditException;

    /**
     * Saves the edited record and ends the editor.
     */
    void endEditSave() throws CantSaveException;

    /**
     * Cancels the editor without saving.
     */
    void endEditCancel();

    /**
     * Saves the edited record and reopens it in the editor.
     */
    void saveReload() throws CantSaveException, CantBeginEditException;

    /**
     * Interrupts the running edit operation on the server.
     */
    void breakEditOperation();

    /**
     * Starts this editor as a sub-editor of the editor and button field of the given field relation.
     */
    void beginEditAsSubEditor(EditFieldRelation subEditFieldRelation) throws CantBeginEditException;

    /**
     * Starts this editor as a sub-editor of the given parent editor with an edit command string.
     */
    void beginEditCommandStringAsSubeditor(EDPEditor parent, String commandString)
            throws CantBeginEditException;

    /**
     * Starts this editor as a sub-editor of the given parent editor row with an edit command string.
     */
    void beginEditCommandStringAsSubeditor(EDPEditor parent, String rowSpec, String commandString)
            throws CantBeginEditException;

    /**
     * Opens a new editor as a sub-editor by pressing the sub-editor button in the given row.
     */
    EDPEditor openSubEditor(int row, String subeditButton) throws CantBeginEditException;

    /**
     * Opens a new editor as a sub-editor by pressing the sub-editor button in the row given by a row spec.
     */
    EDPEditor openSubEditor(String rowSpec, String subeditButton) throws CantBeginEditException;

    /**
     * Opens a new editor as a sub-editor by pressing the given header sub-editor button.
     */
    EDPEditor openSubEditor(String subeditButton) throws CantBeginEditException;

    /**
     * Opens a new editor as a sub-editor by pressing the sub-editor button at the given address.
     */
    EDPEditor openSubEditor(EDPFieldAddress subeditButton) throws CantBeginEditException;

    /**
     * Checks whether this editor was opened as a sub-editor.
     */
    boolean isSubEditor();

    /**
     * Gets the parent editor, or null if this is no sub-editor.
     */
    EDPEditor getParentEditor();

    /**
     * Gets the relation between this editor and the given field.
     */
    EditFieldRelation getFieldRelation(EDPFieldAddress field);

    /**
     * Sets the value of a header field.
     */
    void setFieldVal(String fieldName, String fieldValue) throws CantChangeFieldValException;

    /**
     * Sets the value of a header field, optionally as initial value.
     */
    void setFieldVal(String fieldName, String fieldValue, boolean isInitialValue)
            throws CantChangeFieldValException;

    /**
     * Sets the value of a field in the given row.
     */
    void setFieldVal(int row, String fieldName, String fieldValue) throws CantChangeFieldValException;

    /**
     * Sets the value of a field in the row given by a row spec.
     */
    void setFieldVal(String rowSpec, String fieldName, String fieldValue) throws CantChangeFieldValException;

    /**
     * Sets the value of a field in the given row, optionally as initial value.
     */
    void setFieldVal(int row, String fieldName, String fieldValue, boolean isInitialValue)
            throws CantChangeFieldValException;

    /**
     * Sets the value of a field in the row given by a row spec, optionally as initial value.
     */
    void setFieldVal(String rowSpec, String fieldName, String fieldValue, boolean isInitialValue)
            throws CantChangeFieldValException;

    /**
     * Sets the value of a field in the row given by a row spec, optionally as initial value (no
     * error on a write-protected field).
     */
    void setFieldVal(String rowSpec, String fieldName, String fieldValue, boolean isInitialValue,
            boolean noErrorIfWriteProtected)
            throws CantChangeFieldValException;

    /**
     * Sets the free text of a header field.
     */
    void setFText(String fieldName, String fText) throws CantChangeFieldValException;

    /**
     * Sets the free text of a field in the given row.
     */
    void setFText(int row, String fieldName, String fText) throws CantChangeFieldValException;

    /**
     * Sets the free text of a field in the row given by a row spec.
     */
    void setFText(String rowSpec, String fieldName, String fText) throws CantChangeFieldValException;

    /**
     * Gets a writer for the free text of a header field; it blocks the editor until closed.
     */
    Writer getFTextWriter(String fieldName);

    /**
     * Gets a writer for the free text of a field in the given row; it blocks the editor until closed.
     */
    Writer getFTextWriter(int row, String fieldName);

    /**
     * Gets a writer for the free text of a field in the row given by a row spec; it blocks the
     * editor until closed.
     */
    Writer getFTextWriter(String rowSpec, String fieldName);

    /**
     * Writes the content of the reader to the free text of a header field; closes the reader.
     */
    @Deprecated
    void setFTextFromReader(String fieldName, Reader inReader)
            throws CantChangeFieldValException, IOException;

    /**
     * Writes the content of the reader to the free text of a field in the given row; closes the reader.
     */
    @Deprecated
    void setFTextFromReader(int row, String fieldName, Reader inReader)
            throws CantChangeFieldValException, IOException;

    /**
     * Writes the content of the reader to the free text of a field in the row given by a row spec;
     * closes the reader.
     */
    @Deprecated
    void setFTextFromReader(String rowSpec, String fieldName, Reader inReader)
            throws CantChangeFieldValException, IOException;

    /**
     * Writes the content of the reader to the free text of a header field; the reader stays open.
     */
    void setFTextFromReader2(String fieldName, Reader inReader)
            throws CantChangeFieldValException, IOException;

    /**
     * Writes the content of the reader to the free text of a field in the given row; the reader stays open.
     */
    void setFTextFromReader2(int row, String fieldName, Reader inReader)
            throws CantChangeFieldValException, IOException;

    /**
     * Writes the content of the reader to the free text of a field in the row given by a row spec;
     * the reader stays open.
     */
    void setFTextFromReader2(String rowSpec, String fieldName, Reader inReader)
            throws CantChangeFieldValException, IOException;

    /**
     * Presses the given button field, with the given field as context.
     */
    void invokeButton(EDPFieldAddress buttonField, EDPFieldAddress contextField)
            throws CantInvokeButtonException;

    /**
     * Presses the given button field, with the given field as context (no error on a write-protected button).
     */
    void invokeButton(EDPFieldAddress buttonField, EDPFieldAddress contextField,
            boolean noErrorIfWriteProtected)
            throws CantInvokeButtonException;

    /**
     * Gets the value of a header field.
     */
    String getFieldVal(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the value of a field in the given row.
     */
    String getFieldVal(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the value of a field in the row given by a row spec.
     */
    String getFieldVal(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the free text of a header field.
     */
    String getFText(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the free text of a field in the given row.
     */
    String getFText(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the free text of a field in the row given by a row spec.
     */
    String getFText(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the free text of a header field, at most readLen characters.
     */
    String getFText(String fieldName, int readLen) throws CantReadFieldPropertyException;

    /**
     * Gets the free text of a field in the given row, at most readLen characters.
     */
    String getFText(int row, String fieldName, int readLen) throws CantReadFieldPropertyException;

    /**
     * Gets the free text of a field in the row given by a row spec, at most readLen characters.
     */
    String getFText(String rowSpec, String fieldName, int readLen) throws CantReadFieldPropertyException;

    /**
     * Writes the free text of a header field into the writer and closes it.
     */
    @Deprecated
    void getFTextIntoWriter(String fieldName, Writer outWriter)
            throws CantReadFieldPropertyException, IOException;

    /**
     * Writes the free text of a field in the given row into the writer and closes it.
     */
    @Deprecated
    void getFTextIntoWriter(int row, String fieldName, Writer outWriter)
            throws CantReadFieldPropertyException, IOException;

    /**
     * Writes the free text of a field in the row given by a row spec into the writer and closes it.
     */
    @Deprecated
    void getFTextIntoWriter(String rowSpec, String fieldName, Writer outWriter)
            throws CantReadFieldPropertyException, IOException;

    /**
     * Writes the free text of a header field into the writer, which stays open.
     */
    void getFTextIntoWriter2(String fieldName, Writer outWriter)
            throws CantReadFieldPropertyException, IOException;

    /**
     * Writes the free text of a field in the given row into the writer, which stays open.
     */
    void getFTextIntoWriter2(int row, String fieldName, Writer outWriter)
            throws CantReadFieldPropertyException, IOException;

    /**
     * Writes the free text of a field in the row given by a row spec into the writer, which stays open.
     */
    void getFTextIntoWriter2(String rowSpec, String fieldName, Writer outWriter)
            throws CantReadFieldPropertyException, IOException;

    /**
     * Gets a reader for the free text of a header field; it blocks the editor until closed.
     */
    Reader getFTextReader(String fieldName);

    /**
     * Gets a reader for the free text of a field in the given row; it blocks the editor until closed.
     */
    Reader getFTextReader(int row, String fieldName);

    /**
     * Gets a reader for the free text of a field in the row given by a row spec; it blocks the
     * editor until closed.
     */
    Reader getFTextReader(String rowSpec, String fieldName);

    /**
     * Gets the old (original) value of a header field.
     */
    String getOldFieldVal(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the old (original) value of a field in the given row.
     */
    String getOldFieldVal(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the old (original) value of a field in the row given by a row spec.
     */
    String getOldFieldVal(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Resets the value of a header field.
     */
    void resetFieldVal(String fieldName) throws CantChangeFieldValException;

    /**
     * Resets the value of a field in the given row.
     */
    void resetFieldVal(int row, String fieldName) throws CantChangeFieldValException;

    /**
     * Resets the value of a field in the row given by a row spec.
     */
    void resetFieldVal(String rowSpec, String fieldName) throws CantChangeFieldValException;

    /**
     * Checks the modified flag of a header field.
     */
    boolean fieldIsModified(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the modified flag of a field in the given row.
     */
    boolean fieldIsModified(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the modified flag of a field in the row given by a row spec.
     */
    boolean fieldIsModified(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the modifiable flag of a header field.
     */
    boolean fieldIsModifiable(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the modifiable flag of a field in the given row.
     */
    boolean fieldIsModifiable(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the modifiable flag of a field in the row given by a row spec.
     */
    boolean fieldIsModifiable(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the EKS type (Art) of a header field.
     */
    String getFieldEKSArt(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the EKS type (Art) of a field in the given row.
     */
    String getFieldEKSArt(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the EKS type (Art) of a field in the row given by a row spec.
     */
    String getFieldEKSArt(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the EDP type of a header field.
     */
    String getFieldEDPType(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the EDP type of a field in the given row.
     */
    String getFieldEDPType(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the EDP type of a field in the row given by a row spec.
     */
    String getFieldEDPType(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the length of a header field.
     */
    int getFieldLength(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the length of a field in the given row.
     */
    int getFieldLength(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the length of a field in the row given by a row spec.
     */
    int getFieldLength(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the skip flag of a header field.
     */
    boolean fieldIsSkip(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the skip flag of a field in the given row.
     */
    boolean fieldIsSkip(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the skip flag of a field in the row given by a row spec.
     */
    boolean fieldIsSkip(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the screen protection of a header field.
     */
    int getFieldScrProtection(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the screen protection of a field in the given row.
     */
    int getFieldScrProtection(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the screen protection of a field in the row given by a row spec.
     */
    int getFieldScrProtection(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the display priority of a header field.
     */
    char getFieldPrioDisp(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the display priority of a field in the given row.
     */
    char getFieldPrioDisp(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the display priority of a field in the row given by a row spec.
     */
    char getFieldPrioDisp(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the edit priority of a header field.
     */
    char getFieldPrioEdit(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the edit priority of a field in the given row.
     */
    char getFieldPrioEdit(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the edit priority of a field in the row given by a row spec.
     */
    char getFieldPrioEdit(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the custom field flag of a header field.
     */
    boolean fieldIsCustom(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the custom field flag of a field in the given row.
     */
    boolean fieldIsCustom(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the custom field flag of a field in the row given by a row spec.
     */
    boolean fieldIsCustom(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the alias flag of a header field.
     */
    boolean fieldIsAlias(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the alias flag of a field in the given row.
     */
    boolean fieldIsAlias(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the alias flag of a field in the row given by a row spec.
     */
    boolean fieldIsAlias(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the mandatory flag of a header field.
     */
    boolean fieldIsMandatory(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the mandatory flag of a field in the given row.
     */
    boolean fieldIsMandatory(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Checks the mandatory flag of a field in the row given by a row spec.
     */
    boolean fieldIsMandatory(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets the row number (zn) for the given row spec.
     */
    int getRowFromRowSpec(String rowSpec) throws CantReadFieldPropertyException;

    /**
     * Gets a header field with all its properties.
     */
    EDPEditField getEditField(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets a field in the given row with all its properties.
     */
    EDPEditField getEditField(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets a field in the row given by a row spec with all its properties.
     */
    EDPEditField getEditField(String rowSpec, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets a header field, bound to this editor.
     */
    EDPBoundEditField getBoundEditField(String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets a field in the given row, bound to this editor.
     */
    EDPBoundEditField getBoundEditField(int row, String fieldName) throws CantReadFieldPropertyException;

    /**
     * Gets a field in the row given by a row spec, bound to this editor.
     */
    EDPBoundEditField getBoundEditField(String rowSpec, String fieldName)
            throws CantReadFieldPropertyException;

    /**
     * Gets the fields of the header.
     */
    EDPEditFieldList getEditFieldList() throws CantReadFieldPropertyException;

    /**
     * Gets the fields of the given row.
     */
    EDPEditFieldList getEditFieldList(int row) throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the header.
     */
    EDPEditFieldList getEditFieldList(String[] fieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the given row.
     */
    EDPEditFieldList getEditFieldList(int row, String[] fieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the row given by a row spec.
     */
    EDPEditFieldList getEditFieldList(String rowSpec, String[] fieldList)
            throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the header.
     */
    EDPEditFieldList getEditFieldList(String fieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the given row.
     */
    EDPEditFieldList getEditFieldList(int row, String fieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the row given by a row spec.
     */
    EDPEditFieldList getEditFieldList(String rowSpec, String fieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the fields at the given addresses, read in one batch.
     */
    List<EDPEditField> getEditFields(List<EDPFieldAddress> fieldAddresses)
            throws CantReadFieldPropertyException, CantChangeFieldValException;

    /**
     * Reads the fields of the given list again from the server.
     */
    EDPEditFieldList refreshEditFieldList(EDPEditFieldList fields) throws CantReadFieldPropertyException;

    /**
     * Sends the new values of the given fields, optionally reading them again.
     */
    EDPEditFieldList updateEditFields(EDPEditFieldList fields, boolean reload)
            throws CantChangeFieldValException, CantReadFieldPropertyException;

    /**
     * Sends the new values of the given fields.
     */
    void updateEditFields(EDPEditFieldList fields) throws CantChangeFieldValException;

    /**
     * Gets the given fields of the table rows selected by the row selector.
     */
    EDPEditFieldList[] getEditRows(String[] fieldList, String rowSelector)
            throws CantReadFieldPropertyException;

    /**
     * Gets the given fields of the table rows selected by the row selector.
     */
    EDPEditFieldList[] getEditRows(String fieldList, String rowSelector)
            throws CantReadFieldPropertyException;

    /**
     * Gets the edited record with all header and table fields.
     */
    EDPEditObject getEditObject();

    /**
     * Gets the given header fields of the edited record.
     */
    EDPEditObject getEditObject(String[] headerFieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the given header fields of the edited record.
     */
    EDPEditObject getEditObject(String headerFieldList) throws CantReadFieldPropertyException;

    /**
     * Gets the given header and table fields of the edited record.
     */
    EDPEditObject getEditObject(String[] headerFieldList, String[] tableFieldList)
            throws CantReadFieldPropertyException;

    /**
     * Gets the given header and table fields; rowType selects the rows (0 all, 2 "-*", else "!*").
     */
    EDPEditObject getEditObject(String[] headerFieldList, String[] tableFieldList, int rowType)
            throws CantReadFieldPropertyException;

    /**
     * Gets the given header and table fields of the edited record.
     */
    EDPEditObject getEditObject(String headerFieldList, String tableFieldList)
            throws CantReadFieldPropertyException;

    /**
     * Gets the given header and table fields; rowType selects the rows (0 all, 2 "-*", else "!*").
     */
    EDPEditObject getEditObject(String headerFieldList, String tableFieldList, int rowType)
            throws CantReadFieldPropertyException;

    /**
     * Reads the fields of the given edit object again from the server.
     */
    EDPEditObject refreshEditObject(EDPEditObject editObject) throws CantReadFieldPropertyException;

    /**
     * Sends the new values of the given edit object, inserting missing rows, optionally reading it again.
     */
    EDPEditObject updateEditObject(EDPEditObject editObject, boolean reload)
            throws CantChangeFieldValException, CantReadFieldPropertyException, CantInsertRowException;

    /**
     * Sends the new values of the given edit object, inserting missing rows.
     */
    void updateEditObject(EDPEditObject editObject)
            throws CantChangeFieldValException, CantInsertRowException;

    /**
     * Checks whether the edited record has a table part.
     */
    boolean hasTablePart() throws CantReadStatusError;

    /**
     * Inserts a table row at the given position.
     */
    void insertRow(int rowNumber) throws CantInsertRowException;

    /**
     * Inserts a table row at the position given by a row spec.
     */
    void insertRow(String rowSpec) throws CantInsertRowException;

    /**
     * Inserts a table row at the given row address.
     */
    void insertRow(EDPRowAddress rowAddr) throws CantInsertRowException;

    /**
     * Deletes the given table row.
     */
    void deleteRow(int rowNumber) throws CantDeleteRowsException;

    /**
     * Deletes the given table rows.
     */
    void deleteRows(String rowList) throws CantDeleteRowsException;

    /**
     * Deletes the given table rows.
     */
    void deleteRows(EDPRowSet rowList) throws InvalidRowOperationException;

    /**
     * Deletes all table rows.
     */
    void deleteAllRows() throws CantDeleteRowsException;

    /**
     * Moves a table row to another position.
     */
    void moveRow(int fromRow, int toRow) throws CantMoveRowsException;

    /**
     * Moves the given table rows to another position.
     */
    void moveRows(String fromRows, String toRow) throws CantMoveRowsException;

    /**
     * Moves the given table rows to another position.
     */
    void moveRows(EDPRowSet fromRows, EDPRowAddress toRow) throws InvalidRowOperationException;

    /**
     * Checks whether this editor holds an active edit transaction.
     */
    boolean isActive();

    /**
     * Gets the number of table rows.
     */
    int getRowCount() throws CantReadStatusError;

    /**
     * Gets the highest original row number.
     */
    int getMaxOrigRow() throws CantReadStatusError;

    /**
     * Gets the highest wild row number.
     */
    int getMaxWildRow() throws CantReadStatusError;

    /**
     * Gets the current row.
     */
    int getCurrentRow() throws CantReadStatusError;

    /**
     * Gets the original row number of the current row.
     */
    int getCurrentOrigRow() throws CantReadStatusError;

    /**
     * Gets the name of the current field.
     */
    String getCurrentFieldName() throws CantReadStatusError;

    /**
     * Gets the address of the current field.
     */
    EDPFieldAddress getCurrentFieldAddress() throws CantReadStatusError;

    /**
     * Checks whether the edited record was modified.
     */
    boolean isModified() throws CantReadStatusError;

    /**
     * Gets the reference of the edited record.
     */
    String getEditRef() throws CantReadStatusError;

    /**
     * Gets the ID (number) of the edited record.
     */
    String getEditID() throws CantReadStatusError;

    /**
     * Gets the edit action of this editor.
     */
    EDPEditAction getEditAction() throws CantReadStatusError;

    /**
     * Gets the typed command of this editor.
     */
    String getTypedCmd() throws CantReadStatusError;

    /**
     * Checks whether the record is edited exclusively.
     */
    boolean isExclusive() throws CantReadStatusError;

    /**
     * Gets the database number of the edited record.
     */
    int getEditDatabaseNr() throws CantReadStatusError;

    /**
     * Gets the group number of the edited record.
     */
    int getEditGroupNr() throws CantReadStatusError;

    /**
     * Gets the priority of the editor.
     */
    char getEditPrio() throws CantReadStatusError;

    /**
     * Gets the screen number of the editor.
     */
    int getEditScreenNr() throws CantReadStatusError;

    /**
     * Gets the value of the given editor status.
     */
    String getEditorStatus(String statusName) throws CantReadStatusError;

    /**
     * Gets the value of the given editor status.
     */
    String getEditorStatus(EDPEditorStatus status) throws CantReadStatusError;

    /**
     * Gets all known editor status values.
     */
    Map<EDPEditorStatus, String> getEditorStatus() throws CantReadStatusError;

    /**
     * Gets the value of the given editor option.
     */
    String getEditorOption(EDPEditorOption option) throws CantReadSettingException;

    /**
     * Gets the values of the given editor options.
     */
    Map<EDPEditorOption, String> getEditorOptionMap(EDPEditorOption... options)
            throws CantReadSettingException;

    /**
     * Sets an editor option.
     */
    void setEditorOption(EDPEditorOption option, String optionVal) throws CantChangeSettingException;

    /**
     * Sets an editor option.
     */
    void setEditorOption(String optionName, String optionVal) throws CantChangeSettingException;

    /**
     * Gets the update mode option.
     */
    String getUpdateMode() throws CantReadSettingException;

    /**
     * Sets the update mode option.
     */
    void setUpdateMode(String updateMode) throws CantChangeSettingException;

    /**
     * Gets the store row mode option.
     */
    EDPStoreRowMode getStoreRowMode() throws CantReadSettingException;

    /**
     * Sets the store row mode option.
     */
    void setStoreRowMode(EDPStoreRowMode mode) throws CantChangeSettingException;

    /**
     * Checks whether text values that are too long are truncated.
     */
    boolean isTruncateTextValues() throws CantReadSettingException;

    /**
     * Checks whether values are trimmed.
     */
    boolean isTrimValues() throws CantReadSettingException;

    /**
     * Sets whether text values that are too long are truncated.
     */
    void setTruncateTextValues(boolean truncate) throws CantChangeSettingException;

    /**
     * Sets whether values are trimmed.
     */
    void setTrimValues(boolean trimValues) throws CantChangeSettingException;

    /**
     * Checks whether values are rounded automatically.
     */
    boolean isAutoRound() throws CantReadSettingException;

    /**
     * Sets whether values are rounded automatically.
     */
    void setAutoRound(boolean round) throws CantChangeSettingException;

    /**
     * Sets the message context of this editor.
     */
    void setMessageContext(String context) throws CantChangeSettingException;

    /**
     * Sets the variable language of this editor.
     */
    void setVariableLanguage(EDPVariableLanguage lang) throws CantChangeSettingException;

    /**
     * Gets the variable language of this editor.
     */
    EDPVariableLanguage getVariableLanguage() throws CantReadSettingException;

    /**
     * Sets the block size used to transfer free texts.
     */
    void setFTextBlockSize(int size);

    /**
     * Gets the block size used to transfer free texts.
     */
    int getFTextBlockSize();

    /**
     * Sets which changes of the editor are observed.
     */
    void setEditorObservation(EditorObservation observation) throws CantSetEditorObservationException;

    /**
     * Sets the listener that receives the change notifications of this editor.
     */
    void setChangeNotificationListener(ChangeNotificationListener listener);

    /**
     * Requests the changes of the given type.
     */
    void getEditorChanges(ChangeType changeType) throws CantReadEditorChangesException;

    /**
     * Requests the changes of the given type for the given rows.
     */
    void getEditorChanges(ChangeType changeType, EDPRowSet rows) throws CantReadEditorChangesException;

    /**
     * Answers an open dialog of the editor.
     */
    void setDialogAnswer(DialogAnswer answer) throws CantSetDialogAnswerException;

    /**
     * Gets an extended API for sending asynchronous actions on this editor.
     */
    EDPEditorAsync getAsyncAPI();
}
