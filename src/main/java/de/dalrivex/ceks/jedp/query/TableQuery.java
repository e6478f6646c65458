package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * {@link EDPQueryDescriptor} for fetching information (metadata) on a table of an abas-multiuser database.
 * 
 */
public class TableQuery extends EDPQueryDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * Table name to fetch the info for.
	 */
	private String tableName;

	/**
	 * @return table name
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName table name to set
	 * @return this
	 */
	public TableQuery setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	/** @return command fields sent to the EDP server */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		// Positional fields: table, dataset size, meta data, result fields.
		String[] commandFields = {
				tableName,
				datasetSizeToken(),
				withMetaDataToken(),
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
		return InternalEDPRequestCommands.GTN;
	}
}
