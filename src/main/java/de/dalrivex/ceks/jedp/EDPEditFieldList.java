package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.editor.EDPEditFieldImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * List of fields.
 * 
 * A list of {@link EDPEditField} fields. If the list holds fields of the head
 * part of an edit object the field <code>row</code> should be set to 0. Fields
 * of a row have the row number BNR of the server (1...n).
 * 
 * Programmer notes: The {@link #row} field is only used if these fields are
 * added as a group (type fill is changed). For access to fields it is possible
 * to iterate over this {@link #fieldList}, access a field by {@link #get()} or
 * by {@link #getField()}, but not to get the row value of the fields. (But the
 * fields themselves store a row value in {@link EDPEditField}). For access to
 * values of fields refer to the server directly, for faster access the server
 * needs fields with row 0 or BNR.
 * 
 */
public class EDPEditFieldList extends Hashtable<String, EDPEditField> {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * All fields are stored into the hash0 table:
     * 
     * hash table: name (as key) --> EDPEditField (as data)
     * 
     * For iteration over all fields use fieldList.
     */
    private final List<String> fieldList = new ArrayList<String>();
    
    /**
     * Row number (BNR).
     * 
     * 0 for head part, >= 1 for table part.
     */
    protected final int row;
    
    /**
     * edit object row id (rid).
     */
    protected final String editRowID;
    
    /**
     * Initial field count per row.
     */
    private static final int initialFieldCount = 50;
    
    @Override
    public int hashCode() {
        // The field list and row are mixed into the Hashtable hash so two lists with the same
        // mappings but different order or row hash differently, matching equals below.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((this.fieldList == null) ? 0 : this.fieldList.hashCode());
        result = prime * result + this.row;
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // super.equals compares only the key/value mappings; the order list and row are checked
        // after the class check.
        if (!super.equals(obj)) return false;
        // Requires the exact same class, so a subclass instance never equals an EDPEditFieldList
        // even with identical fields.
        if (getClass() != obj.getClass()) return false;
        EDPEditFieldList other = (EDPEditFieldList) obj;
        if (this.fieldList == null) {
            if (other.fieldList != null) return false;
        } else if (!this.fieldList.equals(other.fieldList)) return false;
        if (this.row != other.row) return false;
        return true;
    }
    
    /**
     * Constructor.
     * 
     * @param row
     *            row number. 0 for head part.
     */
    public EDPEditFieldList(int row) {
        // Without an editRowID the row id stays null, as for header fields.
        this(row, initialFieldCount);
    }
    
    /**
     * Constructor.
     * 
     * @param row
     *            row number. 0 for head part.
     * @param editRowID
     *            edit object row id.
     */
    public EDPEditFieldList(int row, String editRowID) {
        this(row, editRowID, initialFieldCount);
    }
    
    /**
     * Constructor.
     * 
     * @param row
     *            row number. 0 for head part.
     * @param fieldCount
     *            expected number of fields in this list.
     */
    public EDPEditFieldList(int row, int fieldCount) {
        this(row, null, fieldCount);
    }
    
    /**
     * Constructor.
     * 
     * @param row
     *            row number. 0 for head part.
     * @param editRowID
     *            edit object row id.
     * @param fieldCount
     *            expected number of fields in this list.
     */
    public EDPEditFieldList(int row, String editRowID, int fieldCount) {
        // fieldCount only sizes the hash table; it does not limit how many fields can be added.
        super(fieldCount);
        this.row = row;
        this.editRowID = editRowID;
    }
    
    /**
     * Creates a list of {@link EDPEditField} fields for the given names.
     * 
     * @param row
     *            row number.
     * @param fieldList
     *            names of fields to add.
     */
    public EDPEditFieldList(int row, String[] fieldList) {
        this(row, fieldList.length);
        // Loops one-based to match the one-based index used by getField(int); element idx - 1 is
        // the array entry.
        for (int idx = 1; idx <= fieldList.length; idx++) {
            addField(new EDPEditFieldImpl(row, null, fieldList[idx - 1]));
        }
    }
    
    /**
     * Creates a list of {@link EDPEditField} fields for the given names.
     * 
     * Registers <code>newFieldWalue</code> for each field. This constructor is
     * for use in static (head only) edit objects.
     * 
     * @param row
     *            row number.
     * @param fieldList
     *            names of fields to add.
     * @param newFieldValues
     *            new values to set for the added fields.
     * @throws CantChangeFieldValException
     *             if any new value cannot be set.
     */
    public EDPEditFieldList(int row, String[] fieldList, String[] newFieldValues)
            throws CantChangeFieldValException {
        this(row, fieldList.length);
        // newFieldValues must be at least as long as fieldList, otherwise the loop runs past its
        // end.
        for (int idx = 1; idx <= fieldList.length; idx++) {
            addField(new EDPEditFieldImpl(row, null, fieldList[idx - 1],
                    newFieldValues[idx - 1]));
        }
    }
    
    /**
     * Creates a list of {@link EDPEditField} fields for the given names.
     * 
     * @param fieldList
     *            names of fields to add.
     */
    public EDPEditFieldList(String[] fieldList) {
        this(0, fieldList);
    }
    
    /**
     * Creates a list of {@link EDPEditField} fields for the given names.
     * 
     * Registers <code>newFieldValue</code> for each field. This constructor is
     * for use in static (head only) edit objects.
     * 
     * @param fieldList
     *            names of fields to add.
     * @param newFieldValues
     *            values to new set for the added fields.
     * @throws CantChangeFieldValException
     *             if any new value cannot be set.
     */
    public EDPEditFieldList(String[] fieldList, String[] newFieldValues)
            throws CantChangeFieldValException {
        this(0, fieldList, newFieldValues);
    }
    
    /**
     * Adds a field to the field list.
     * 
     * @param field
     *            field to add.
     */
    public void addField(EDPEditField field) {
        // A second field with the same name replaces the map entry but its name is still appended,
        // so the name list can hold duplicates and getFieldCount() can exceed size().
        this.put(field.getName(), field);
        addFieldName(field.getName());
    }
    
    /**
     * Adds a field to the field list.
     * 
     * @param name
     *            field name to add.
     */
    public void addField(String name) {
        // With a null value addField(name, newValue) never calls setNewValue, so the exception
        // cannot arise here.
        try {
            addField(name, null);
        } catch (CantChangeFieldValException e) {
            /* setting to null never throws */
        }
    }
    
    /**
     * Adds a field to the field list wich has a new value to set.
     * 
     * If you use a field list to execute multiple field-changes to
     * {@link EDPProgram}, use this method. Create a field and catch the
     * {@link CantChangeFieldValException} e.g. for each field to change.
     * 
     * @param name
     *            field name to add.
     * @param newValue
     *            new value to set for the field.
     * @throws CantChangeFieldValException
     *             if value cannot be set. The field has already been added then.
     */
    public void addField(String name, String newValue) throws CantChangeFieldValException {
        EDPEditField fld = new EDPEditFieldImpl(this.row, this.editRowID, name);
        // The field is added before its value is set, so when setNewValue throws the field stays
        // in the list without a new value.
        addField(fld);
        if (newValue != null) {
            fld.setNewValue(newValue);
        }
    }
    
    /**
     * Adds a field name to the internal field (name) list.
     * 
     * @param fieldName
     *            name of field to add.
     */
    void addFieldName(String fieldName) {
        this.fieldList.add(fieldName);
    }
    
    /**
     * Returns the number of fields in this list.
     * 
     * @return int number of fields in list
     */
    public int getFieldCount() {
        // Counts added names, including duplicates, not distinct map keys.
        return this.fieldList.size();
    }
    
    /**
     * Returns the row number of this field list.
     * 
     * The number is 0 for head rows and > 0 for table rows.
     * 
     * @return int row number
     */
    public int getRow() {
        return this.row;
    }
    
    /**
     * Returns the edit object row id of this field list.
     * 
     * If the field list is not intended to hold fields of a table row, null is
     * returned.
     * 
     * @return String row id
     */
    public String getEditRowID() {
        return this.editRowID;
    }
    
    /**
     * Get field equal to the given name.
     * 
     * @param fieldName
     *            field name.
     * @return EDPEditField field or null.
     */
    public EDPEditField getField(String fieldName) {
        return super.get(fieldName);
    }
    
    /**
     * Get field by index of this list.
     * 
     * @param index
     *            index in the field list.
     * @return EDPEditField field or null.
     */
    public EDPEditField getField(int index) {
        // The index is one-based: getField(1) returns the first added field; 0 or more than
        // getFieldCount() throws IndexOutOfBoundsException from the list.
        return super.get(this.fieldList.get(index - 1));
    }
    
    /**
     * Returns all field names in a list as a String array.
     * 
     * @return String[] names of fields in this list
     */
    public String[] getFieldNames() {
        // Returns a fresh array in insertion order; changing it does not affect this list.
        return this.fieldList.toArray(new String[fieldList.size()]);
    }
    
}
