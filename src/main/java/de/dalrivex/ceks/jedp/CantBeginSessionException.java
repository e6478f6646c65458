package de.dalrivex.ceks.jedp;

/**
 * Parent class for any (edp) session start related errors.
 * This type of exception is triggered for access violation and version conflicts
 * for example.
 *  
 * 
 */
public class CantBeginSessionException extends EDPException {

    public CantBeginSessionException(Throwable cause) {
        super(cause);
    }

    public CantBeginSessionException(String message) {
        super(message);
    }

    public CantBeginSessionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param message if not specified null
     * @param messageNumber message number
     */
    public CantBeginSessionException(String message, int messageNumber) {
        // The message may be null when only the number is known.
        super(message, messageNumber);
    }
}
