package de.dalrivex.ceks.jedp;

/**
 * <p>
 * This class is an exception that is thrown whenever an operation is called on a row, that cannot be done on the given row according to its
 * state.
 * </p>
 */
public class InvalidRowOperationException extends EDPException {
    
    public InvalidRowOperationException(String msg) {
        super(msg);
    }

    public InvalidRowOperationException(Throwable t) {
        super(t);
    }

    public InvalidRowOperationException(String msg, Throwable t) {
        super(msg, t);
    }

    public InvalidRowOperationException(String msg, int messageNumber) {
        super(msg, messageNumber);
    }

    /**
     * Maps null to "" so row specs can be inserted into messages without a null check.
     */
    protected String normalizeRowSpec(String rowSpec) {
        return rowSpec == null ? "" : rowSpec;
    }
}
