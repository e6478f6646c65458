package de.dalrivex.ceks.jedp;

/**
 * Error triggered if an attempt is made to read a field value status fails.
 * 
 * 
 */
public class CantReadStatusException extends EDPException {

    protected final String status;

    public CantReadStatusException(String message) {
        super(message);
        // No status is known for message-only failures.
        status = null;
    }

    public CantReadStatusException(Throwable t,String status) {
        super(t);
        this.status = status;
    }

}
