package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.query.DataRecordQueryImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link EDPQueryDescriptor} implementation for fetching a Datarecord given as the CharSequence list in {@link #getIds()}).
 * 
 */
public class ReadRecordQuery extends EDPQueryDescriptor implements DataRecordQuery {
	private static final long serialVersionUID = 1L;

	/**
	 * List of record ids to be fetched.
	 */
	private List<CharSequence> idList;
	
	/**
	 * Variable language.
	 */
	private EDPVariableLanguage varLang = null;
	
	/**
	 * When <code>true</code> return a set of records in 'erp' format. 
	 */
	private boolean byRows = false;
	
	/**
	 * When <code>true</code> return an objects decimal representation. 
	 */
	private boolean byObject = false;

	/**
	 * Sets the record ids of the objects that are to be fetched from server.
	 * Method calls of this method overwrite values of previous calls. 
	 * @param idList the list of ids, which should also be set
	 * @return this
	 */
	public ReadRecordQuery setIds(Collection<? extends CharSequence> idList) {
		// Copies the collection, so later changes to the caller's collection are not seen; a null
		// collection throws.
		this.idList = new ArrayList<CharSequence>(idList);
		return this;
	}
	
	/**
	 * Adds the specified collection to the end of the find record id list.
	 * @param idList record ids to be added to the list
	 * @return this
	 */
	public ReadRecordQuery addAllIds(Collection<? extends CharSequence> idList) {
		if (this.idList == null) {
			this.idList = new ArrayList<CharSequence>();
		}
		this.idList.addAll(idList);
		return this;
	}

	/**
	 * Sets the record ids of the objects that are to be fetched from server.
	 * @param idList the array of ids, which should also be set
	 * @return this
	 */
	public ReadRecordQuery setIds(CharSequence... idList) {
		// Varargs version; the array length presizes the list. A null array throws.
		this.idList = new ArrayList<CharSequence>(idList.length);
		for (CharSequence id : idList) {
			this.idList.add(id);
		}
		return this;
	}
	
	/**
	 * Adds an id to the end of the find record id list.
	 * @param id id to be added to the list
	 * @return this
	 */
	public ReadRecordQuery addId(String id) {
		if (idList == null) {
			idList = new ArrayList<CharSequence>();
		}
		idList.add(id);
		return this;
	}

	/**
	 * @return the record id of the object that is to be fetched from server
	 */
	public List<CharSequence> getIds() {
		// Creates the list on first access, so the returned list is live and edits change the
		// query.
		if (idList == null) {
			idList = new ArrayList<CharSequence>();
		}
		return idList;
	}
	
	/**
	 * @return variable language
	 */
	public EDPVariableLanguage getVariableLanguage() {
		return varLang;
	}

	/**
	 * Sets the variable language to use for the result. If not set the default variable language
	 * according to the global edp server settings will be used.
	 * @param lang variable language
	 * @return this
	 */
	public ReadRecordQuery setVariableLanguage(EDPVariableLanguage lang) {
		this.varLang = lang;
		return this;
	}
	
	/**
	 * @return the fieldList
	 */
	public FieldList getFieldList() {
		return getResultFieldList();
	}

	/**
	 * Set a FieldList object only with fields present for the command.<br>
	 * Others will be ignored.
	 * @param fieldList the FieldList object which should also be set
	 * @return this
	 */
	public ReadRecordQuery setFieldList(FieldList fieldList) {
		setResultFieldList(fieldList);			
		return this;
	}	
	
	/**
	 * @return <code>boolean</code> if return type of data is 'erp' (one line per record) 
	 */
	public boolean isByRows() {
		return byRows;
	}

	/**
	 * @param byRows <code>true</code> if return type of data is 'erp' (one line per record) 
	 * @return this
	 */
	public ReadRecordQuery setByRows(boolean byRows) {
		this.byRows = byRows;
		return this;
	}

	/**
	 * @return <code>boolean</code> if data is returnd by object, false otherwise
	 */
	public boolean isByObject() {
		return byObject;
	}

	/**
	 * Setting this to <code>true</code> widens the returned view to contain the objects decimal next to
	 * the results fields.
	 * @param byObject <code>true</code> to return a records objects decimal additionally to the result fields
	 * @return this
	 */
	public ReadRecordQuery setByObject(boolean byObject) {
		this.byObject = byObject;
		return this;
	}

	private DataRecordQueryImpl dataRecordQuery = new DataRecordQueryImpl();
	
	/** {@inheritDoc} */
	@Override
	public DataRecordQuery setTableFieldList(FieldList tableFieldList) {
		dataRecordQuery.setTableFieldList(tableFieldList);
		return this;
	}
	
	/** {@inheritDoc} */
	@Override
	public FieldList getTableFieldList() {
		return dataRecordQuery.getTableFieldList();
	}
	
	/** {@inheritDoc} */
	@Override
	public DataRecordQuery setRowSet(EDPRowSet rowSet) {
		dataRecordQuery.setRowSet(rowSet);
		return this;
	}
	
	/** {@inheritDoc} */
	@Override
	public EDPRowSet getRowSet() {
		return dataRecordQuery.getRowSet();
	}
	
	/** @return command fields sent to the EDP server */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		// Ids are joined with ';', for example "1;2"; a never-initialised list is sent as null, an
		// empty one as an empty join.
		CharSequence idListString = idList == null ? null : InternalTools.array2String(InternalTools.charSequenceList2Array(idList), ';');
		String tableFieldListStr = dataRecordQuery.getTableFieldList() == null ? null : dataRecordQuery.getTableFieldList().toString();
		String rowSetString = dataRecordQuery.getRowSet() == null ? null :dataRecordQuery.getRowSet().toString();
		// Positional field order for RDP; byObject comes after the language and before the table
		// field list.
		CharSequence[] fixedEDPCommandFields = {idListString,
				getResultFieldListAsString(),
				InternalTools.boolean2Token(byRows),
				datasetSizeToken(),
				withMetaDataToken(),
				varLangToken(varLang),
				InternalTools.boolean2Token(byObject),
				tableFieldListStr, rowSetString};
		return fixedEDPCommandFields;
	}

	/** {@inheritDoc} */
	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}
	
	/** {@inheritDoc} */
	@Override
	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.RDP;
	}

}
