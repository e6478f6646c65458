/*
 * Holds the two extra inputs of a data record query, a table field list and a row set, with
 * setters that return this so calls can be chained. EDPQueryExecutorImpl reads the table field
 * list from any query that implements DataRecordQuery.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.query.DataRecordQuery;

/**
 * EDP data record query implementation.
 */
public class DataRecordQueryImpl implements DataRecordQuery
{
    private FieldList tableFieldList;
    private EDPRowSet rowSet;

    @Override
    public DataRecordQuery setTableFieldList(FieldList tableFieldList)
    {
        this.tableFieldList = tableFieldList;
        return this;
    }

    @Override
    public FieldList getTableFieldList()
    {
        return tableFieldList;
    }

    @Override
    public DataRecordQuery setRowSet(EDPRowSet rowSet)
    {
        this.rowSet = rowSet;
        return this;
    }

    @Override
    public EDPRowSet getRowSet()
    {
        return rowSet;
    }
}
