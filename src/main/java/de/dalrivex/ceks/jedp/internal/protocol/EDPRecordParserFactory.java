package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

/**
 * Factory to create EDPRecord parsers for Requests/outbound and
 * Responses/inbound protocol handling.
 *
 */
public interface EDPRecordParserFactory {

    /**
     * Create an {@link EDPRecordParser parser} instance for <b>Requests</b>
     * i.e. (outbound to server).
     *
     */
    EDPRecordParser<EDPRequestCommand> newRequestParser();

    /**
     * Create an {@link EDPRecordParser parser} instance for <b>Responses</b>
     * i.e. (inbound from server).
     */
    EDPRecordParser<EDPResponseCommand> newResponseParser ();

}
