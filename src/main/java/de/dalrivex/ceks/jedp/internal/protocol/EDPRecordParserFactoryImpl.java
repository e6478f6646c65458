/*
 * Creates a new request or response parser on each call. Both kinds get the TidManager given to
 * the constructor.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

/**
 * Factory to create EDPRecord parsers for Requests/outbound and
 * Responses/inbound protocol handling.
 */
public final class EDPRecordParserFactoryImpl implements EDPRecordParserFactory {

    /**
     * Passed unchanged to every parser this factory creates.
     */
    private final TidManager tidManager;

    public EDPRecordParserFactoryImpl(final TidManager tidManager) {
        this.tidManager = tidManager;
    }

    @Override
    public EDPRecordParser<EDPResponseCommand> newResponseParser () {
        return new EDPResponseRecordParser(tidManager);
    }

    @Override
    public EDPRecordParser<EDPRequestCommand> newRequestParser () {
        return new EDPRequestRecordParser(tidManager);
    }

}
