/*
 * Base for queries that can be tied to an edit field. Subclasses supply getEDPCommandFields0,
 * which this class calls with null for plain builds and with a relation through fieldRelated.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommandBuilder;
import de.dalrivex.ceks.jedp.protocol.FieldRelatedEDPRequestCommandBuilder;

/**
 * If a query is to be related to an edit field, it needs to be
 * extended from this class.
 * 
 * @see FieldRelatedEDPRequestCommandBuilder
 */
public abstract class FieldRelatedEDPQueryDescriptor extends
		EDPQueryDescriptor implements FieldRelatedEDPRequestCommandBuilder {
	
	private static final long serialVersionUID = 1L;

	protected FieldRelatedEDPQueryDescriptor() {
	}
	
	protected abstract Object[] getEDPCommandFields0(
			EditFieldRelation fieldRelation);
	
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields0(null);
	}
	
	/**
	 * A null relation returns this query itself. Otherwise it returns a wrapper that reads the
	 * query's command and fields each time it is called, so later changes to the query show up.
	 */
	public final EDPRequestCommandBuilder fieldRelated(
			final EditFieldRelation fieldRelation) {
		if (fieldRelation == null) {
			return this;
		} else {
			final FieldRelatedEDPQueryDescriptor query = this;
			return new EDPRequestCommandBuilder() {
				
				public EDPRequestCommand getCommand() {
					return query.getCommand();
				}
				
				public Object[] buildCommandFieldsArray() {
					return query.getEDPCommandFields0(fieldRelation);
				}
			};
		}
	}
	
}
