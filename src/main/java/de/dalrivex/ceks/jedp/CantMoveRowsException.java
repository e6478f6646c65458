package de.dalrivex.ceks.jedp;

/**
 * Error triggered if a range of rows cannot be moved to a different position
 * (can only move rows).
 * 
 * 
 */
public class CantMoveRowsException extends InvalidRowOperationException {

    private String toRow;
    private String fromRows;

    /**
     * CantMoveRowsException constructor.
     * 
     * @param message additional information for the failed row move
     * @param fromRows EDP row specification for the rows to be moved (never <code>null</code>)
     * @param toRow EDP row specification for the new row for the (first) row
     */
    public CantMoveRowsException(String message, String fromRows, String toRow) {
        // Message number 0 when none is known.
        this(message, 0, fromRows, toRow);
    }

    /**
     * @param message
     *            if <code>null</code> a message based on the first record (row)
     *            move attempt will be created (based on fromRow and toRow).
     * @param messageNumber edp error number
     * @param fromRows EDP row specification for the rows to be moved (never <code>null</code>)
     * @param toRow EDP row specification for the new row for the (first) row
     */
    public CantMoveRowsException(String message, int messageNumber, String fromRows, String toRow) {
        super(message, messageNumber);
        setRowSpecs(fromRows, toRow);
    }


    public CantMoveRowsException(Throwable cause,String fromRows, String toRow) {
        super(cause);
        setRowSpecs(fromRows, toRow);
    }
    
    /**
     * Both specs are normalized the same way as in the other row exceptions.
     */
    private void setRowSpecs(String fromRows, String toRow) {
      this.fromRows = normalizeRowSpec(fromRows);
      this.toRow = normalizeRowSpec(toRow);
    }
    
    public String getFromRows() {
        return fromRows;
    }
    
    public String getToRow() {
        return toRow;
    }
}
