package de.dalrivex.ceks.jedp;

/**
 * Error triggered if one or more rows cannot be deleted (can only delete
 * row wise).
 * 
 * 
 */
public class CantDeleteRowsException extends InvalidRowOperationException {

    private String rows;

    /**
     * constructor
     * @param message additional information for the row deletion attempt that failed
     * @param rowSpec edp row specification for rows to be deleted (never <code>null</code>)
     */
    public CantDeleteRowsException(String message, String rowSpec) {
        // Message number 0 is used when the server gave none.
        this(message, 0, rowSpec); 
    }
    
    /**
     * constructor
     * @param message 
     *          if <code>null</code> then detailed message is the description of the record selection attempt
     *          that failed (automatically build from search specification)
     * @param messageNumber edp error number
     * @param rowSpec edp row specification for rows to be deleted (never <code>null</code>)
     */
    public CantDeleteRowsException(String message, int messageNumber, String rowSpec) {
        super(message, messageNumber);
        // Row spec is stored in normalized form, so getRowSpec may differ from the argument.
        this.rows = normalizeRowSpec(rowSpec);
    }
    
    public CantDeleteRowsException(Throwable cause, String rowSpec) {
        super(cause);
        this.rows = normalizeRowSpec(rowSpec);
    }
    public String getRowSpec() {
        return rows;
    }
   
}
