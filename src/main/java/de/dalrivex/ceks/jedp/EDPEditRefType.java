package de.dalrivex.ceks.jedp;

/**
 * Type of reference of a field.
 * 
 */
public enum EDPEditRefType {
    
    /**
     * No or unknown reference.
     */
    EMPTY,
    
    /**
     * Reference to a database field or reference field.
     */
    REF,
    
    /**
     * Reference to a numeric switch.
     */
    NUMSW
}
