package de.dalrivex.ceks.jedp.internal.editor;

import de.dalrivex.ceks.jedp.CantBeginEditException;
import de.dalrivex.ceks.jedp.CantChangeFieldValException;
import de.dalrivex.ceks.jedp.CantReadFieldPropertyException;
import de.dalrivex.ceks.jedp.EDPBoundEditField;
import de.dalrivex.ceks.jedp.EDPEditor;
import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;

/**
 * This class is used for edit fields that are bound to an editor.
 * Updates and reloads of the field are delegated to the hosting editor.
 */
class EDPBoundEditFieldImpl extends EDPEditFieldImpl implements EDPBoundEditField {

	private static final long serialVersionUID = 2880038047527023583L;

	/**
	 * The editor that virtually "hosts" this edit field.
	 */
	private transient EDPEditorImpl editor = null;

	/**
	 * Constructor
	 * @param row Row number
	 * @param editRowID Edit row ID
	 * @param fieldName Field Name
	 * @param editor EDP editor
	 */
	public EDPBoundEditFieldImpl(int row, String editRowID, String fieldName, EDPEditorImpl editor) {
		super(row, editRowID, fieldName);
		setEditor(editor);
	}

	@Override
	public void update() throws CantChangeFieldValException {
		// Call update(...) without refreshing the field
		try {
			// Passing false means refresh() is never called, so CantReadFieldPropertyException
			// cannot arise here. It is wrapped only to satisfy the checked signature.
			update(false);
		} catch (CantReadFieldPropertyException crfpe) {
			// Should never happen.
			throw new EDPRuntimeException("Unexpected Exception: " + crfpe.getClass().getName(), crfpe);
		}
	}

	@Override
	public void update(boolean reload) throws CantChangeFieldValException, CantReadFieldPropertyException {
		// Is it a modification?
		if (properties.hasNewValue) {
			editor.setFieldVal(address.getRowAddress().toString(), address.getFieldName(), properties.newValue);
		}
		if (reload) {
			// Refreshing replaces the properties object, so the pending new value and its flag
			// come from the server result.
			refresh();
		}
	}

	/**
	 * Reloads properties of this field from the editor. This is a very "expensive operation"
	 * and will cause a query statement to the editor be executed in the background.
	 *  
	 * @throws CantReadFieldPropertyException In the case of a runtime exception
	 * on the EDP server.
	 */
	@Override
	public void refresh() throws CantReadFieldPropertyException {
		// The editor field is transient, so after deserialization it is null until setEditor is
		// called again, and this call would throw NullPointerException.
		EDPQueryResult result = editor.processFieldQuery(address, "ALL"); // reload field properties from editor
		editor.setEditFieldPropsFromResultSetRow(this, result);
	}

	void setEditor(EDPEditorImpl editor) {
		this.editor = editor;
	}

	@Override
	public EDPEditor getEditor() {
		return editor;
	}
	
	@Override
	public EDPEditor openSubEditor() throws CantBeginEditException {
		// The row address string and field name identify the field to the editor, the same pair
		// used by setFieldVal in update.
		return editor.openSubEditor(address.getRowAddress().toString(), getAddress().getFieldName());
		}	
	
	@Override
	public EditFieldRelationImpl getFieldRelation() {
		return new EditFieldRelationImpl(editor, address);
	}	
}
