/*
 * Declares cursor navigation over a query result, with counts, cancellation, meta data and the
 * full result table; field access comes from EDPQueryResultFieldSet.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPQueryMetaData;

import java.util.List;

public interface EDPQueryResult extends EDPQueryResultFieldSet {

    boolean getNextRecord();

    boolean getPrevRecord();

    boolean getFirstRecord();

    boolean getLastRecord();

    boolean getRecordRelative(int offset);

    boolean getRecordAbsolute(int offset);

    int getRecordCount();

    int getRecordTotal();

    int getRecordNumber();

    void breakQuery();

    EDPQueryMetaData getMetaData();

    List<EDPQueryResultFieldSet> getResultTable();

}
