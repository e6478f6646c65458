package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.InternalConstants;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Groups the fields of a head and/or table part of an edit object by rows.
 * 
 * This class provides an easy way to manage the head and table part of an EDP.
 * Call {@link #getFields(int)} to get all {@link EDPEditField} fields of a row.
 * 
 * Use {@link #getField(int, String)} to access a single field. Fields in the
 * table part are modifiable lines, fields in the head part are the rest.
 * 
 * 
 */
public class EDPEditObject implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Header field names as a String array of all header fields.
     */
    String[] headerFieldNames;
    
    /**
     * EDP header part of this edit object.
     */
    protected EDPEditFieldList header;
    
    /**
     * Table field names as a String array of all table fields per row.
     */
    String[] tableFieldNames = null;
    
    /**
     * EDP table part of this edit object.
     */
    protected EDPEditFieldList[] table = null;
    
    /**
     * Number of filled rows in the table of this edit object. In other words:
     * The index of the last row in the table. Needed to chech, if the row
     * exists.
     */
    private int rowCount = 0;
    
    /**
     * Default table part size, if parameter <code>rowNumber</code> is omitted.
     * 
     * If you know how much rows you need please specify <code>rowNumber</code>
     * to avoid copying of the table part while the table part grows.
     */
    private static final int initialTablePartSize = 256;
    
    /**
     * Lookup value for real rows in edit object.
     * 
     * For each row of an edit object this table holds the row number of the
     * edit object (<code>key</code>) and the (internal) row index within
     * <code>table</code>.<br/>
     * This internal row number is needed for bitmaps: This internal row number
     * points to the bit.
     */
    private LinkedHashMap<Integer, Integer> rowMap = new LinkedHashMap<Integer, Integer>();
    
    /**
     * Constructor.
     * 
     * @param headerFieldList
     *            header fields to add.
     * @throws NullPointerException
     *             if headerFieldList is null.
     */
    public EDPEditObject(String[] headerFieldList) {
        this(headerFieldList, null);
    }
    
    /**
     * Constructor.
     * 
     * @param headerFields
     *            header fields to add.
     * @throws NullPointerException
     *             if headerFields is null.
     */
    public EDPEditObject(EDPEditFieldList headerFields) {
        this(headerFields, (String[]) null);
    }
    
    /**
     * Constructor.
     * 
     * @param headerFieldList
     *            header fields to add.
     * @param tableFieldList
     *            table fields per row to add.
     * @throws NullPointerException
     *             if headerFieldList is null.
     */
    public EDPEditObject(String[] headerFieldList, String[] tableFieldList) {
        this(headerFieldList, tableFieldList, 0);
    }
    
    /**
     * Constructor.
     * 
     * @param headerFields
     *            header fields to add.
     * @param tableFieldList
     *            table fields per row to add.
     * @throws NullPointerException
     *             if headerFields is null.
     */
    public EDPEditObject(EDPEditFieldList headerFields, String[] tableFieldList) {
        this(headerFields, tableFieldList, 0);
    }
    
    /**
     * Constructor.
     * 
     * @param headerFieldList
     *            header fields to add.
     * @param tableFieldList
     *            table fields per row to add.
     * @param rowNumber
     *            number of rows to create for this edit object's table.
     * @throws NullPointerException
     *             if headerFieldList is null.
     */
    public EDPEditObject(String[] headerFieldList, String[] tableFieldList,
            int rowNumber) {
        this(new EDPEditFieldList(headerFieldList), tableFieldList, rowNumber);
    }
    
    /**
     * Constructor.
     * 
     * @param headerFields
     *            header fields to add.
     * @param tableFieldList
     *            table fields per row to add.
     * @param rowNumber
     *            number of rows to create for this edit object's table.
     * @throws NullPointerException
     *             if headerFields is null.
     */
    public EDPEditObject(EDPEditFieldList headerFields, String[] tableFieldList,
            int rowNumber) {
        createHeader(headerFields);
        if (tableFieldList != null) {
            createTablePart(tableFieldList, rowNumber);
        }
    }
    
    /**
     * Constructor.
     * 
     * @param headerFields
     *            header part fields of the edit object.
     * @param tableRows
     *            table part fields of the edit object.
     * @throws NullPointerException
     *             if headerFields is null.
     */
    public EDPEditObject(EDPEditFieldList headerFields, EDPEditFieldList[] tableRows) {
        createHeader(headerFields);
        if (tableRows != null) {
            setTablePart(tableRows);
        }
    }
    
    /**
     * Create header part of this edit object.
     * 
     * @param headerFields
     *            fields of the header part of the edit object.
     */
    private void createHeader(EDPEditFieldList headerFields) {
        this.header = headerFields;
        this.headerFieldNames = headerFields.getFieldNames();
    }
    
    /**
     * Internal method for setting the table's content.
     * 
     * @param tableRows
     *            table part fields of the edit object.
     */
    private void setTablePart(EDPEditFieldList[] tableRows) {
        this.table = tableRows;
        // Field names are taken from the first row only, so tableRows must be non-empty or this
        // throws; other rows are assumed to share those names.
        this.tableFieldNames = tableRows[0].getFieldNames();
        // Every array slot counts as a filled row, so tableRows must hold no null entries.
        this.rowCount = tableRows.length;
        for (int idx = 0; idx < table.length; idx++) {
            // Maps each row's server row number to its array index, e.g. rows with getRow() 3, 7
            // give 3 -> 0 and 7 -> 1; duplicate row numbers keep the last index.
            this.rowMap.put(Integer.valueOf(table[idx].getRow()), Integer.valueOf(idx));
        }
    }
    
    /**
     * Internal method for creating the table with newfields for each row.
     * 
     * @param tableFieldList
     *            table part fields of this edit object.
     * @param rowNumber
     *            number of rows to create for this edit object's table; if not
     *            greater than 0, an empty table of default size is created.
     */
    void createTablePart(String[] tableFieldList, int rowNumber) {
        // With rowNumber 0 or negative the array still gets 256 empty slots to grow into, but no
        // rows are created and rowCount stays 0.
        int tableSize = (rowNumber <= 0) ? initialTablePartSize : rowNumber;
        this.table = new EDPEditFieldList[tableSize];
        // Rows created here are numbered 1..rowNumber but are not entered in rowMap, so
        // getFieldsByServerRow does not find them.
        for (int row = 1; row <= rowNumber; row++) {
            this.table[row - 1] = new EDPEditFieldList(row, tableFieldList);
        }
        this.tableFieldNames = tableFieldList;
        this.rowCount = (rowNumber <= 0) ? 0 : rowNumber;
    }
    
    /**
     * Returns all header part fields of this edit object.
     * 
     * @return EDPEditFieldList header fields.
     */
    public EDPEditFieldList getHeaderFields() {
        return this.header;
    }
    
    /**
     * Returns all table part fields of the tables row <code>rowNumber</code>.
     * 
     * If this edit object has no table part or the row does not exist
     * <code>null</code> is returned.
     * 
     * @param rowNumber
     *            row number.
     * @return EDPEditFieldList fields of a table row or null, if not exists.
     */
    public EDPEditFieldList getFields(int rowNumber) {
        // Row 0 always means the header, even when no table part exists.
        if (rowNumber == 0) {
            return this.header;
        } else if (hasTablePart() && rowCount >= rowNumber) {
            return table[rowNumber - 1];
        }
        return null;
    }
    
    /**
     * Get fields of a row of an edit object according to it's real row-number
     * within an EDP.
     * 
     * Gets the fields of row <code>rowNumber</code> of an edit object. This is
     * especially needed for bitmaps, when the entities pointed to by the bitmap
     * are addressed as modifiable fields. This bitmap has a row-number. The
     * entities referenced by this bitmap have uid's and set bits. The row
     * number is needed for assiging the bits to the modifiable fields.<br/>
     * The <code>rowNumber</code> is the row-number of the EDP. If the edit
     * object is read as a droplist, the <code>rowNumber</code> is unknown,
     * therefore you have to search for the row(s), that have assigned to bits
     * of a bitmap references.
     * 
     * 
     * @param rowNumber
     *            row number.
     * @return EDPEditFieldList fields of a table row or null, if not exists.
     */
    public EDPEditFieldList getFieldsByServerRow(int rowNumber) {
        if (rowNumber == 0) {
            return this.header;
        } else if (hasTablePart()) {
            // Unlike getFields, this looks up the server row number in rowMap, so rows appended
            // with row number 0 or created by createTablePart are not reachable here.
            Integer idx = rowMap.get(Integer.valueOf(rowNumber));
            if (idx == null) return null;
            return this.table[idx];
        }
        return null;
    }
    
    /**
     * Returns the header part field <code>fieldName</code>.
     * 
     * @param fieldName
     *            name of the field.
     * @return EDPEditField field or null.
     */
    public EDPEditField getField(String fieldName) {
        return getHeaderFields().getField(fieldName);
    }
    
    /**
     * Returns the field <code>fieldName</code> of row <code>rowNumber</code>.
     * 
     * @param rowNumber
     *            number of the row. 0 for header.
     * @param fieldName
     *            name of the field.
     * @return EDPEditField field or null, if row or fieldName not found.
     */
    public EDPEditField getField(int rowNumber, String fieldName) {
        EDPEditFieldList fieldList = getFields(rowNumber);
        if (fieldList != null) {
            return fieldList.getField(fieldName);
        }
        return null;
    }
    
    /**
     * Returns header field names.
     * 
     * @return String[] header field names.
     */
    public String[] getHeaderFieldNames() {
        return this.headerFieldNames;
    }
    
    /**
     * Returns table field names.
     * 
     * @return String[] table field names or null if no table part is defined.
     */
    public String[] getTableFieldNames() {
        // The conditional returns the same array in both cases; callers share and can alter the
        // internal array.
        return (tableFieldNames == null) ? null : this.tableFieldNames;
    }
    
    /**
     * Has this edit object a table part?
     * 
     * @return boolean has table part
     */
    public boolean hasTablePart() {
        // The table part exists exactly when table field names are known, independent of whether
        // the table array or any rows exist.
        return tableFieldNames != null;
    }
    
    /**
     * Returns number of rows in this edit object's table part.
     * 
     * @return int row count
     */
    public int getRowCount() {
        return this.rowCount;
    }
    
    /**
     * Append a table row to this edit object.
     * 
     * Creates a new row in this edit object's table part. The new row consists
     * of all fields specified in the table defition.
     * 
     * @return EDPEditFieldList fields of the new row.
     * @throws CantInsertRowException
     *             when object has no table part or too many rows.
     */
    public EDPEditFieldList appendRow() throws CantInsertRowException {
        if (!hasTablePart()) {
            throw new CantInsertRowException("object has no table part", Integer
                    .toString(rowCount));
        }
        // Passing 0 keeps the new row out of rowMap; the row is then numbered by its position,
        // rowCount after the increment.
        addRow(0);
        EDPEditFieldList newRow = new EDPEditFieldList(rowCount, this.tableFieldNames);
        // addRow has already incremented rowCount, so rowCount - 1 is the slot reserved for this
        // row.
        table[rowCount - 1] = newRow;
        return newRow;
    }
    
    /**
     * Append a table row with the rows values.
     * 
     * Appends a row (defined by <code>rowFields</code>) to the end of the table
     * part of this edit object.
     * 
     * If there is no table part defined, a new one is created with all fields
     * specified in <code>rowFields</code>.
     * 
     * @param rowFields
     *            edit object row fields to append in the table part. Must not
     *            be null!
     * @throws NullPointerException
     *             if rowFields is null.
     * @throws CantInsertRowException
     *             when the table part cannot be created or there are too many
     *             rows.
     */
    void appendRow(EDPEditFieldList rowFields) throws CantInsertRowException {
        // A table part created here takes its field names from this first appended row.
        if (!hasTablePart()) {
            try {
                createTablePart(rowFields.getFieldNames(), 0);
            } catch (EDPRuntimeException ere) {
                // The null check cannot take effect for a null rowFields, which already failed in
                // getFieldNames() above.
                if (rowFields != null) {
                    throw new CantInsertRowException(ere, String.valueOf(rowFields
                            .getRow()));
                } else {
                    throw new CantInsertRowException(ere, "");
                }
            }
        }
        // The row's own server row number is registered, so it can later be found with
        // getFieldsByServerRow.
        addRow(rowFields.getRow());
        table[rowCount - 1] = rowFields;
    }
    
    /**
     * Internal method: Add a new row to the table structure.
     * 
     * The table grows up to 65535 rows, doubling its capacity when full.
     * 
     * @param rowNumber
     *            edit table row number (0 if not to be registered in the row
     *            lookup).
     * @throws CantInsertRowException
     *             if there are already 65535 rows.
     * @see #getRowCount()
     */
    private void addRow(int rowNumber) throws CantInsertRowException {
        if (table == null) {
            table = new EDPEditFieldList[initialTablePartSize];
        } else {
            // The limit is 65535 rows; at that count no further row is accepted.
            if (rowCount >= InternalConstants.maxTabRows) {
                throw new CantInsertRowException("too many rows: " + rowCount, Integer
                        .toString(rowCount));
            } else {
                // Doubles capacity when full, e.g. 256 -> 512 -> 1024, so appends are amortised
                // constant time.
                if (rowCount >= table.length) {
                    int newLength = table.length * 2;
                    EDPEditFieldList[] newTable = new EDPEditFieldList[newLength];
                    System.arraycopy(table, 0, newTable, 0, table.length);
                    table = newTable;
                }
            }
        }
        if (rowNumber != 0) {
            // Maps the server row number to the zero-based slot the row will occupy, which equals
            // rowCount before the increment.
            rowMap.put(Integer.valueOf(rowNumber), Integer.valueOf(rowCount));
        }
        rowCount += 1;
    }
    
}
