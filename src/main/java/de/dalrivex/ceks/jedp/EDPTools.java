package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.common.type.meta.ERPType;

/**
 * EDP static utilities class
 * 
 * 
 */
public class EDPTools {

    /**
     * Type codes are returned by getDataType. EDP_STRING is 999, outside the 0 to 18 range of the
     * other codes, and -1 marks an unknown type.
     */
    public static final int EDP_UNKNOWNTYPE = -1;

    public static final int EDP_INTEGER = 0;

    public static final int EDP_SHORT = 1;

    public static final int EDP_BYTE = 2;

    public static final int EDP_DOUBLE = 3;

    public static final int EDP_BOOLEAN = 4;

    public static final int EDP_REFERENCE = 5;

    public static final int EDP_TIME = 6;

    public static final int EDP_DATE = 7;

    public static final int EDP_WEEK = 8;

    public static final int EDP_BUTTON = 9;

    public static final int EDP_FTEXT = 10;

    public static final int EDP_ENUMERATION = 11;

    public static final int EDP_DATETIME = 12;

    public static final int EDP_PERIOD = 13;

    public static final int EDP_CHART = 14;

    public static final int EDP_ENUMREFERENCE = 15;

    public static final int EDP_ROWREFERENCE = 16;

    public static final int EDP_FILEREFERENCE = 17;

    public static final int EDP_FILECONTENT = 18;

    public static final int EDP_STRING = 999;

    private EDPTools() {
    }

    /**
     * Converts an abas ERP data type abbreviation into a integer value (e.g. for a switch statement).
     * 
     * @param eksArt
     *            the abas ERP data abbreviation.
     * @return the abas ERP data type as an integer.
     */
    public static int getDataType(String eksArt) {
        // Explicit null check so that the caller gets a named IllegalArgumentException.
        if (eksArt == null) {
            throw new IllegalArgumentException("eksArt: null");
        }
        return ERPType.valueOfType(eksArt).getCode();
    }

    /**
     * Checks whether an abas ERP reference string represents a NULL reference.
     * 
     * @param value
     *            the reference value to check.
     * @return whether the given reference represents a NULL reference.
     */
    public static final boolean isNullRef(String value) {
        // Both "(0,0,0)" and the empty string count as a NULL reference. A null value throws
        // NullPointerException.
        return value.equals("(0,0,0)") || value.equals("");
    }

    /**
     * Returns a String representing a NULL reference.
     * 
     * @return the NULL reference string.
     */
    public static final String getNullRef() {
        return "(0,0,0)";
    }

}
