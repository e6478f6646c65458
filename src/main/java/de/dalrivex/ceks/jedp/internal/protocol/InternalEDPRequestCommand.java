package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * Request command that additionally provides the builder for its exceptions.
 */
public interface InternalEDPRequestCommand<E extends EDPException>
        extends EDPRequestCommand {

    /**
     * Returns the exception builder that creates this command's
     * {@link EDPException}s.
     */
    EDPExceptionBuilder<E> getExceptionBuilder();

}
