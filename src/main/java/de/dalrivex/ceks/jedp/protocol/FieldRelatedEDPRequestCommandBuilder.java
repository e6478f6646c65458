package de.dalrivex.ceks.jedp.protocol;

import de.dalrivex.ceks.jedp.editor.EditFieldRelation;

/**
 * Builder that can take over field relations from an EditFieldRelation before its fields are
 * built.
 */
public interface FieldRelatedEDPRequestCommandBuilder extends EDPRequestCommandBuilder {
	/**
	 * Copies field relations from the <code>editFieldRelation</code> passed.
	 * 
	 * @param editFieldRelation
	 *            the EditFieldRelation
	 * @return a command builder for further use or custom dataset changes.
	 */
	public EDPRequestCommandBuilder fieldRelated(EditFieldRelation editFieldRelation);

}
