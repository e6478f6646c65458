/*
 * Builds a GFN request listing a table's fields. The table, an input field list, the list type,
 * the language and the protection flag are sent along with the base class's dataset size, meta
 * data and result fields. The nested enum maps each list type to its wire string and back, and
 * getEDPCommandFields puts everything into eight ordered slots.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public class FieldQuery extends EDPQueryDescriptor {
	
	private static final long serialVersionUID = 1L;
	
	public enum FieldListType{
		DBFIELDS_QUERY("QUERY"),
		DBFIELDS_EDIT("EDIT"),
		DBFIELDS_ALL("DBALL"),
		DBFIELDS_REF("REF"),
		INFOSYS_FIELDS("INFOSYS"),
		PROCEDURE_FIELDS("PROCEDURE");
		
		final private String edpString;
		
		private FieldListType(String edpString){
			this.edpString = edpString;
		}
		
		public String getEDPString() {
			return edpString;
		}
		
		/**
		 * Linear scan over the enum values; it returns null for any unmatched string, including
		 * null, because equals(null) is false.
		 */
		public static FieldListType forEDPString(String edpString){
			for(FieldListType t : values()){
				if (t.getEDPString().equals(edpString)){
					return t;
				}
			}
			
			return null;
		}
	}
	
	private String tableName;
	
	/**
	 * Kept apart from the base resultFieldList; this one fills the second slot, and the result
	 * list fills the last.
	 */
	private FieldList fieldList = null;
	
	private EDPVariableLanguage varLang = null;
	
	/**
	 * Defaults to QUERY, so an untouched query sends "QUERY" in the fourth slot; setting null
	 * sends null instead.
	 */
	private FieldListType fieldListType = FieldListType.DBFIELDS_QUERY;
	
	private boolean ignoreProtection = false;

	public String getTableName() {
		return tableName;
	}

	public FieldQuery setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}
	
	public EDPVariableLanguage getVariableLanguage() {
		return varLang;
	}
	
	public FieldQuery setVariableLanguage(EDPVariableLanguage language) {
		this.varLang = language;
		return this;
	}
	
	public FieldList getFieldList() {
		return fieldList;
	}
	
	public FieldQuery setFieldList(FieldList fieldList) {
		this.fieldList = fieldList;
		return this;
	}
	
	public FieldListType getFieldListType() {
		return fieldListType;
	}

	public FieldQuery setFieldListType(FieldListType fieldListType) {
		this.fieldListType = fieldListType;
		return this;
	}
	
	public boolean isIgnoreProtection() {
		return ignoreProtection;
	}

	public FieldQuery setIgnoreProtection(boolean ignoreProtection) {
		this.ignoreProtection = ignoreProtection;
		return this;
	}
	
	@Deprecated
	public String[] getEDPCommandFields() {
		final String fieldListString = fieldList == null ? null : fieldList
				.asString();
		final String fieldListTypeString = fieldListType == null
				? null : fieldListType.getEDPString();
		// With only the table set, the slots are table, null, "", "QUERY", the false token, null,
		// the false token, "".
		return new String[] {tableName, fieldListString, datasetSizeToken(), fieldListTypeString,
					 withMetaDataToken(), varLangToken(varLang), InternalTools.boolean2Token(ignoreProtection),
					 getResultFieldListAsString()};
	}

	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GFN;
	}

}
