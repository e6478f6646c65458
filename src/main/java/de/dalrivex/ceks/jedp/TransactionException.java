package de.dalrivex.ceks.jedp;

/**
 * The Class TransactionException is thrown when a transaction fails for some reason.
 *
 */
public class TransactionException extends EDPException {

    public TransactionException(String msg) {
        super(msg);
    }
    
    /**
     * messageNumber is passed through as the EDP message number.
     */
    public TransactionException(String msg, int messageNumber) {
        super(msg, messageNumber);
    }

    public TransactionException(Throwable t) {
        super(t);
    }
    
}
