package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.InternalTools;

import java.io.Serializable;

/**
 * The Class FieldList holds a simple list of fields separated by commas ','.<br>
 * <p>
 * Instances of this class are immutable.
 *
 */
public class FieldList implements Serializable {

    private static final long serialVersionUID = 4375792553680046389L;

    private static final String[] EMPTY_LIST = new String[] {};

    private final String fieldNames;
    /**
     * Filled lazily from fieldNames on first access; the varargs constructor sets it eagerly
     * instead.
     */
    private String[] fieldList;

    public FieldList(String fieldNames) {
        this.fieldNames = fieldNames;
    }

    /**
     * The joined string becomes fieldNames, so equals and hashCode compare the comma-joined text,
     * not the array.
     */
    public FieldList(String... fields) {
        this(fieldArray2String(fields).toString());
        setFieldList(fields);
    }

    /**
     * Get a field by index
     * 
     * @param index
     *            1-based index of the field
     * @return field at index position or null if index is invalid
     */
    public String getField(int index) {
        initFieldList();
        // Index is 1-based; 0, negatives and values past the count yield null rather than
        // throwing.
        return index > 0 && index <= fieldList.length ? fieldList[index - 1] : null;
    }

    /**
     * Get field count.
     *
     * @return field count
     */
    public int getFieldCount() {
        initFieldList();
        return fieldList.length;
    }

    /**
     * Get field list as array of Strings.
     *
     * @return field list as array.
     */
    public String[] asArray() {
        initFieldList();
        // Returns the internal array itself, so a caller writing into it changes what later
        // getField calls see.
        return fieldList;
    }

    /**
     * Get field list as string.
     *
     * @return field list as string.
     */
    public String asString() {
        // A null field string reads as "", while equals still tells null and "" apart.
        return fieldNames == null ? "" : fieldNames;
    }

    private void initFieldList() {
        if (fieldList == null) {
            setFieldList(fieldList2StringArray(fieldNames));
        }
    }

    private void setFieldList(String[] fieldList) {
        // Null becomes the shared empty array, so getFieldCount returns 0 instead of throwing.
        this.fieldList = ((fieldList != null) ? fieldList : EMPTY_LIST);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return asString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only fieldNames counts, matching equals; the cached array plays no part.
        result = prime * result + ((fieldNames == null) ? 0 : fieldNames.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FieldList other = (FieldList) obj;
        if (fieldNames == null) {
            if (other.fieldNames != null) {
                return false;
            }
        } else if (!fieldNames.equals(other.fieldNames)) {
            return false;
        }
        return true;
    }

    private static CharSequence fieldArray2String(String[] fieldList) {
        return InternalTools.array2String(fieldList, ',');
    }

    private String[] fieldList2StringArray(String fieldList) {
        return InternalTools.split(fieldList, true, ',');
    }

}
