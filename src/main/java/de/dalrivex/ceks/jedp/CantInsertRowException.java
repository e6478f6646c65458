package de.dalrivex.ceks.jedp;

/**
 * Error triggered if a row can not be inserted.
 * Usually this is caused by non existing row sets.
 * 
 * 
 */
public class CantInsertRowException extends InvalidRowOperationException {

    private String row;

    public CantInsertRowException(String message, String rowSpec) {
        // Message number 0 when none is known.
        this(message, 0, rowSpec);
    }
    
    public CantInsertRowException(String message, int messageNumber, String rowSpec) {
        super(message, messageNumber);
        // Stored normalized, like the other row exceptions.
        row = normalizeRowSpec(rowSpec);
    }

    public CantInsertRowException(String message, String rowSpec, Throwable cause) {
        super(message, cause);
        row = normalizeRowSpec(rowSpec);
    }

    public CantInsertRowException(Throwable cause, String rowSpec) {
        super(cause);
        row = normalizeRowSpec(rowSpec);
    }

    public String getRowSpec() {
        return row;
    }
}
