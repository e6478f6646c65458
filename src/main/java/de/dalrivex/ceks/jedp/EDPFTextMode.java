/*
 * Holds one free-text display mode for open/nxt and, in mode TEXT only, a length, built from an
 * int code or from a string "NAME" or "NAME:len". toString gives the client form, while
 * toServerString gives the form sent to the server. In that server form TEXT_ALL becomes "TEXT:0"
 * and TEXT_CURRLEN becomes a bare "TEXT".
 */
package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Enum like Class that holds free text display mode for open/nxt operation
 * 
 * 
 */
public class EDPFTextMode implements Serializable {

    private static final long serialVersionUID = -8288362872671100296L;

    private enum FTextMode {
        /** Free text fields are not displayed. API legacy: 0 */
        EXT(FTMODE_EXT),

        /** Prefix max. 32 Char. + space to full length */
        TEXT(FTMODE_TEXT),

        /** Prefix currently readable Char. ( respecting line break ) */
        TEXT_CURRLEN(FTMODE_TEXT_CURRLEN),

        TEXT_ALL(FTMODE_TEXT_ALL),

        /** Length info of last free text is provided */
        LEN(FTMODE_LEN),;

        private final int code;

        private FTextMode(int c) {
            this.code = c;
        }

        /**
         * Linear search over the constants; a code with no match, such as 5, throws
         * IllegalArgumentException.
         */
        static FTextMode forCode(int c) {
            for (FTextMode t : values()) {
                if (t.getCode() == c) {
                    return t;
                }
            }
            throw new IllegalArgumentException("invalid free text mode: " + c);
        }

        int getCode() {
            return this.code;
        }
    }

    private FTextMode ftMode = FTextMode.EXT;
    /**
     * Default length used when TEXT is chosen without one; getLen and toString ignore it in every
     * other mode.
     */
    private int ftLen = 300;

    public static final int FTMODE_EXT = 0;
    public static final int FTMODE_TEXT = 1;
    public static final int FTMODE_TEXT_CURRLEN = 2;
    public static final int FTMODE_TEXT_ALL = 3;
    public static final int FTMODE_LEN = 4;

    public static final EDPFTextMode FTEXTMODE_EXT = new EDPFTextMode(FTMODE_EXT);
    public static final EDPFTextMode FTEXTMODE_TEXT_ALL = new EDPFTextMode(FTMODE_TEXT_ALL);
    public static final EDPFTextMode FTEXTMODE_LEN = new EDPFTextMode(FTMODE_LEN);

    public EDPFTextMode(String ftModeStr) {
        int colonPos = ftModeStr.indexOf(':');
        int endPos = ftModeStr.length();
        if (colonPos >= 0) {
            // A non-numeric length such as "TEXT:abc" throws NumberFormatException here, outside
            // the try below, so it is not rewrapped. A length is stored for any mode but only
            // counts for TEXT.
            ftLen = Integer.parseInt(ftModeStr.substring(colonPos + 1));
            endPos = colonPos;
        }

        try {
            // valueOf needs the exact, case-sensitive constant name; an empty or unknown name is
            // rethrown as IllegalArgumentException.
            ftMode = FTextMode.valueOf(ftModeStr.substring(0, endPos));
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid free text mode string: " + ftModeStr);
        }
        // TEXT with a zero length is switched to TEXT_ALL
        if (ftMode == FTextMode.TEXT && ftLen == 0) {
            // Makes "TEXT:0" parse back to TEXT_ALL, matching what toServerString sends for
            // TEXT_ALL.
            ftMode = FTextMode.TEXT_ALL;
        }
    }

    public EDPFTextMode(int dispMode) {
        ftMode = FTextMode.forCode(dispMode);
    }

    public EDPFTextMode(int dispMode, int len) {
        ftMode = FTextMode.forCode(dispMode);
        if (ftMode == FTextMode.TEXT) {
            ftLen = len;
        }
        // setting length is only allowed in mode TEXT, otherwise
        // the given length is silently ignored
    }

    public int getDisplayMode() {
        return ftMode.getCode();
    }

    public int getLen() {
        if (ftMode == FTextMode.TEXT) {
            return ftLen;
        } else {
            return 0;
        }
    }

    private String toStringWithLength(FTextMode mode, int length) {
        return mode.name() + ":" + length;
    }

    public String toString() {
        if (ftMode == FTextMode.TEXT) {
            return toStringWithLength(ftMode, ftLen);
        }
        return ftMode.name();
    }

    public String toServerString() {
        if (ftMode == FTextMode.TEXT) {
            return toStringWithLength(ftMode, ftLen);
        }
        if (ftMode == FTextMode.TEXT_ALL) {
            return toStringWithLength(FTextMode.TEXT, 0);
        }
        // Sent without a length, so the server receives a TEXT name with no ":len" suffix.
        if (ftMode == FTextMode.TEXT_CURRLEN) {
            return FTextMode.TEXT.name();
        }
        return ftMode.name();
    }
}
