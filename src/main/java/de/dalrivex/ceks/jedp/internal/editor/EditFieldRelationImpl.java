/*
 * Holds an editor and one field address, both fixed at construction and returned unchanged; each
 * getFieldRelation call on a bound edit field builds a fresh one.
 */
package de.dalrivex.ceks.jedp.internal.editor;

import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;

public class EditFieldRelationImpl implements EditFieldRelation {
	private final EDPEditorImpl editor;
	private final EDPFieldAddress field;
	
	/**
	 * Neither argument is checked, so a null editor or address is stored and later returned as
	 * null.
	 */
	public EditFieldRelationImpl(EDPEditorImpl editor, EDPFieldAddress field) {
		this.editor = editor;
		this.field = field;
	}
	
	@Override
	public EDPEditorImpl getEditor() {
		return editor;
	}
	
	@Override
	public EDPFieldAddress getField() {
		return field;
	}
}
