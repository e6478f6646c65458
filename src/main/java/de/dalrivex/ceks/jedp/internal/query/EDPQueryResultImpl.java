/*
 * Wraps an EDPResultSet as a scrollable query result that fetches further records on demand.
 * Navigation calls go through getRecordAbsolute or, for the last record, through a full fetch;
 * they first send GNR requests via ensureRecordCount, then move the cursor and rebuild the head
 * field set and the table row sets of the new current record. Field access reads from those
 * rebuilt sets, so values belong to the record last moved to.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPQueryMetaData;
import de.dalrivex.ceks.jedp.internal.EDPResultSet;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.query.EDPQueryResultFieldSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the EDPQueryResult interface
 */
public class EDPQueryResultImpl implements
    EDPQueryResult
{

    /**
     * Decides how a failed GNR is handled: true turns it into an IllegalStateException, false just
     * ends fetching.
     */
    private final boolean detectEOFbyEOD;
    private final EDPResultSet result;
    /**
     * Built in the constructor from the result set's current fields and replaced on each record
     * change.
     */
    private EDPQueryResultFieldSet headFields;
    /**
     * Null until a record with table rows is selected, and null again for a record without table
     * rows, so getResultTable can return null.
     */
    private List<EDPQueryResultFieldSet> tableFields = null;
    private final EDPQueryMetaData metaData;
    /**
     * Used for the table rows, while metaData covers the head fields.
     */
    private final EDPQueryMetaData tableMetaData;
    private final EDPServerActionImpl action;

    /**
     * constructor
     * @param result the result set object from the internal EDP communication
     */
    public EDPQueryResultImpl(EDPServerActionImpl action, EDPResultSet result,
            EDPQueryMetaData metaData, EDPQueryMetaData tableMetaData,boolean detectEOFByEOD)
    {
        this.action = action;
        this.result = result;
        this.metaData = metaData;
        this.tableMetaData = tableMetaData;
        this.detectEOFbyEOD = detectEOFByEOD;
        this.headFields = new EDPQueryResultFieldSetImpl(result.getFields(), this.metaData);
    }

    private boolean setCurrentRecord(int recordNumber)
    {
        boolean ok = result.setCurrRecord(recordNumber);
        // Rebuilt even when setCurrRecord reports failure, so the field sets reflect whatever the
        // result set now holds.
        this.headFields = new EDPQueryResultFieldSetImpl(result.getFields(), metaData);
        if (result.getTableRowCount() > 0)
        {
            this.tableFields = new ArrayList<EDPQueryResultFieldSet>();
            // Table rows are read 1-based, one EDPQueryResultFieldSetImpl per row.
            for (int rowNo = 1; rowNo <= result.getTableRowCount(); rowNo++)
            {
                this.tableFields.add(new EDPQueryResultFieldSetImpl(result.getTableRow(rowNo), tableMetaData));
            }
        }
        else
        {
            this.tableFields = null;
        }
        return ok;
    }

    @Override
    public boolean getFirstRecord()
    {
        return getRecordAbsolute(1);
    }

    @Override
    public boolean getLastRecord()
    {
        // A negative count makes ensureRecordCount fetch until EOF, so the record count is final
        // before the cursor moves.
        ensureRecordCount(-1); // read until last record
        return setCurrentRecord(result.getRecordCount());
    }

    @Override
    public boolean getNextRecord()
    {
        // Moving past the records held so far first tries to fetch the next one; the return value
        // is what setCurrRecord reports.
        return getRecordAbsolute(result.getCurrRecordNr() + 1);
    }

    @Override
    public boolean getPrevRecord()
    {
        return getRecordAbsolute(result.getCurrRecordNr() - 1);
    }

    @Override
    public boolean getRecordRelative(int moveCount)
    {
        // Example: at record 5, a move count of -2 goes to record 3.
        return getRecordAbsolute(result.getCurrRecordNr() + moveCount);
    }

    @Override
    public boolean getRecordAbsolute(int recordNumber)
    {
        // Fetches before moving, so a record not yet received can still be reached.
        ensureRecordCount(recordNumber);
        return setCurrentRecord(recordNumber);
    }

    @Override
    public int getRecordCount()
    {
        return result.getRecordCount();
    }

    @Override
    public int getRecordTotal()
    {
        return result.getRecordTotal();
    }

    @Override
    public int getRecordNumber()
    {
        return result.getCurrRecordNr();
    }

    public void ensureRecordCount(final int recordCount)
    {
        // send GNR while
        // - the result does not know yet enough records and
        // - it knows that it has not yet read the last record and
        // - all records that have been requested so far have arrived
        while (((recordCount < 0) || (result.getRecordCount() < recordCount)) &&
                (!result.atEOF()) && (result.allSent()))
        {
            try
            {
                // Each GNR adds records to the same result set through this result's action; the
                // loop then rechecks count, EOF and allSent. Asking for 20 with 10 held keeps
                // sending GNR until 20 are held, EOF is reached or a request fails.
                action.getCommandExecutor().processCommand(result, new InternalEDPRequest(
                        action.getRequestBuilder().buildGNR(), true, false));
            }
            catch (NegativeAcknowledgeException nak)
            {
                if (detectEOFbyEOD)
                {
                    // Keeps the negative acknowledgement as the cause.
                    throw new IllegalStateException("GNR failed unexpectedly", nak);
                }
                // stop requesting further records
                break;
            }
        }
    }

    @Override
    public void breakQuery()
    {
        // Delegates to the action that runs this query.
        action.breakOperation();
    }

    @Override
    public int getFieldCount()
    {
        return headFields.getFieldCount();
    }

    @Override
    public String[] getFields()
    {
        return headFields.getFields();
    }

    @Override
    public List<String> getFieldsAsList()
    {
        return headFields.getFieldsAsList();
    }

    @Override
    public String getField(int fieldNumber)
    {
        return headFields.getField(fieldNumber);
    }

    @Override
    public String getField(String fieldName)
    {
        return headFields.getField(fieldName);
    }

    @Override
    public EDPQueryMetaData getMetaData()
    {
        return metaData;
    }

    @Override
    public List<EDPQueryResultFieldSet> getResultTable()
    {
        // The list built for the current record, or null when that record has no table rows.
        return tableFields;
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder(headFields.toString());
        if (tableFields != null && tableFields.size() > 0)
        {
            str.append(tableFields.toString());
        }
        return str.toString();
    }


}
