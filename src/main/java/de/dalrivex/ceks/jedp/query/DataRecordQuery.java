/*
 * Declares chained setters and getters for a query's table field list and row set, as implemented
 * by DataQuery.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.FieldList;

public interface DataRecordQuery {

	public abstract DataRecordQuery setTableFieldList(FieldList tableFieldList);

	public abstract FieldList getTableFieldList();

	public abstract DataRecordQuery setRowSet(EDPRowSet rowSet);

	public abstract EDPRowSet getRowSet();

}
