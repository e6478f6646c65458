/*
 * Describes a record query for the EXQ command and builds its request fields. Selection, variable
 * language, offset and timeout are stored here, while the table field list and row set are kept in
 * a private DataRecordQueryImpl. The result field list lives in the base class.
 * getEDPCommandFields combines all of this state with the optional edit-field relation into a
 * twelve-slot array. Both buildCommandFieldsArray and fieldRelated from the superclass reach it
 * through getEDPCommandFields0.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.EDPSelection;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.query.DataRecordQueryImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public class DataQuery extends FieldRelatedEDPQueryDescriptor implements
		DataRecordQuery {

	private static final long serialVersionUID = 1L;

	private EDPSelection selection = null;

	private EDPVariableLanguage varLang = null;

	/**
	 * Sent as a decimal string in the fourth slot; the default 0 becomes "0".
	 */
	private int offset = 0;

	private int timeout = 0;

	public DataQuery setSelection(EDPSelection selection) {
		this.selection = selection;
		return this;
	}

	public EDPSelection getSelection() {
		return selection;
	}

	public EDPVariableLanguage getVariableLanguage() {
		return varLang;
	}

	public DataQuery setVariableLanguage(EDPVariableLanguage language) {
		this.varLang = language;
		return this;
	}

	public FieldList getFieldList() {
		return getResultFieldList();
	}

	/**
	 * Writes the base class's result field list, so a '*' in it also turns on the meta data token.
	 */
	public DataQuery setFieldList(FieldList fieldList) {
		setResultFieldList(fieldList);
		return this;
	}

	public int getOffset() {
		return offset;
	}

	public DataQuery setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public int getTimeout() {
		return timeout;
	}

	public DataQuery setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Holds the table field list and row set; the delegating setters below return this DataQuery,
	 * not the delegate.
	 */
	private DataRecordQueryImpl dataRecordQuery = new DataRecordQueryImpl();

	public DataRecordQuery setTableFieldList(FieldList tableFieldList) {
		this.dataRecordQuery.setTableFieldList(tableFieldList);
		return this;
	}

	public FieldList getTableFieldList() {
		return this.dataRecordQuery.getTableFieldList();
	}

	public DataRecordQuery setRowSet(EDPRowSet rowSet) {
		this.dataRecordQuery.setRowSet(rowSet);
		return this;
	}

	public EDPRowSet getRowSet() {
		return this.dataRecordQuery.getRowSet();
	}

	/**
	 * @param fieldRelation
	 *            not <code>null</code> if the query relates to an edit field.
	 */
	@Deprecated
	public CharSequence[] getEDPCommandFields(EditFieldRelation fieldRelation) {
		final String sel = selection == null ? null : selection.getEDPString();
		String editTid = null, fieldRow = null, fieldName = null;
		// With no relation, the three edit-field slots stay null; otherwise the editor must be an
		// EDPServerActionImpl or the cast throws ClassCastException.
		if (fieldRelation != null) {
			editTid = ((EDPServerActionImpl) fieldRelation.getEditor()).getTid()
					.toString();
			EDPFieldAddress field = fieldRelation.getField();
			fieldRow = field.getRowAddress().toString();
			fieldName = field.getFieldName();
		}
		String tf = this.dataRecordQuery.getTableFieldList() == null ? null
				: this.dataRecordQuery.getTableFieldList().toString();
		String rs = this.dataRecordQuery.getRowSet() == null ? null
				: this.dataRecordQuery.getRowSet().toString();
		// Slot order is selection, result fields, dataset size, offset, edit tid, row, field name,
		// timeout, meta data, language code, table fields, row set; with everything unset it
		// yields null, "", "", "0", null, null, null, "0", the false token, null, null, null.
		return new String[] { sel, getResultFieldListAsString(),
				datasetSizeToken(), String.valueOf(offset), editTid, fieldRow,
				fieldName, String.valueOf(timeout), withMetaDataToken(),
				varLangToken(varLang), tf, rs };
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.EXQ;
	}

	/**
	 * Called with null by buildCommandFieldsArray and with the relation by the fieldRelated
	 * wrapper.
	 */
	@Override
	protected Object[] getEDPCommandFields0(EditFieldRelation fieldRelation) {
		return getEDPCommandFields(fieldRelation);
	}

}
