package de.dalrivex.ceks.jedp;

/**
 * The Class LockException. Exception is thrown when locking is not possible for some reason.
 *
 */
public class LockException extends EDPException {
    /**
     * Instantiates a new lock exception.
     *
     * @param msg
     *            the msg
     */
    public LockException(String msg) {
        super(msg);
    }

    /**
     * Instantiates a new lock exception with error message number.
     * 
     * @param msg
     *            the msg
     * @param messageCode
     *            the message code
     */
    public LockException(String msg, int messageCode) {
        // messageCode is passed through as the EDP message number.
        super(msg, messageCode);
    }
    
    /**
     * Instantiates a new lock exception.
     *
     * @param t
     *            the cause
     */
    public LockException(Throwable t) {
        super(t);
    }
}
