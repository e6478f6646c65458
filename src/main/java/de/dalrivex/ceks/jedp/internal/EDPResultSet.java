package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEvent;
import de.dalrivex.ceks.jedp.internal.session.EDPRecordEvent;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Handles all events which contain data from the server. The data is then stored
 * and can be used to provide a query result which is returned to the user.
 */
@SuppressWarnings("unchecked")
public class EDPResultSet extends AbstractEDPResultSet {

	/**
	 * One response record plus the inner table rows that followed it.
	 */
	private class ResultDataRecord {
		private EDPRecord<EDPResponseCommand> head;
		private List<EDPRecord<EDPResponseCommand>> tableRows;
		
		ResultDataRecord(EDPRecord<EDPResponseCommand> head) {
			this.head = head;
			tableRows = new ArrayList<>();
		}
		
		void addTableRow(EDPRecord<EDPResponseCommand> row) {
			tableRows.add(row);
		}
	}
	
	/**
	 * Holds the result data matching to the last request.<br>
     * The maximum size of the buffer depends on the data set size.
     */

	private RingBuffer<ResultDataRecord> ringBuffer = null;
	
	/**
	 * Events are handed from the reading side through this queue to the thread in processResponse,
	 * which blocks in take() until data or EOF arrives.
	 */
	private final BlockingQueue<EDPInputEvent> eventQueue = new LinkedBlockingQueue<>();
	
	private final int dataSetSize;
	
	public EDPResultSet(EDPServerActionImpl action, int dataSetSize) {
		super(action);
		this.dataSetSize = dataSetSize;
	}
	
	@Override
	public void data(EDPRecordEvent event) throws Exception {
		eventQueue.offer(event);
	}
	
	@Override
	protected void handleDataRecord(InternalEDPRecord<EDPResponseCommand> data) throws NegativeAcknowledgeException {
        if (this.getDataWriter() == null) {
            getRingBuffer().add(new ResultDataRecord(data));
        } else {
            try {
				// With a writer set, only field 1 of each record is written and nothing is
				// buffered, so the cursor methods see no data.
				this.getDataWriter().write(data.getField(1));
			} catch (IOException e) {
				throw new NegativeAcknowledgeException("Error writing into writer", e);
			}
        }
	}
	
	@Override
	protected void handleDataContinuationRecord(InternalEDPRecord<EDPResponseCommand> data) throws NegativeAcknowledgeException {
        if (this.getDataWriter() == null) {
            final List<ResultDataRecord> dataLines = getRingBuffer().getData();
            // A continuation record extends the fields of the most recently buffered record; it
            // fails if no record has been buffered yet.
            final EDPRecordImpl<EDPResponseCommand> head = (EDPRecordImpl<EDPResponseCommand>) dataLines.get(dataLines.size() - 1).head;
            head.joinRecordFields((EDPRecordImpl<EDPResponseCommand>) data);
        } else {
            try {
				this.getDataWriter().write(data.getField(1));
			} catch (IOException e) {
				throw new NegativeAcknowledgeException("Error writing into writer", e);
			}
        }
	}
	
	@Override
	protected void handleTableDataRecord(InternalEDPRecord<EDPResponseCommand> data) throws InvalidQueryException {
        if (this.getDataWriter() != null) {
            // Table rows need a buffered head record to attach to, which writer mode does not
            // keep.
            throw new InvalidQueryException("Writer must not be used with inner table query");
        }
        List<ResultDataRecord> dataLines = getRingBuffer().getData();
        dataLines.get(dataLines.size() - 1).addTableRow(data);
	}
	
	public void processResponse(EDPCommandFuture future) throws Exception {
		if (future.getCommand().clearResultSetData()) {
			this.reset();
		}
		
		EDPRecordEvent event = null;
		boolean finished = false;
		
		// Reading stops at the terminator record, which is still processed, or at EOF, which makes
		// next() return null.
		while (!finished && (event = next()) != null) {
			finished = event.getRecord().getCommand().isTerminator();
			if (finished) {
				// The change notification listener is informed before the terminator record itself
				// is processed.
				informChangeNotificationListener();
			}
			processData(event);
		}
		
	}
	
	/**
     * This method waits for more data or an end of response and returns the next event.
     * @return the next event
     * @throws InterruptedException 
     */
    private EDPRecordEvent next() throws InterruptedException {
    	EDPInputEvent event = eventQueue.take();
    	if (event == EDPInputEvent.EOF_EVENT) return null;
    	else return (EDPRecordEvent) event;
    }
    
    @Override
	public void eof() {
		eventQueue.offer(EDPInputEvent.EOF_EVENT);
	}
	
    /**
     * Moves the cursor to the next position if there is more data left. If there is data left the next data record
     * is made current and {@link #getFields()},  and {@link #getTableRowCount()} or {@link #getTableRow(int)} will provide
     * the field values for the corresponding data record.
     * @return true if there is data left, otherwise false
     */
    public boolean moveNext() {
    	return getRingBuffer().moveNext();
    }
    
    /**
     * Gets the index of the current record. The range is from 0 to <code>number of records</code> - 1.
     * @return the index of the current record
     */
    public int getCurrRecordNr() {
    	return getRingBuffer().getCurrentPosition();
    }
    
    /**
     * Sets the specified data record to the current record. The index range is 0- <code>number of records</code> - 1.
     * @param recNumber the record to be set as current record
     */
	public boolean setCurrRecord(int recNumber) {
		return getRingBuffer().setCurrent(recNumber);
	}
	
    /**
     * Returns the fields of the current record made current with {@link #moveNext()} or {@link #setCurrRecord(int)}.
     * @return a list with the field values
     */
	public List<String> getFields() {
		final ResultDataRecord record = getRingBuffer().getCurrent();
		return record != null ? record.head.getFieldsAsList() : new ArrayList<String>();
	}

    /**
     * Returns the number of rows of the current record. 
     * @return the number of rows of the current record
     */
	public int getTableRowCount() {
		final ResultDataRecord current = getRingBuffer().getCurrent();
		return current == null ? 0 : current.tableRows.size();
	}

    /**
     * Returns the specified table row of the current data record. The range of the
     * index is from 1 to <code>getTableRowCount()</code>.
     * @param rowNumber the number of the table row
     * @return a list with the field values
     */
	public List<String> getTableRow(int rowNumber) {
		final ResultDataRecord current = getRingBuffer().getCurrent();
		// Row numbers are 1-based, so rowNumber 1 gives tableRows index 0.
		return current == null ? null : current.tableRows.get(rowNumber - 1).getFieldsAsList();
	}
	
    @Override
    public void reset() {
        super.reset();
        if (ringBuffer != null) {
        	ringBuffer.clear();
        }
    }
    
    private RingBuffer<ResultDataRecord> getRingBuffer() {
        if (this.ringBuffer == null) {
            // Note: The max buffer size depends on the used dataset size.
            if (this.dataSetSize > 0) { 
                // The second capacity is at least 5000 and otherwise twice the dataset size; for
                // dataSetSize 4000 it is 8000. The buffer is created lazily on first use and
                // survives reset(), which only clears it.
                this.ringBuffer = new RingBuffer<ResultDataRecord>(20, Math.max(5000, this.dataSetSize * 2));
            } else {
                this.ringBuffer = new RingBuffer<ResultDataRecord>(20, 0);
            }
        }
        return ringBuffer;
    }
	
}
