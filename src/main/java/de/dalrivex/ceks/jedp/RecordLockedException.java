package de.dalrivex.ceks.jedp;

/**
 * This exception indicates that a record cannot be edited because it is locked, e.g. it is already
 * being edited by another session.
 *
 */
public class RecordLockedException extends CantBeginEditException {

    /**
     * Constructor for jedp internal purpose. Application code never needs to instantiate this exception itself.
     * @param msg the exception message
     */
    RecordLockedException(String msg) {
        // Package-private, so only code in this package uses the message-only form.
        super(msg);
    }

    /**
     * messageCode is passed through as the EDP message number.
     */
    public RecordLockedException(String msg, int messageCode) {
        super(msg, messageCode);
    }

    public RecordLockedException(Throwable t) {
        super(t);
    }
}
