/*
 * Processes response records for an action without producing any result: every record hook and eof
 * do nothing, so only the base class's processData and the NAK handling have any effect.
 */
package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.session.EDPRecordEvent;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

/**
 * Void recordset
 *
 */
public class StreamingVoidResultSet extends AbstractEDPResultSet {

    public StreamingVoidResultSet(EDPServerActionImpl action) {
        super(action);
    }

    @Override
    public void data(EDPRecordEvent event) throws Exception {
        // Failures, including one from processNAK, only fail the event's future and are not
        // rethrown; a Throwable that is not an Exception still propagates.
        try {
            try {
                processData(event);
            } catch (NegativeAcknowledgeException e) {
                processNAK(event, e);
            }
        } catch (Exception e) {
            if (event.getFuture() != null) {
                event.getFuture().tryFailure(e);
            }
        }
    }

    @Override
    public void eof() {
        // void
    }

    @Override
    protected void handleDataRecord(InternalEDPRecord<EDPResponseCommand> data) throws NegativeAcknowledgeException {
        // void
    }

    @Override
    protected void handleDataContinuationRecord(InternalEDPRecord<EDPResponseCommand> data) throws NegativeAcknowledgeException {
        // void
    }

    @Override
    protected void handleTableDataRecord(InternalEDPRecord<EDPResponseCommand> line) {
        // void
    }
}
