package de.dalrivex.ceks.jedp;

/**
 * An instance of this class is thrown if the {@link EDPEditor#beginEdit()} method fails.
 * 
 * 
 */
public class CantBeginEditException extends EDPException {

    /**
     * Plain message with no EDP message number.
     */
    public CantBeginEditException(String message) {
        super(message);
    }

    /**
     * Carries the EDP message number reported by the server.
     */
    public CantBeginEditException(String message, int messageNumber) {
        super(message, messageNumber);
    }

    public CantBeginEditException(Throwable cause) {
        super(cause);
    }
}
