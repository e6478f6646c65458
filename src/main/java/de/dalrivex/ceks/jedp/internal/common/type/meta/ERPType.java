/*
 * Classifies an ERP container field type string into a field kind, each kind carrying an integer
 * code. valueOfType runs the string through an ordered chain of prefix and exact-match tests, and
 * the first test that matches decides the result, so moving a branch can change how overlapping
 * strings are classified. isArtMitZahl and isNumber test for a prefix followed only by digits.
 * Several constants share a code, so getCode alone cannot tell them apart.
 */
package de.dalrivex.ceks.jedp.internal.common.type.meta;

/**
 * Types of ERP Container fields.
 *
 */
public enum ERPType {
    UNKNOWN(-1),
    INTEGER(0),
    SHORT(1),
    BYTE(2),
    REAL(3),
    BOOLEAN(4),
    REFERENCE(5),
    TIME(6),
    DATE(7),
    WEEK(8),
    BUTTON(9),
    FREETEXT(10),
    ENUMERATION(11),
    DATETIME(12),
    PERIOD(13),
    CHART(14),
    ENUMREFERENCE(15),
    ROWREFERENCE(16),
    /**
     * UNIT shares code 11 with ENUMERATION, as SUBEDITBUTTON and BUTTON share 9, YEAR and SHORT
     * share 1, COUNTER and BOOLEAN share 4, and FISCAL_YEAR and STRING share 999.
     */
    UNIT(11),
    FISCAL_YEAR(999),
    SUBEDITBUTTON(9),
    YEAR(1),
    COUNTER(4),
    FILEREFERENCE(17),
    FILECONTENT(18),
    STRING(999);

    private final int code;

    ERPType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Determines the field type that is associated with an ERP type string.
     * Types that are not recognized otherwise are mapped to STRING.
     *
     * @param erpType
     *            The ERP container type of a field. Must not be <code>null</code> or empty.
     * @return the field type. E.g. ERPType.INTEGER, ERPType.REFERENCE and so forth. Never null.
     */
    public static ERPType valueOfType(final String erpType) {
        if (erpType == null || erpType.isEmpty()) {
            throw new IllegalArgumentException("ERP field type is null!");
        }
        // Index of the last character, used by the digit-suffix tests for the L, P and C prefixes.
        final int endPos = erpType.length() - 1;
        if (erpType.charAt(0) == 'R' || erpType.charAt(0) == 'M') {
            return REAL;
        } else if (erpType.startsWith("ARTR")) {
            return REAL;
        } else if (erpType.charAt(0) == 'K' || erpType.startsWith("iKU") || erpType.startsWith("uKU")
                || erpType.startsWith("KU") || erpType.startsWith("GRN")) {
            return BYTE;
        } else if (erpType.startsWith("uSH") || erpType.startsWith("iSH") || "TZN".equals(erpType)) {
            return SHORT;
        } else if (isArtMitZahl(erpType, "I", true) || erpType.startsWith("IU") || erpType.startsWith("IN") || erpType.startsWith("IP")
                || erpType.startsWith("IN") || erpType.startsWith("iI") || erpType.startsWith("uI")) {
            return INTEGER;
        } else if ("B".equals(erpType) || "B1".equals(erpType) || "B2".equals(erpType) || "B3".equals(erpType)) {
            return BOOLEAN;
        } else if (erpType.startsWith("IDZ")) {
            return ROWREFERENCE;
        } else if (erpType.startsWith("VL") || erpType.startsWith("VP") || erpType.startsWith("VID") || (erpType.startsWith("ID") && erpType.length() > 2 && erpType.charAt(2) != 'Z')
                // Check if L or P ends with a digit
                || ((erpType.startsWith("L") || erpType.startsWith("P")) && Character.isDigit(erpType.charAt(endPos)))
                // Check if C ends with a digit
                || (erpType.startsWith("C") && Character.isDigit(erpType.charAt(endPos)))) {
            // "ID" with a third character other than Z, or L, P or C ending in a digit; "L12" and
            // "C7" land here, while "CH" reaches CHART further down.
            return REFERENCE;
        } else if ("Z".equals(erpType)) {
            return TIME;
        } else if (erpType.startsWith("SD") && (erpType.length() == 2 || isNumber(erpType, 2))) {
            // "SDW" fails isNumber at index 2 because 'W' is not a digit, so it falls through to
            // the WEEK branch.
            return DATE;
        } else if (erpType.startsWith("SDW") && (erpType.length() == 3 || isNumber(erpType, 3))) {
            return WEEK;
        } else if (erpType.startsWith("GD") && (erpType.length() == 2 || isNumber(erpType, 2))) {
            int gdNummer = 0;
            if (erpType.length() > 2) {
                // A digit run too long for an int makes parseInt throw NumberFormatException.
                gdNummer = Integer.parseInt(erpType.substring(2));
            }
            // "GD15" gives 15 and DATETIME; "GD" alone keeps 0 and gives DATE.
            if (gdNummer >= 14) { // GDs >= 14 are DateTimes
                return DATETIME;
            }
            return DATE;
        } else if (erpType.startsWith("ARTD")) {
            return DATE;
        } else if (erpType.startsWith("GW")) {
            return WEEK;
        } else if (erpType.startsWith("GP")) {
            return PERIOD;
        } else if (erpType.startsWith("BU") && isNumber(erpType, 2)) {
            int buttonNumber = Integer.parseInt(erpType.substring(2));
            // "BU8" gives SUBEDITBUTTON, while "BU18" and "BU3" give BUTTON.
            if (buttonNumber >= 8 && buttonNumber != 18) { // buttons from 8 on, except 18, are sub edit buttons
                return SUBEDITBUTTON;
            } else {
                return BUTTON;
            }
        } else if (erpType.startsWith("DVB") || erpType.startsWith("DVZ")) {
            return BUTTON;
        } else if (erpType.startsWith("DVMI") || erpType.startsWith("DVMR")) {
            // Tested before the plain "DV" prefix, which would otherwise turn these, and DVB or
            // DVZ, into FILEREFERENCE.
            return FILECONTENT;
        } else if (erpType.startsWith("DV")) {
            return FILEREFERENCE;
        } else if (erpType.startsWith("TN") || erpType.startsWith("ARTF")) {
            return FREETEXT;
            // Wildcard types
        } else if ((erpType.startsWith("A") && isNumber(erpType, 1))        // A.*
                || (erpType.startsWith("AK") && isNumber(erpType, 2))    // AK.*
                || (erpType.startsWith("AN") && isNumber(erpType, 2))    // AN.*
                || (erpType.startsWith("AU") && isNumber(erpType, 2))    // AU.*
                || (erpType.startsWith("AS") && isNumber(erpType, 2))) { // AS.*
            // "AZ3" fails here because 'Z' is not a digit, so it reaches the ENUMREFERENCE branch.
            return ENUMERATION;
        } else if (erpType.startsWith("TAZ")) {
            return UNIT;
        } else if (erpType.startsWith("AZ")) {
            return ENUMREFERENCE;
        } else if ("GJ".equals(erpType) || "GJ4".equals(erpType)) {
            return FISCAL_YEAR;
        } else if ("CH".equals(erpType)) {
            return CHART;
        } else if (erpType.startsWith("J")) {
            // Any still unmatched string starting with J becomes YEAR.
            return YEAR;
        } else if ("ZAE".equals(erpType) || "ZAE0".equals(erpType)) {
            return COUNTER;
        } else if ("-".equals(erpType)) {
            // Only the exact string "-" is UNKNOWN; everything left over becomes STRING.
            return UNKNOWN;
        } else {
            return STRING;
        }
    }


    /**
     * True when art is the prefix alone (only if the number is optional) or the prefix followed
     * only by digits; ("I42", "I", true) is true, ("IX", "I", true) is false.
     */
    private static boolean isArtMitZahl(String art, String prefix, boolean zahlIsOptional) {
        if (art.startsWith(prefix)) {
            int suffixPos = prefix.length();
            if (zahlIsOptional && art.length() == suffixPos) {
                return true;
            } else if (isNumber(art, suffixPos)) {
                return true;
            }
        }
        return false;
    }

    static boolean isNumber(String numberString, int startPos) {
        // At least one character must follow startPos, so "SD" at position 2 is false, which is
        // why callers test the bare-prefix length separately.
        if (numberString == null || numberString.length() <= startPos) {
            return false;
        }
        for (int i = startPos; i < numberString.length(); i++) {
            if (!Character.isDigit(numberString.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
