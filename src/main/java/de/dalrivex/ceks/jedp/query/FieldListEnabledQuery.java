/*
 * Declares a chained setter and a getter for the result field list.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.FieldList;

public interface FieldListEnabledQuery {

	FieldListEnabledQuery setResultFieldList(FieldList fieldList);
	
	FieldList getResultFieldList();
	
}
