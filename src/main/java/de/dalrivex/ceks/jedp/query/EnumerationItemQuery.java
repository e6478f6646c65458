/*
 * Builds a GAZ request for the items of a named enumeration, in the "POS" scope. It can optionally
 * include an empty item and bind to an edit field. Setters chain, and getEDPCommandFields0
 * forwards to an eight-slot builder that both superclass paths use.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public class EnumerationItemQuery extends FieldRelatedEDPQueryDescriptor {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Second slot of every request from this class; EnumerationQuery uses "HEAD" in the same
	 * position.
	 */
	private final String enumScopePos = "POS";
	
	private String enumerationName;
	
	/**
	 * Defaults to false, which is sent through boolean2Token in the third slot.
	 */
	private boolean withEmptyItem;

	public String getEnumerationName() {
		return enumerationName;
	}

	public EnumerationItemQuery setEnumerationName(String enumerationName) {
		this.enumerationName = enumerationName;
		return this;
	}

	public boolean isWithEmptyItem() {
		return withEmptyItem;
	}

	public EnumerationItemQuery setWithEmptyItem(boolean withEmptyItem) {
		this.withEmptyItem = withEmptyItem;
		return this;
	}
	
	/**
	 * @param fieldRelation to be passed if this is a query relating to an
	 * {@link EditFieldRelation}; if this is <code>null</code>, the query
	 * is interpreted as not relating to an edit field.
	 */
	@Deprecated
	public CharSequence[] getEDPCommandFields(EditFieldRelation fieldRelation) {
		// These slots stay null when no relation is given; otherwise the editor must be an
		// EDPServerActionImpl or the cast throws.
		String editTid = null, fieldRow = null, fieldName = null;
		if (fieldRelation != null) {
			editTid = ((EDPServerActionImpl) fieldRelation.getEditor())
					.getTid().toString();
			EDPFieldAddress field = fieldRelation.getField();
			fieldRow = field.getRowAddress().toString();
			fieldName = field.getFieldName();
		}
		// Slot order is name, scope, empty-item token, meta data token, edit tid, row, field name,
		// result fields; EnumerationQuery uses the same layout.
		return new String[] {
				enumerationName,
				enumScopePos,
				InternalTools.boolean2Token(withEmptyItem),
				withMetaDataToken(),
				editTid,
				fieldRow,
				fieldName,
				getResultFieldListAsString()
		};
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GAZ;
	}

	@Override
	protected Object[] getEDPCommandFields0(EditFieldRelation fieldRelation) {
		return getEDPCommandFields(fieldRelation);
	}

}
