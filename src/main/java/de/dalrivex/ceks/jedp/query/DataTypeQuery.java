/*
 * Builds a GTI request from a list of data type names, the meta data token and the result field
 * list. Types are gathered with addDataType or replaced in bulk with setDataTypes, and are exposed
 * only as a read-only view.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class DataTypeQuery extends EDPQueryDescriptor {

	private static final long serialVersionUID = 1L;

	private final Collection<String> dataTypes = new ArrayList<String>();

	public Collection<String> getDataTypes() {
		return Collections.unmodifiableCollection(dataTypes);
	}

	/**
	 * Copies the elements, so later changes to the argument are not seen; a null collection makes
	 * addAll throw NullPointerException.
	 */
	public DataTypeQuery setDataTypes(Collection<String> dataTypes) {
		this.dataTypes.clear();
		this.dataTypes.addAll(dataTypes);
		return this;
	}

	public DataTypeQuery addDataType(String dataType) {
		if (dataType == null) {
			throw new NullPointerException();
		} else {
			dataTypes.add(dataType);
		}
		return this;
	}

	@Deprecated
	public String[] getEDPCommandFields() {
		// Three slots: the types passed to collection2String with ',' as the separator, then the
		// meta data token, then the result fields.
		return new String[] { stringList2String(dataTypes),
				withMetaDataToken(), getResultFieldListAsString() };
	}

	private static String stringList2String(Collection<String> list) {
		return InternalTools.collection2String(list, ',').toString();
	}

	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GTI;
	}

}
