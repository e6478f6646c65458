package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.EDPError;

/**
 * for internal use.
 * <p/>
 * This exception is thrown when a server does not behave according to the specification.
 */
public class UnknownServerAnswerError extends EDPError {

    /**
     * Creates a new instance of this error.
     *
     * @param message
     *            the error message
     */
    public UnknownServerAnswerError(String message) {
        super(message);
    }
}
