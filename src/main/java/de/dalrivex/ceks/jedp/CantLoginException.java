package de.dalrivex.ceks.jedp;

/**
 * Dedicated EDPException for any login related errors (e.g. authN and authZ errors).
 */
public class CantLoginException extends CantBeginSessionException {
    /**
     * @param message
     *            detailed explanation for the exception.
     */
    public CantLoginException(String message) {
        // A subtype of CantBeginSessionException, so handlers for session start failures also
        // catch login failures.
        super(message);
    }

    /**
     * @param message
     *            detailed explanation for the exception.
     * @param messageNumber
     *            edp message number
     */
    public CantLoginException(String message, int messageNumber) {
        super(message, messageNumber);
    }

    /**
     * Wraps a given exception
     * 
     * @param cause
     *            the exception causing this exception to be thrown.
     */
    public CantLoginException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message
     *            description of the failing operation attempted
     */
    public CantLoginException(String message, Throwable cause) {
        super(message, cause);
    }
}
