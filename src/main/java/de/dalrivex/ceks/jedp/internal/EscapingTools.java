package de.dalrivex.ceks.jedp.internal;

/**
 * <p>This class provides static methods for escaping and unescaping of Strings
 * and characters to ensure compatibility with the AbasERP server environment.</p><br>
 */
public class EscapingTools {


    /**
     * Escapes charactery from a String to match the AbasERP server requirements.
     * @param s - String which is checked for characters to be escaped. 
     * @param c - the characters to be escaped; if null, every character is escaped.
     * @return the escaped String.
     */
    public static String abasEscape(String s, char[] c) {
        // Null and empty input are returned unchanged.
        if (s == null || s.length() == 0) {
            return s;
        }
        char[] sc = s.toCharArray();
        StringBuilder r = new StringBuilder();
        boolean escaped = false;
        for (int i = 0; i < sc.length; i++) {
            // Once set, the flag stays true through |=. If nothing was escaped, the original
            // instance is returned instead of the copy.
            escaped |= doEscape(r, sc[i], c);
        }
        return escaped ? r.toString() : s;
    }


    /**
     * Unescapes escaped characters (#hexX) in a String.
     * @param s - String which characters have to be unescaped. 
     * @return the unescaped String;
     */
    public static String abasUnescape(String s) {
        // Without a '#' there is nothing to decode.
        if (s == null || s.indexOf('#') < 0) {
            return s;
        }
        final char[] c = s.toCharArray();
        final StringBuilder unescaped = new StringBuilder();
        final StringBuilder missed = new StringBuilder();
        // state 0 means outside a sequence, 1 means after '#', 2 means after '#' and at least one
        // hex digit. missed holds the pending text so that an unfinished sequence is copied back
        // unchanged.
        int state = 0;
        for (int i = 0; i < c.length; i++) {
            if (state == 0) {
                // Copies the plain text before the next '#' in one step and continues at that '#'.
                int next = s.indexOf('#', i);
                if (next == -1) {
                    unescaped.append(s.substring(i));
                    break;
                }
                unescaped.append(s.substring(i, next));
                i = next;
            }
            if (c[i] == '#') {
                // A new '#' inside a sequence flushes the earlier one as literal text, e.g.
                // "##41X" gives "#A".
                if (state > 0) {
                    unescaped.append(missed);
                    missed.setLength(0);
                }
                state = 1;
                missed.append(c[i]);
            } else if ((c[i] >= '0' && c[i] <= '9')
                       || (c[i] >= 'a' && c[i] <= 'f')
                       || (c[i] >= 'A' && c[i] <= 'F')) {
                if (state == 1 || state == 2) {
                    missed.append(c[i]);
                    state = 2;
                } else {
                    state = 0;
                    unescaped.append(missed).append(c[i]);
                    missed.setLength(0);
                }
            } else if (c[i] == 'X' || c[i] == 'x') {
                if (state == 2) {
                    // e.g. "#41X" gives 'A'. "#X" without digits (state 1) is kept as literal
                    // text.
                    unescaped.append((char) Integer.valueOf(missed.substring(1), 16).intValue());
                } else {
                    unescaped.append(missed).append(c[i]);
                }
                missed.setLength(0);
                state = 0;
            } else {
                if (state > 0) {
                    state = 0;
                    unescaped.append(missed);
                    missed.setLength(0);
                }
                unescaped.append(c[i]);
            }
        }
        // A trailing unfinished sequence, e.g. the "#4" in "ab#4", is appended as it is.
        return unescaped.append(missed).toString();
    }


    /**
     * Checks for characters to be escaped by comparing them to a list of considering characters.
     * @param r - StringBuilder which will contain the escaped String.
     * @param c - char wich gets checked.
     * @param escChar the characters to be escaped
     */
    private static boolean doEscape(StringBuilder r, char c, char[] escChar) {
        if (escChar == null) { // no list given: escape every character
            appendEscapeSequence(r, c);
            return true;
        }
        for (int j = 0; j < escChar.length; j++) {
            if (c == escChar[j]) {
                appendEscapeSequence(r, c);
                return true;
            }
        }
        r.append(c);
        return false;
    }


    /**
     * Transform a given char to HEX-value and appends it to a StringBuilder with
     * # and X as sequence (e.g. CR-> #DX)
     * @param r - StringBuilder to which the escaped char is appended.
     * @param c - char to be escaped.
     */
    private static void appendEscapeSequence(StringBuilder r, char c) {
        r.append('#');
        // Upper-case hex without padding, e.g. CR (13) becomes "#DX" and '|' (124) becomes "#7CX".
        r.append(Integer.toHexString((int) c).toUpperCase());
        r.append('X');
    }

}
