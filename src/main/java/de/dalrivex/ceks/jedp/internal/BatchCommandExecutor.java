package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * Interface for batch actions
 * 
 * @param <R> the type of the batch ResultSet
 * 
 */
public interface BatchCommandExecutor<R extends AbstractEDPResultSet> {

    /**
     * @return The ResultSet of the Batchaction
     */
    R getResultSet();

    /**
     * Finishes the batch
     * 
     * @throws EDPException on serious problems
     */
    void finish() throws EDPException;

    /**
     * Sends a new command to the server
     * 
     * @param command command
     * @param pooled whether the request is pooled
     * @return the future for the request.
     */
    EDPFuture sendCommand(InternalEDPRecord<EDPRequestCommand> command, boolean pooled);
}
