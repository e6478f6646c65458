package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommandBuilder;

import java.io.Serializable;

/**
 * Base of all query descriptors. By default it builds no fields and no command, so subclasses
 * supply both.
 */
public class EDPQueryDescriptor implements Serializable, EDPRequestCommandBuilder, FieldListEnabledQuery {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means no size was set. The token distinguishes this from an explicit 0.
	 */
	protected Integer datasetSize = null;
	protected boolean withMetaData = false;
	/**
	 * Field names to be returned; <code>null</code> if unspecified.
	 */
	protected FieldList resultFieldList = null;
	
	/**
	 * @return whether meta data is requested, either explicitly or by a '*'
	 * in the result field list.
	 */
	public boolean isWithMetaData() {
		if (withMetaData) {
			return true;
		} else if (resultFieldList == null) {
			return false;
		} else {
			// A '*' anywhere in the field list string turns meta data on, even when withMetaData
			// is false.
			return resultFieldList.asString().indexOf('*') != -1;
		}
	}
	
	/**
	 * @param withMetaData The withMetaData to set.
	 */
	public EDPQueryDescriptor setWithMetaData(boolean withMetaData) {
		this.withMetaData = withMetaData;
		return this;
	}
	
	protected String withMetaDataToken() {
		return InternalTools.boolean2Token(isWithMetaData());
	}

	public FieldList getResultFieldList() {
		return resultFieldList;
	}
	
	public EDPQueryDescriptor setResultFieldList(FieldList fieldList) {
		this.resultFieldList = fieldList;
		return this;
	}
	
	/**
	 * @return comma-separated list of result field names (ready for EDP)
	 */
	protected String getResultFieldListAsString() {
		if (resultFieldList == null) {
			// An empty string, not null, so the field is always present in the command.
			return "";
		} else {
			return resultFieldList.asString();
		}
	}

	/**
	 * @return overall record/tuple count
	 */
	public int getDatasetSize() {
		// Unset reads as 0; use isDataSetSizeSet to tell that apart from an explicit 0.
		return datasetSize != null ? datasetSize.intValue() : 0;
	}

	public EDPQueryDescriptor setDatasetSize(int dataSetSize) {
		return setDataSetSize(dataSetSize);
	}

	/**
	 * @param dataSetSize overall record/tuple count
	 * @return this
	 */
	public final EDPQueryDescriptor setDataSetSize(final Integer dataSetSize) {
		// A null argument throws NullPointerException on unboxing. Once a size is set, it cannot
		// go back to unset.
		this.datasetSize = dataSetSize.intValue();
		return this;
	}

	/**
	 * @return the datasetSizeSet
	 */
	public final boolean isDataSetSizeSet() {
		return datasetSize != null;
	}

	protected String datasetSizeToken() {
		// Unset sends an empty string; a size of 50 sends "50".
		return (datasetSize == null ? "" : String.valueOf(datasetSize));
	}

	protected String varLangToken(EDPVariableLanguage varLang) {
		// With no language, null is sent rather than an empty string.
		return (varLang == null ? null : varLang.getLangCode());
	}

	public Object[] buildCommandFieldsArray() {
		return new Object[] {};
	}

	public EDPRequestCommand getCommand() {
		return null;
	}

}
