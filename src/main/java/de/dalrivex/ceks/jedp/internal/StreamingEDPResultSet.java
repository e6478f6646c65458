/*
 * Turns the response records of a query into START, DATA and END events for an
 * EDPDataEventListener, reading one record ahead because continuation and table-row records that
 * belong to a data record arrive after it. The handle methods, overrides of base class hooks, fill
 * the read-ahead buffer; a following data record or the block's terminator flushes the buffered
 * record to the listener. At a terminator, finished either requests the next block with a GNR
 * command or completes the future, sends END once and optionally releases the server action.
 * breakOperation, also triggered by a failing listener, sets the cancelled flag that the later
 * steps check.
 */
package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.ServerActionException;
import de.dalrivex.ceks.jedp.internal.protocol.EDPDataEventImpl;
import de.dalrivex.ceks.jedp.internal.protocol.EDPDataRecordImpl;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEventListener;
import de.dalrivex.ceks.jedp.internal.session.EDPRecordEvent;
import de.dalrivex.ceks.jedp.protocol.EDPDataEvent;
import de.dalrivex.ceks.jedp.protocol.EDPDataEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPDataSetControl;
import de.dalrivex.ceks.jedp.protocol.EDPDataSetRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class takes a data type record, deconstructs it, and passes it to an {@link EDPDataEventListener}.
 */
public class StreamingEDPResultSet extends AbstractEDPResultSet implements EDPDataSetControl {

    private final EDPDataEventListener listener;
    /**
     * Set by breakOperation; once true, atEOF reports true, data records are ignored and finished
     * cancels the future instead of completing it successfully.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Guards the END event so that it and the optional release happen at most once, even when both
     * the failure path and the terminator path reach finishedInformListener.
     */
    private final AtomicBoolean endSent = new AtomicBoolean();
    private final DefaultEDPFuture future;
    private final InternalEDPRecord<EDPRequestCommand> requestRecord;
    private final FieldList fieldList;
    private final FieldList tableFieldList;
    private EDPInputEventListener parent;

    private final boolean releaseWhenFinished;
    /**
     * The last data record received and not yet passed on; it is held back until the next data
     * record or the terminator shows that it is complete.
     */
    private InternalEDPRecord<EDPResponseCommand> readAheadDataFields;
    /**
     * Table rows that arrived after readAheadDataFields and are attached to it when it is emitted;
     * null when none arrived.
     */
    private List<EDPDataSetRecord> readAheadTableDataRows;

    public StreamingEDPResultSet(EDPDataEventListener listener, DefaultEDPFuture future,
            final InternalEDPRecord<EDPRequestCommand> requestRecord, final EDPServerActionImpl action,
            final boolean releaseWhenFinished) {
        super(action);
        this.future = future;
        this.requestRecord = requestRecord;
        this.releaseWhenFinished = releaseWhenFinished;
        // Both lists are derived before the version check, and both are null for anything other
        // than an EXQ request whose field 9 is not "1".
        this.fieldList = getFieldListFromCommand(false);
        this.tableFieldList = getFieldListFromCommand(true);
        // Servers below 3.4 are rejected, and the constructor throws before the listener is
        // stored.
        if (action.getSession().getEDPServerVersion() < 3.4) {
            throw new UnsupportedOperationException("EDP 3.40 and up");
        }
        this.listener = listener;
    }

    @Override
    public boolean atEOF() {
        // A cancelled result set counts as exhausted, which stops finished from requesting another
        // block and lets the runner end on EOD.
        return super.atEOF() || cancelled.get();
    }

    public EDPInputEventListener getParent() {
        return parent;
    }

    public void setParent(EDPInputEventListener parent) {
        this.parent = parent;
    }

    private FieldList getFieldListFromCommand(boolean tableFields) {
        // Field 2 supplies the data field list and field 11 the table field list; for example, an
        // EXQ with field 9 equal to "1" yields null for both.
        if (requestRecord.getCommand() == InternalEDPRequestCommands.EXQ && !"1".equals(requestRecord.getField(9))) {
            if (tableFields) {
                return new FieldList(requestRecord.getField(11));
            }
            return new FieldList(requestRecord.getField(2));
        }
        return null;
    }

    @Override
    public void data(EDPRecordEvent event) throws Exception {
        // A NAK from processing is handed to processNAK; any other failure, including one thrown
        // there, fails the event's future, sends END and fails the result future.
        try {
            try {
                processData(event);
            } catch (NegativeAcknowledgeException e) {
                processNAK(event, e);
            }
        } catch (Throwable e) {
            if (event.getFuture() != null) {
                event.getFuture().tryFailure(e);
            }
            finishedInformListener();
            future.tryFailure(e);
        } finally {
            // Runs even after a failure, so a terminator still reaches finished; with the future
            // already done, finished then only informs the change listener, and the END guard
            // turns the second END into a no-op.
            if (event.getRecord().getCommand().isTerminator()) {
                finished(event);
            }
        }
    }

    @Override
    protected void handleBeginOfDataRecord(final EDPRecord<EDPResponseCommand> line) {
        super.handleBeginOfDataRecord(line);
        // The listener gets START only when the base class's data-set counter is 1.
        if (getDataSetCounter() == 1) {
            startInformListener();
        }
    }

    @Override
    public void eof() {
        // Drops any buffered record and its table rows without reporting them to the listener.
        readAheadDataFields = null;
        readAheadTableDataRows = null;
    }

    private void finished(final EDPRecordEvent event) {
        // At a terminator the buffered record is the last one of the block and is emitted now; if
        // the result set is not exhausted, the next block is requested and the method returns
        // early, so END and the future wait for a later terminator.
        if (readAheadDataFields != null && !future.isDone() && !cancelled.get()) { // report the last record if any
            callNextRecord();
            if (!atEOF() && !future.isDone()) {
                try {
                    nextBlock();
                } catch (Exception e) {
                    finishedInformListener();
                    future.tryFailure(e);
                }
                return;
            }
        }
        informChangeNotificationListener();
        finishedInformListener();
        if (!future.isDone()) {
            // Success requires that allSent holds and no cancel happened; otherwise, for example
            // after breakOperation, the future is cancelled.
            if (allSent() && !cancelled.get()) {
                future.setSuccess();
            } else {
                future.cancel(true);
            }
        }
    }

    @Override
    protected void handleDataRecord(final InternalEDPRecord<EDPResponseCommand> data) throws NegativeAcknowledgeException {
        if (cancelled.get()) {
            return;
        }
        // With a data writer, field 1 is streamed to it and nothing is buffered or sent as DATA; a
        // write failure becomes a NAK.
        if (getDataWriter() != null) {
            try {
                getDataWriter().write(data.getField(1));
            } catch (IOException ioe) {
                throw new NegativeAcknowledgeException("Error writing into writer", ioe);
            }
        } else {
            // A new data record proves the buffered one complete, so it is emitted with its table
            // rows before the new one takes its place.
            if (readAheadDataFields != null) {
                callNextRecord();
            }
            readAheadDataFields = data;
            readAheadTableDataRows = null;
        }
    }

    @Override
    protected void handleDataContinuationRecord(final InternalEDPRecord<EDPResponseCommand> data)
            throws NegativeAcknowledgeException {
        if (cancelled.get()) {
            return;
        }
        // A continuation extends the current record, either in the writer or by joining into
        // readAheadDataFields, which must already hold a record.
        if (getDataWriter() != null) {
            try {
                getDataWriter().write(data.getField(1));
            } catch (IOException ioe) {
                throw new NegativeAcknowledgeException("Error writing into writer", ioe);
            }
        } else {
            ((EDPRecordImpl) readAheadDataFields).joinRecordFields((EDPRecordImpl) data);
        }
    }

    @Override
    protected void handleTableDataRecord(final InternalEDPRecord<EDPResponseCommand> line) {
        // Rows collect on the currently buffered record until handleDataRecord or callNextRecord
        // resets the list.
        if (readAheadTableDataRows == null) {
            readAheadTableDataRows = new ArrayList<EDPDataSetRecord>();
        }
        readAheadTableDataRows.add(new EDPDataRecordImpl(getEDPQueryTableMetaData(tableFieldList), line));
    }

    /**
     * Sends GNR asynchronously to the parent listener when one is set, otherwise to this result
     * set, so the next block's records come back along the same path as the first.
     */
    private void nextBlock() throws ConnectionLostException, NegativeAcknowledgeException {
        // request the next block of records
        getAction().getCommandExecutor().processCommandAsync(this.parent != null ? this.parent : this, new InternalEDPRequest(
                getAction().getRequestBuilder().buildGNR(), true, false), null);
        readAheadDataFields = null;
        readAheadTableDataRows = null;
    }

    private void callNextRecord() {
        // Builds the record from the metadata of both field lists, and clears the buffer before
        // notifying, so a listener failure, which calls breakOperation, finds nothing left to
        // emit.
        final EDPDataRecordImpl nextRecord = new EDPDataRecordImpl(getEDPQueryMetaData(fieldList), readAheadDataFields);
        nextRecord.setTableData(getEDPQueryTableMetaData(tableFieldList), readAheadTableDataRows);
        readAheadDataFields = null;
        readAheadTableDataRows = null;
        informListener(newDataEvent(nextRecord));
    }

    private void startInformListener() {
        informListener(new EDPDataEventImpl(EDPDataEvent.Type.START, null, this));
    }

    private void finishedInformListener() {
        if (endSent.compareAndSet(false, true)) {
            informListener(new EDPDataEventImpl(EDPDataEvent.Type.END, null, this));
            // The action is released only if requested at construction, and only together with the
            // first END.
            if (releaseWhenFinished) {
                releaseAction();
            }
        }
    }

    private void releaseAction() {
        // A release failure is only logged, so ending the stream never fails because of it.
        if (!getAction().isReleased()) {
            Tid tid = getAction().getTid();
            try {
                getAction().release();
            } catch (ServerActionException e) {
                InternalLog.warn("Error releasing TID " + tid + ".", e);
            }
        }
    }

    private void informListener(EDPDataEvent e) {
        // Without a listener, every START, DATA and END event is dropped, while the future still
        // completes.
        if (listener == null) {
            return;
        }
        try {
            listener.nextEvent(e);
        } catch (Throwable t) {
            // if the listener throws an exception, we cannot continue
            future.tryFailure(t);
            // The future is failed before cancelling, so finished will not later report success;
            // END follows once.
            breakOperation();
            finishedInformListener();
        }
    }

    private EDPDataEvent newDataEvent(EDPDataSetRecord nextRecord) {
        return new EDPDataEventImpl(EDPDataEvent.Type.DATA, nextRecord, this);
    }

    @Override
    public void breakOperation() {
        // The executor is told to break first; the flag and the cleared buffer then make
        // handleDataRecord ignore further data and make finished cancel the future.
        getAction().getCommandExecutor().breakOperation();
        cancelled.set(true);
        readAheadDataFields = null;
        readAheadTableDataRows = null;
    }

    @Override
    public EDPServerAction getEDPServerAction() {
        return getAction();
    }
}
