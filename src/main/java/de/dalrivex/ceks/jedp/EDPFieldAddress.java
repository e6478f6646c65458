package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Address of a field consisting of a row and field name
 * <p>
 * This class can be used for instance as lightweight input for
 * {@link EDPSession#openRequest(String, String, EDPLockBehavior, EDPFieldAddress[])}.
 * 
 */
public class EDPFieldAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Never null: a null argument is replaced by HEAD.
     */
    private final EDPRowAddress rowAddress;
    private final String fieldName;

    /**
     * Address of a field in the head table
     * 
     * @param fieldName The field name must not be null.
     */
    public EDPFieldAddress(String fieldName) {
        this(EDPRowAddress.HEAD, fieldName);
    }

    /**
     * Address of a field in an item table
     * 
     * @param row The row number of the item. Must be greater equal 0. The full diff row address can only be created
     *        using {@link EDPFieldAddress(String, String)}.
     * 
     * @param fieldName The field name must not be null.
     */
    public EDPFieldAddress(int row, String fieldName) {
        this(new EDPRowAddress(row), fieldName);
    }

    /**
     * Address of a field in an item table
     * 
     * @param rowAddress The row address must be parseable with the {@link EDPRowAddress(String)} constructor
     * 
     * @param fieldName The field name must not be null.
     */
    public EDPFieldAddress(String rowAddress, String fieldName) {
        this(new EDPRowAddress(rowAddress), fieldName);
    }

    /**
     * @param rowAddress The row address. If null, it is interpreted as head table.
     * 
     * @param fieldName The field name must not be null.
     */
    public EDPFieldAddress(EDPRowAddress rowAddress, String fieldName) {
        this.rowAddress = rowAddress == null ? EDPRowAddress.HEAD : rowAddress;

        // Checked after the row address is set, but the object is never seen since the constructor
        // throws.
        if (fieldName == null) {
            throw new NullPointerException("field name must not be null");
        }
        this.fieldName = fieldName;
    }

    /**
     * @return the row address. When the address refers to the head table the returned row address corresponds to
     *         {@link EDPRowAddress#HEAD}.
     */
    public EDPRowAddress getRowAddress() {
        return rowAddress;
    }

    /**
     * @return the field name
     */
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public String toString() {
        // Head addresses yield an empty row spec and print as the bare field name, others as
        // "name(row)".
        String rowSpec = rowAddress.toString();
        return rowSpec.length() == 0 ? fieldName : fieldName + "(" + rowSpec + ")";
    }

}
