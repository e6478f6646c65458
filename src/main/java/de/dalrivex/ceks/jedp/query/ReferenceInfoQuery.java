package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * {@link EDPQueryDescriptor} implementation for retrieving information about a specific reference type.
 * 
 */
public class ReferenceInfoQuery extends EDPQueryDescriptor {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Reference type to query.
	 */
	private String referenceType;

	/**
	 * @return reference type 
	 */
	public String getReferenceType() {
		return referenceType;
	}

	/**
	 * @param referenceType reference type
	 * @return this
	 */
	public ReferenceInfoQuery setReferenceType(String referenceType) {
		this.referenceType = referenceType;
		return this;
	}

	
	/** @return command fields sent to the EDP server */
	@Deprecated
	public String[] getEDPCommandFields() {
		// Positional fields: reference type, meta data, result fields.
		String[] commandFields = {
				referenceType,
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
		return InternalEDPRequestCommands.GRI;
	}

}
