package de.dalrivex.ceks.jedp;

/**
 * Error triggered if an editor save (checkin) request fails.
 * 
 * 
 */
public class CantSaveException extends EDPException {

    /**
     * constructor
     * @param message detailed explanation for the exception.
     */
    public CantSaveException(String message) {
        super(message);
    }
    
    /**
     * constructor
     * @param message detailed explanation for the exception.
     * @param messageNumber edp error number
     */
    public CantSaveException(String message, int messageNumber) {
        super(message, messageNumber);
    }

    public CantSaveException(Throwable cause) {
        // Wraps the underlying failure of the save request.
        super(cause);
    }
    
}
