package de.dalrivex.ceks.jedp.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Internal helper class with conversion methods for enums, booleans, numbers and strings.
 *
 */
public class InternalTools {

    /**
     * Converts a token into a constant of the given enum class.
     *
     * @param <E>          the expected enum type
     * @param clazz        the expected enum class
     * @param token        token to be turned into an enum value
     * @param errorMessage an error message which will be part of an UnknownServerAnswerError
     *                     if the token can't be translated to an enum.
     * @return the enum constant that corresponds to {@code token};
     *         if the token is null, null is returned.
     * @throws UnknownServerAnswerError if token is not null and is not a constant of the enum
     */
    public static <E extends Enum<E>> E string2enum(Class<E> clazz, String token, String errorMessage) {
        // A null token gives null instead of an error, so a missing value reads as null.
        if (token == null) {
            return null;
        }
        E constant = safeString2enum(clazz, token);
        if (constant == null) {
            if (errorMessage == null) {
                // Without a caller message, the error lists every constant of the enum.
                throw new UnknownServerAnswerError(String.format("%s: Unexpected value for enum %s. Expected one of: %s.", token, clazz.getName(), Arrays.toString(clazz.getEnumConstants())));
            } else {
                throw new UnknownServerAnswerError(String.format("%s: %s", token, errorMessage));
            }
        }
        return constant;
    }

    public static <E extends Enum<E>> E string2enum(Class<E> clazz, String token) {
        return string2enum(clazz, token, null);
    }

    /**
     * Converts a token into a constant of the given enum class without throwing.
     *
     * @param <E>       the expected enum type
     * @param enumClass the expected enum class.
     * @param token     token to be turned into an enum value
     * @return the enum constant whose name equals {@code token};
     *         if the token is null or not recognized, null is returned
     */
    public static <E extends Enum<E>> E safeString2enum(Class<E> enumClass, String token) {
        if (token == null) {
            return null;
        }
        try {
            // Enum.valueOf is case-sensitive: "active" does not match ACTIVE.
            return Enum.valueOf(enumClass, token);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * This method returns the numeric value of a given string.
     *
     * @param intStr - the string which is to convert to an int
     * @return the int value of intStr. The value zero is also returned if {@code intStr} is
     *         not in an integer format
     */
    public static int string2Int(String intStr) {
        int intVal = 0;
        try {
            // Null, blank, decimal or out-of-range text all give 0, so a real 0 cannot be told
            // apart from a parse failure.
            intVal = Integer.parseInt(intStr);
        } catch (NumberFormatException ign) {
        }
        return intVal;
    }

    /**
     * Converts a boolean to a corresponding ERP-token, for input fields in calls.
     *
     * @param value a boolean value to convert
     * @return "0" for false, "1" for true, "" for null
     * @see Boolean#TRUE
     * @see Boolean#FALSE
     */
    public static String boolean2Token(Boolean value) {
        return value == null ? "" : value.booleanValue() ? "1" : "0";
    }

    /**
     * Converts an ERP-token to a corresponding boolean.
     *
     * @return a boolean: true if truish is identified, otherwise false.
     *         (Default: false. If {@code token} is not defined well-known, the answer is false.)
     */
    public static boolean token2Boolean(String token) {
        // These exact tokens are checked first. Other text is upper-cased, so "yes", "Ja" and "t"
        // are true, while "2" or "(JA)" are false.
        if (("1".equals(token)) || ("(1)".equals(token)) || ("(Yes)".equals(token))) {
            return true;
        }
        if ((token == null)
            || (token.length() == 0) || ("0".equals(token) || ("(0)".equals(token)) || "(No)".equals(token))) {
            return false;
        }
        final String toUpper = token.toUpperCase();
        return toUpper.equals("JA") || toUpper.equals("J")
               || toUpper.equals("YES") || toUpper.equals("TRUE") || toUpper.equals("T");
    }

    /**
     * Splits a String into an Array of Strings using a specific character as delimiter.
     * Empty items are never added.
     *
     * @param strToSplit - the String that has to be split into an String Array
     * @param shouldTrim drops all blanks from the items if {@code shouldTrim}
     *                   is {@code true}.
     * @param delim      the split delimiter
     * @return the splitted String as array of Strings.
     * @see String#split(java.lang.String) for a
     * general-purpose string split method
     */
    public static String[] split(String strToSplit, boolean shouldTrim, char delim) {
        if (strToSplit == null) {
            // Null input gives null; empty input gives an empty array.
            return null;
        }
        //fast track
        if (strToSplit.length() == 0) {
            return new String[0];
        }

        List<String> l = new ArrayList<String>();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < strToSplit.length(); i++) {
            char c = strToSplit.charAt(i);
            if (c == delim) {
                if (s.length() > 0) {
                    l.add(s.toString());
                    s.setLength(0);
                }
            } else if (c != ' ' || !shouldTrim) {
                s.append(c);
            }
        }
        if (s.length() > 0) {
            l.add(s.toString());
        }
        return l.toArray(new String[l.size()]);
    }

    /**
     * Converts a given collection of objects to a string, each entry separated by {@code delim}.
     *
     * @param objects the collection to be converted to a string
     * @param delim   the separator between the items
     * @return a String in the form {@code object1delimobject2delim...delimobjectN}
     *         with delim = delimiter (in case of {@code objects == null}, an empty
     *         string is returned); if an object is {@code = null},
     *         the empty string ("") is returned as element of the new string.
     */
    public static CharSequence collection2String(Collection<? extends Object> objects, char delim) {
        if (objects == null || objects.isEmpty()) {
            return "";
        }
        StringBuilder joinedStr = new StringBuilder();
        int i = 0;
        for (Object o : objects) {
            if (i > 0) {
                joinedStr.append(delim);
            }
            // Null elements become empty text, e.g. a, null, b joined with '|' gives "a||b".
            joinedStr.append(o == null ? "" : o);
            i++;
        }
        // Returns the StringBuilder itself; callers call toString when they need a String.
        return joinedStr;
    }

    /**
     * Converts a given array of Objects to a string, each entry separated by {@code delim}.
     *
     * @param objects the array to be converted to a string
     * @param delim   the separator between the items
     * @return a String in the form {@code object1delimobject2delim...delimobjectN}
     *         with delim = delimiter (in case of {@code objects == null}, an empty
     *         string is returned); if an object is {@code = null},
     *         the empty string ("") is returned as element of the new string.
     */
    public static CharSequence array2String(Object[] objects, char delim) {
        if (objects == null || objects.length == 0) {
            return "";
        }
        return collection2String(Arrays.asList(objects), delim);
    }

    public static CharSequence[] charSequenceList2Array(List<CharSequence> list) {
        if (list == null) {
            return null;
        }
        // A null list gives null, not an empty array.
        return list.toArray(new CharSequence[list.size()]);
    }

}
