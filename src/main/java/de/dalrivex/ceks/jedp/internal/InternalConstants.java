package de.dalrivex.ceks.jedp.internal;

/**
 * Internal helper class to hold constant values.
 */
public class InternalConstants {

    /**
     * Don't instantiate this class
     */
    private InternalConstants() {
    }

    /**
     * The maximum API version that this API implements
     */
    public static double maxAPIVersion = 3.47;

    /**
     * The character which is translated into the new line character of the respective OS.
     */
    public static final char newLineChar = 'n';

    /**
     * The carriage return character.
     */
    public static final char carriageReturnChar = 'r';

    /**
     * Local new line.
     */
    public static final String localNewLine = System.getProperty("line.separator");

    /**
     * Field separator
     */
    public static final char fldSep = '|';

    /**
     * NULL character
     */
    public static final char nullChar = '0';

    /**
     * ESCape character
     */
    public static final char escChar = '\\';

    /**
     * The string identifying the JEDP
     */
    public static final String defaultAppName = "JEDP " + "Version " + maxAPIVersion;

    /**
     * The initial size of empty datasets.
     */
    public static final int defaultDataSetSize = 50;

    /**
     * The field-length limit of a query.
     */
    public static final int maxQueryFields = 5000;

    /**
     * The field-length limit for editing records.
     */
    static final int maxEditFields = 5000;

    /**
     * The row number limit for tables.
     */
    public static final int maxTabRows = 65535;


    /**
     * A Null Reference. Used while creating new records.
     */
    public static final String NULLREF = "(0,0,0)";

} // Constants
