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
    public void data(EDPRecordEvent args) throws Exception {
        try {
            try {
                processData(args);
            } catch (NegativeAcknowledgeException e) {
                processNAK(args, e);
            }
        } catch (Exception e) {
            if (args.getFuture() != null) {
                args.getFuture().tryFailure(e);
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
