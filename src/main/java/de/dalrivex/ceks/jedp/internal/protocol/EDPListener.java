/*
 * Callback interface for a protocol run. It receives start and finished with an identifier, each
 * sent request and received response record, exceptions, end of input, and include requests
 * answered with a Reader.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.io.Reader;

public interface EDPListener {

    Reader include(String file);

    void start(Object identifier);

    void sent(EDPRecord<EDPRequestCommand> edpRecord);

    void received(EDPRecord<EDPResponseCommand> edpRecord);

    void exception(Throwable e);

    void finished(Object identifier);

    void eof();

}
