package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * {@link EDPQueryDescriptor} for fetching definition and contents of a specific key.
 * 
 */
public class KeyQuery extends EDPQueryDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * Table for which the key is to be fetched. 
	 */
	private String tableName;

	/**
	 * Name of the key to fetch.
	 */
	private String keyName;

	/**
	 * Variable language for fetching.
	 */
	private EDPVariableLanguage varLang = null;

	/**
	 * @return table name
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName table name
	 * @return this
	 */
	public KeyQuery setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	/**
	 * @return key name
	 */
	public String getKeyName() {
		return keyName;
	}

	/**
	 * @param keyName key name
	 * @return this
	 */
	public KeyQuery setKeyName(String keyName) {
		this.keyName = keyName;
		return this;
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
	public KeyQuery setVariableLanguage(EDPVariableLanguage lang) {
		this.varLang = lang;
		return this;
	}

	/** @return command fields sent to the EDP server */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		// Positional fields: table, key, dataset size, meta data, language, result fields; the
		// order is fixed by the GKN command.
		String[] commandFields = {
				tableName,
				keyName,
				datasetSizeToken(),
				withMetaDataToken(),
				varLangToken(varLang),
				getResultFieldListAsString()
		};
		return commandFields;
	}

	/** {@inheritDoc} */
	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}
	
	/** {@inheritDoc} */
	@Override
	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GKN;
	}

}
