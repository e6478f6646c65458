/*
 * Builds a GAZ request for an enumeration's header by name, using the same eight-slot layout as
 * EnumerationItemQuery but with the "HEAD" scope.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public final class EnumerationQuery extends EDPQueryDescriptor {
	
	private static final long serialVersionUID = 1L;
	
	private final String enumScopeHead = "HEAD";
	
	private String name;

	public String getName() {
		return name;
	}

	public EnumerationQuery setName(String name) {
		this.name = name;
		return this;
	}
	
	@Deprecated
	public String[] getEDPCommandFields() {
		// The empty-item slot and the three edit-field slots are always null here.
		return new String[] {name, enumScopeHead, null, withMetaDataToken(), null, null, null, getResultFieldListAsString()};
	}

	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GAZ;
	}

}
