package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * Turns a server negative acknowledgement for a request into an EDPException subtype.
 */
public interface EDPExceptionBuilder<T extends EDPException> {

    /**
     * Msg Nr 2154 means "Satz gesperrt".
     */
    int msgRecordLocked = 2154;

    /**
     * Build an exception from given request record and exception.
     *
     * @param requestRecord the request causing
     *            {@code nak}.
     * @param nak exception sent by server.
     * @return EDPException instance.
     */
    T buildException (EDPRecord<EDPRequestCommand> requestRecord,
            NegativeAcknowledgeException nak);

}
