package de.dalrivex.ceks.jedp;

/**
 * 
 * The Class ServerActionException is thrown when a server action, e.g. closing
 * sessions could not be performed for various reasons.
 *
 */
public class ServerActionException extends EDPException {

    public ServerActionException(Throwable t) {
        super(t);
    }

    /**
     * Carries only a message, without a message number.
     */
    public ServerActionException(String msg) {
        super(msg);
    }
}
