/*
 * Builds a GDN request naming one or more databases, plus the meta data token and result fields.
 * setDatabase replaces the list, while addDatabase appends to it.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.LinkedList;
import java.util.List;

public final class DatabaseQuery extends EDPQueryDescriptor {
	
	public static final long serialVersionUID = 1L;
	
	private List<String> databaseList = new LinkedList<String>();
	
	/**
	 * Returns null for an empty list; otherwise passes the names to array2String with ',' as the
	 * separator.
	 */
	public String getDatabase() {
		if (databaseList.size() == 0) {
			return null;
		}
		return InternalTools.array2String(databaseList.toArray(new String[databaseList.size()]), ',').toString();
	}

	public DatabaseQuery setDatabase(String database) {
		databaseList.clear();
		addDatabase(database);
		return this;
	}
	
	/**
	 * Appends without checks, so duplicates and null entries are kept.
	 */
	public DatabaseQuery addDatabase(String database) {
		databaseList.add(database);
		return this;
	}

	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		return new String[] {getDatabase(), withMetaDataToken(), getResultFieldListAsString()};
	}

	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GDN;
	}

}
