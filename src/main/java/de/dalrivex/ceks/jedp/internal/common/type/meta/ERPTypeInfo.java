/*
 * Turns a type string into display and parsing attributes such as maximum length, digit counts,
 * sign and zero handling, grouping, reference target, enumeration number and unit kind. All of
 * this is worked out in the package-private constructor and then only read through getters. The
 * constructor first resolves aliases through the context's named-type mapping, falling back to a
 * built-in default context. It then classifies the result with ERPType.valueOfType and switches on
 * that category to fill the fields; reference types are split further by processReference.
 * Instances come from getTypeInfo, and equality and hash code depend only on the resolved type
 * string, so two aliases that resolve to the same type are equal.
 */
package de.dalrivex.ceks.jedp.internal.common.type.meta;

import de.dalrivex.ceks.jedp.internal.common.type.meta.internal.AbstractERPNumberTypeConfiguration;

import java.math.BigDecimal;
import java.util.StringTokenizer;

public class ERPTypeInfo {

    /**
     * Echo types for enumerations.
     */
    public static enum EnumEcho {
        TEXT,
        ABBREV,
        NUMBER,
        INTERNAL,
        UNKNOWN
    }

    /**
     * Echo types for references.
     */
    public static enum ReferenceEcho {

        NUMBER(0, "NUM"),
        SEARCHWORD(1, "SW"),
        REFERENCE(2, "REF"),
        TEXT(3, "TEXT"),
        IDENTIFIER(4, "IDENTIFIER"),
        /**
         * UNKNOWN is the value refEcho keeps for every type that is not a reference.
         */
        UNKNOWN(-1, "-");

        private final int code;
        private final String token;

        private ReferenceEcho(int code, String token) {
            this.code = code;
            this.token = token;
        }

        /**
         * returns reference echo for given token
         * @param token - token of the reference echo
         * @throws IllegalArgumentException if token is not recognized.
         */
        public static ReferenceEcho forToken(String token) {
            // Linear, case-sensitive scan over all constants; a null token matches nothing, so it
            // also ends in the IllegalArgumentException.
            for (ReferenceEcho echo : ReferenceEcho.values()) {
                if (echo.getToken().equals(token)) {
                    return echo;
                }
            }
            throw new IllegalArgumentException(token + ": unknown reference echo token");
        }

        public int getCode() {
            return code;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * Alias-resolved type; every rule in the constructor, equals and hashCode work on this value,
     * not on originalErpType.
     */
    private final String erpType;
    private final String originalErpType;
    private final ERPType dataType;

    /**
     * Set by each branch of the constructor's switch; getMaxLineLen falls back to it when
     * maxLineLen is 0.
     */
    private long maxLen = 0;        // max. Laenge
    private boolean universal = false;
    private int intDigits = 0;      // max. log. Integerstellen
    private int fracDigits = 0;     // max. log. Fractionstellen
    private boolean positiveOnly = false;    // Modifier Typ P
    private boolean hasIntegerGrouping = false; // format with 1000-separation
    private boolean blankWhenZero = false;
    private boolean hasTrailingFractionZeroes = false;
    private boolean isRowReference = false;
    private boolean isPolymorphicReference = false;
    /**
     * The -1 defaults mark "no reference target"; getRefTableID returns null while
     * refDatabaseNumber is still -1.
     */
    private int refDatabaseNumber = -1;   // Datenbank-Nr. 0...
    private int refGroupNumber = -1;      // Gruppen-Nr. bzw. -1 fuer PRIMARY KEY
    private int polyReferenceNumber = -1; // Nummer der polymorhen Suchmaske
    private ReferenceEcho refEcho = ReferenceEcho.UNKNOWN;
    /**
     * 0 means unset, so getMaxLineLen reports maxLen instead.
     */
    private long maxLineLen = 0;
    private boolean multiLine = false;
    /**
     * Stays 0 for non-enumeration types and when an enumeration number cannot be parsed.
     */
    private int enumNumber;

    private EnumEcho enumEcho = EnumEcho.UNKNOWN;
    private int userEnumNumber;
    private int unitType;

    private static final long MAXTEXT = 3000;
    /**
     * 2999, the length used for unbounded text types and for free-text lines.
     */
    private static final long MAX_TEXTLEN = MAXTEXT - 1;
    private static final long MAXSTR_V = 255;
    private static final long MAXLEN_NUM = 33;
    private static final long MAXLEN_SW = 30;
    private static final long LEZAEHLER = 22;
    private static final long M_ATEXTLZ = 40;
    private static final long TAZ_MAX_EXT_LGE = 40;
    private static final long AZVERW_LEN_L = 50;
    private static final long AZVERW_LEN_K = 15;
    private static final long MAXVERWTEXT = 30;

    /**
     * Returns the leading run of uppercase letters, e.g. "ST80" gives "ST" and "BGLU12" gives
     * "BGLU"; a string starting with a non-uppercase character gives "".
     */
    private static String getMainType(String typeName) {
        int ret;
        for (ret = 0; ret< typeName.length() && Character.isUpperCase(typeName.charAt(ret)); ++ret);
        return typeName.substring(0, ret);
    }

    /**
     * Typinformationen für einen ERP-Datentyp.
     *
     * @param erpType Felddatentyp. Werden Aliasse für standardisierte Datentypen verwendet (z.B. ARTR), so werden diese
     *  auf die entsprechenden Typen abgebildet.
     *
     * @param ctx Kontext der Typverwendung. Damit wird die Auflösung von Alias-Datentypen gesteuert, sowie Aspekte der
     * Zahlenrepräsentation festgelegt.
     */
    ERPTypeInfo(final String erpType, final ERPTypeInfoContext ctx) {
        this.originalErpType = erpType;
        // Fallback is per component: a non-null context with a null mapping still uses the default
        // mapping but keeps its own number configuration.
        final ERPNamedTypeMapping namedTypeMapping = ctx != null && ctx.getNamedTypeMapping() != null? ctx.getNamedTypeMapping() : DEFAULT_TYPE_INFO_CONTEXT.getNamedTypeMapping();
        final ERPNumberTypeConfiguration numberConfig = ctx != null && ctx.getNumberTypeConfiguration() != null? ctx.getNumberTypeConfiguration() : DEFAULT_TYPE_INFO_CONTEXT.getNumberTypeConfiguration();

        // Resolution must come before valueOfType so that an alias is classified by the type it
        // maps to.
        this.erpType = namedTypeMapping.resolveNamedType(erpType);
        dataType = ERPType.valueOfType(this.erpType);

        // Only used by the default branch of the switch below.
        final String mainType = getMainType(this.erpType);

        switch (dataType) {
        case BYTE:
        case INTEGER:
        case SHORT:
        case YEAR:
            if (this.erpType.startsWith("GRN")) {
                this.intDigits = 2;
                this.positiveOnly = true;
                this.blankWhenZero = false;
            } else if (this.erpType.equals("TZN")) {
                this.intDigits = 5;
                this.positiveOnly = true;
                this.blankWhenZero = false;
            } else if (this.dataType == ERPType.SHORT && (this.erpType.startsWith("u") || this.erpType.equals("TZN"))) {
                this.intDigits = 5;
            } else {
                // Only the final character is read, so the digit count is at most 9; a type ending
                // in '7' gets 7 digits, one ending in a letter gets 9.
                final char intDigitsChar = this.erpType.charAt(this.erpType.length() - 1);
                if (Character.isDigit(intDigitsChar)) {
                    this.intDigits = Character.getNumericValue(intDigitsChar);
                } else {
                    this.intDigits = 9;
                }
                // Flags use indexOf > 0, so a P, N or U in the first position does not count as a
                // modifier.
                this.positiveOnly = this.erpType.indexOf('P') > 0;
                this.blankWhenZero = this.erpType.indexOf('N') > 0;
                this.universal = this.erpType.indexOf('U') > 0;
            }
            this.universal = this.erpType.indexOf('U') > 0;
            // For integer types the length equals the digit count.
            this.maxLen = this.intDigits;
            break;

        case REAL:
            int intStart;
            // Finds the first digit; the characters before it are the type letters and modifier
            // flags.
            for (intStart = 0; intStart < this.erpType.length() && !Character.isDigit(this.erpType.charAt(intStart)); ++intStart) {
                // nix
            }

            // Must be set before setIndeterminedReal runs, because that method reads
            // hasIntegerGrouping to size the separators.
            this.hasIntegerGrouping = hasIntegerGrouping(this.erpType, numberConfig);
            this.positiveOnly = this.erpType.indexOf('P') > 0;
            this.blankWhenZero = this.erpType.indexOf('N') > 0;
            // Only types starting with 'M' drop trailing fraction zeroes.
            this.hasTrailingFractionZeroes = this.erpType.charAt(0) != 'M';
            this.universal = this.erpType.indexOf('U') > 0;

            if (intStart < this.erpType.length()) {
                // Worked example for a type "XT12.3": intStart=2, the dot is at 4, intDigits=12,
                // fracDigits=3, and the 'T' turns grouping on. A type with digits but no dot is
                // treated as indeterminate.
                final int commaPos = this.erpType.indexOf('.', intStart+1);
                if (commaPos < 0) {
                    setIndeterminedReal();
                } else {
                    this.intDigits = Integer.parseInt(this.erpType.substring(intStart, commaPos));
                    // A non-numeric part after the dot throws NumberFormatException out of the
                    // constructor.
                    this.fracDigits = Integer.parseInt(this.erpType.substring(commaPos+1));
                    // One separator per full group of three after the first: 3 digits give 0, 4
                    // give 1, 7 give 2, 12 give 3, so "XT12.3" has maxLen 12+3+1+3 = 19.
                    final int groupingChars = this.hasIntegerGrouping? (this.intDigits - 1) / 3 : 0;
                    this.maxLen = this.intDigits + groupingChars + (this.fracDigits > 0? 1 + this.fracDigits : 0);
                }
            } else {
                setIndeterminedReal();
            }
            break;

        case BOOLEAN:
        case COUNTER:
            // Only the exact string "B1" is one character wide and universal; every other boolean
            // or counter type is 4 characters.
            if (this.erpType.equals("B1")) {
                this.universal = true;
                this.maxLen = 1;
            } else {
                this.maxLen = 4;
            }
            break;

        case REFERENCE:
        case ROWREFERENCE:
            // REFERENCE is only a placeholder; both branches below overwrite it.
            this.maxLen = MAXLEN_SW;
            this.refEcho = ReferenceEcho.REFERENCE;
            // Types starting with 'C' always echo the number; all others, whether or not they
            // start with 'V', are classified by getRefEchoType.
            if (this.erpType.charAt(0) == 'V') {
                this.refEcho = getRefEchoType(this.erpType);
            } else {
                if (this.erpType.charAt(0) == 'C') {
                    this.refEcho = ReferenceEcho.NUMBER;
                } else {
                    this.refEcho = getRefEchoType(this.erpType);
                }
            }
            // Throws IllegalArgumentException or NumberFormatException for strings it cannot
            // split, so such types fail construction.
            processReference(dataType, this.erpType);
            break;

        case TIME:
            this.maxLen = 5;
            break;

        case DATE:
            // Only GD8 and SD8 are the compact 8-character universal form; other dates use 10.
            if (this.erpType.equals("GD8") || this.erpType.equals("SD8")) {
                this.universal = true;
                this.maxLen = 8;
            } else {
                this.maxLen = 10;
            }
            break;

        case DATETIME:
            if (this.erpType.equals("GD14")) {
                this.universal = true;
                this.maxLen = 14;
            } else {
                this.maxLen = 19;
            }
            break;

        case WEEK:
            this.maxLen = 8;
            break;

        case PERIOD:
            this.maxLen = 20;
            break;

        case SUBEDITBUTTON:
        case BUTTON:
            this.maxLen = 1;
            break;

        case FREETEXT:
        case FILECONTENT:
            // Integer.MAX_VALUE widened to long stands for no overall limit, while each line stays
            // capped at 2999.
            this.maxLen =  Integer.MAX_VALUE;
            this.multiLine = true;
            this.maxLineLen = MAX_TEXTLEN;
            break;

        case UNIT:
            // The unit number follows the 4-letter prefix, e.g. a "TAZU" prefix followed by 3
            // gives unitType 3. Otherwise it follows 3 letters, so "TAZ99" gives 99. A non-numeric
            // suffix throws NumberFormatException.
            if (this.erpType.startsWith("TAZU")) {
                this.maxLen = 7; // hardcoded
                this.universal = true;
                this.unitType = Integer.parseInt(this.erpType.substring(4));
            } else if (this.erpType.startsWith("TAZI")) {
                this.maxLen = 3; // hardcoded
                this.unitType = Integer.parseInt(this.erpType.substring(4));
            } else if (this.erpType.startsWith("TAZV")) {
                this.maxLen = 2; // hardcoded
                this.unitType = Integer.parseInt(this.erpType.substring(4));
            } else if (this.erpType.startsWith("TAZS")) {
                this.maxLen = 5; // hardcoded
                this.unitType = Integer.parseInt(this.erpType.substring(4));
            } else {
                this.maxLen = M_ATEXTLZ;
                this.unitType = Integer.parseInt(this.erpType.substring(3));
            }
               break;

        case ENUMREFERENCE:
            // S        Symbolanzeige statt Kurzbezeichnung
            // K        verwende Kuerzel
            boolean isKurzText = this.erpType.indexOf('K') >= 0;
            boolean isSymbol = this.erpType.indexOf('S') >= 0;
            this.maxLen = isSymbol? 1 : isKurzText? AZVERW_LEN_K : AZVERW_LEN_L;
            int nrPos;
            // Scans from index 3 to the first digit with no end check; a string with no digit
            // there makes charAt throw StringIndexOutOfBoundsException.
            for (nrPos = 3; !Character.isDigit(this.erpType.charAt(nrPos)); ++nrPos) {
                // nix
            }
            this.userEnumNumber = Integer.parseInt(this.erpType.substring(nrPos));
            break;

        case ENUMERATION:
            // The second character selects the echo: K gives length 1, N gives 3 and U gives 5 and
            // universal. A digit means a text echo with the number starting at index 1. Any other
            // letter leaves the echo UNKNOWN.
            final char subType = this.erpType.charAt(1);
            switch (subType) {
            case 'K':
                this.enumEcho = EnumEcho.ABBREV;
                this.enumNumber = Integer.parseInt(this.erpType.substring(2));
                this.maxLen = 1;
                break;
            case 'N':
                this.enumEcho = EnumEcho.NUMBER;
                this.enumNumber = Integer.parseInt(this.erpType.substring(2));
                this.maxLen = 3;
                break;
            case 'U':
                this.enumEcho = EnumEcho.INTERNAL;
                this.enumNumber = Integer.parseInt(this.erpType.substring(2));
                this.maxLen = 5;
                this.universal = true;
                break;
            default:
                // Texte: immer volle Länge voraussetzen.
                if (Character.isDigit(subType)) {
                    this.enumEcho = EnumEcho.TEXT;
                    this.enumNumber = Integer.parseInt(this.erpType.substring(1));
                } else {
                    // nicht-numerische Nummern werden toleriert
                    try {
                        // An unparsable suffix leaves enumNumber at 0 instead of failing
                        // construction.
                        this.enumNumber = Integer.parseInt(this.erpType.substring(2));
                    } catch (NumberFormatException ne) {
                        // ignoriert
                    }
                }
                this.maxLen = M_ATEXTLZ;
            }
            break;

        case FISCAL_YEAR:
            this.maxLen = 6;
            break;

        case UNKNOWN:
            this.maxLen = 0;
            break;

        default:
            // The prefix checks run in order and the first match wins, so a "GRB" type is never
            // tested against the later rules.
            if (this.erpType.startsWith("GRB")) { // GRB/GRB200
                this.maxLen = 80;
            } else if (this.erpType.charAt(0) == 'N' && (this.erpType.charAt(1) == 'L' || this.erpType.charAt(1) == 'K' ||
                    Character.isDigit(this.erpType.charAt(1)))) {
                this.maxLen = MAXLEN_NUM;
            } else if (this.erpType.startsWith("SW")) {
                this.maxLen = MAXLEN_SW;
            } else if (this.erpType.equals("ZAE") || this.erpType.equals("ZAE0")) {
                // Integer division: 22 / 5 gives 4.
                this.maxLen = LEZAEHLER / 5;
            } else if (this.erpType.equals("ZAE1")) {
                this.maxLen = LEZAEHLER;
            } else if (this.erpType.startsWith("DV")) {
                // A 'Z' after the first character shrinks the type to a single character;
                // otherwise it is 255.
                if (this.erpType.indexOf('Z') > 0) {
                    this.maxLen = 1;
                } else {
                    this.maxLen = MAXSTR_V;
                }
            } else if ("ST".equals(mainType) || "BT".equals(mainType) || "TU".equals(mainType) || "T".equals(mainType)) {
                this.maxLen = MAX_TEXTLEN;
                this.multiLine = true;
                if (mainType.equals(this.erpType)) {
                    this.maxLineLen = MAX_TEXTLEN;
                } else {
                    this.maxLineLen = Integer.parseInt(this.erpType.substring(mainType.length()));
                }
            } else if ("BGLU".equals(mainType) || "BGLP".equals(mainType) || "BGL".equals(mainType)
                    || "GLU".equals(mainType) || "GLA".equals(mainType) || "GLC".equals(mainType) || "GL".equals(mainType)
                    || "NT".equals(mainType)) {
                if (mainType.equals(this.erpType)) {
                    this.maxLen = MAX_TEXTLEN;
                } else {
                    this.maxLen = Integer.parseInt(this.erpType.substring(mainType.length()));
                }
            } else if (this.erpType.startsWith("CH")) {
                this.maxLen = 1;
            } else {
                // Any string not matched above is treated as text of length 2999.
                this.maxLen = MAXTEXT - 1;
            }
        }
    }

    /**
     * Used when a real type has no digits or no dot: 15 integer and 9 fraction digits. maxLen is 1
     * + 15 + separators + 1, so 17 without grouping and 21 with it; fracDigits is not added to it.
     */
    private void setIndeterminedReal() {
        this.intDigits = 15;
        this.fracDigits = 9;
        final int groupingChars = this.hasIntegerGrouping? 4 : 0;
        this.maxLen = 1 + 15 + groupingChars + 1;
    }

    private static boolean hasIntegerGrouping(final String erpType, final ERPNumberTypeConfiguration config) {
        // An explicit T after the first character forces grouping and wins over a D; only when
        // neither appears is the configured default used.
        if (erpType.indexOf('T') > 0) {
            return true;        // Tausenderpunkt
        } else if (erpType.indexOf('D') > 0) {
            return false;
        }

        return config.isGroupingSeparatorAlwaysShown();
    }

    private void processReference( final ERPType dataType, final String type)
            throws IllegalArgumentException {
        // The first token is the leading non-digit prefix, e.g. "L" from "L3:7".
        final StringTokenizer tokenizer = new StringTokenizer(type);
        String first = tokenizer.nextToken("0123456789");
        if ("VL".equals(first) || "VLS".equals(first) || "VP".equals(first) || "VPS".equals(first) ||
                "VID".equals(first) || "VIDN".equals(first) || "VIDG".equals(first) || "VIDI".equals(first) ||
                "VPB".equals(first) || "VPN".equals(first) || "VPK".equals(first) ||
                "VPBS".equals(first) || "VPNS".equals(first) || "VPKS".equals(first) ||
                "VPT".equals(first) || "VPNT".equals(first) || "VPBT".equals(first) || "VPKT".equals(first)) {

            // Passing an empty delimiter set to nextToken returns the whole remaining string, so
            // "VPS12" gives polyReferenceNumber 12.
            isPolymorphicReference = true;
            final String next = tokenizer.nextToken("");
            polyReferenceNumber = Integer.parseInt(next);
            if ( tokenizer.hasMoreTokens()) {
                throw new IllegalArgumentException(type + ": unknown reference type");
            }
        } else if ("C".equals(first)) {
            // 'C' types always point at database 12, with the rest of the string as the group, so
            // "C5" gives the table id "12:5".
            refDatabaseNumber = 12;
            String next = tokenizer.nextToken("");
            refGroupNumber = Integer.parseInt(next);
            if ( tokenizer.hasMoreTokens()) {
                throw new IllegalArgumentException(type + ": unknown type");
            }
        } else {
            // Only the ID, P and L prefix families are accepted here; they differ only in the echo
            // chosen earlier, not in how they are parsed.
            if ("ID".equals(first) || "IDZ".equals(first) || "IDN".equals(first) || "IDG".equals(first) || "IDI".equals(first) ||
                    "IDZN".equals(first) || "IDZI".equals(first)) {
                // is nix
            } else if ("P".equals(first) || "PS".equals(first) || "PT".equals(first)) {
                // is nix
            } else if (!"L".equals(first) && !"LS".equals(first)) {
                throw new IllegalArgumentException(first + ":" + type + ": not a reference type");
            }
            // Only ROWREFERENCE sets the row flag; a REFERENCE type keeps it false.
            isRowReference = dataType == ERPType.ROWREFERENCE;
            // With ':' as the delimiter, "L3:7" yields database 3 and then group 7; "L3" alone
            // leaves the group at -1.
            String next = tokenizer.nextToken(":");
            refDatabaseNumber = Integer.parseInt(next);
            refGroupNumber = -1;
            if ( tokenizer.hasMoreTokens() ) {
                next = tokenizer.nextToken(":");
                StringTokenizer groupTokenizer = new StringTokenizer(next, ".");
                // A dotted group such as "7.2" leaves refGroupNumber at -1, because only a single
                // undotted number is accepted.
                next = groupTokenizer.nextToken();
                if (!groupTokenizer.hasMoreTokens()) {
                    refGroupNumber = Integer.parseInt(next);
                } // else: WARNING??? Syntax Error
            }
        }
    }

    private ReferenceEcho getRefEchoType(final String EKSArt) {
        // The order matters: "ID" anywhere wins over S and T, so "VIDS" echoes REFERENCE, "VPS3"
        // echoes SEARCHWORD and "VPT3" echoes TEXT.
        if (EKSArt.indexOf("ID") >= 0) {
            return ReferenceEcho.REFERENCE;
        } else if (EKSArt.indexOf('S') > 0) { // VLS, VPS
            return ReferenceEcho.SEARCHWORD;
        } else if (EKSArt.indexOf('T') > 0) { // VPT, VPBT, ...
            return ReferenceEcho.TEXT;
        } else {
            return ReferenceEcho.NUMBER;
        }
    }

    /**
     * Gibt den Datentyp zu diesem ERP-Typ zurück; Aliase (wie ARTR) werden dabei aufgelöst.
     *
     * @return verarbeiteter Datentyp.
     */
    public String getERPType() {
        return erpType;
    }

    /**
     * Roher Datentyp, wie er übergeben wurde.
     *
     * @return roher Datentyp.
     */
    public String getOriginalERPType() {
        return originalErpType;
    }

    public ERPType getDataType() {
        return dataType;
    }

    /**
     * bei Gleitkommatypen die max. Anzahl der Vorkommastellen
     */
    public int getIntegerDigits() {
        return intDigits;
    }

    /**
     * bei Gleitkommatypen die max. Anzahl der Nachkommastellen
     */
    public int getFractionDigits() {
        return fracDigits;
    }

    public boolean hasIntegerGrouping() {
        return hasIntegerGrouping;
    }

    public boolean positiveOnly() {
        return positiveOnly;
    }

    public int getRefDatabaseNr() {
        return refDatabaseNumber;
    }

    public int getRefGroupNr() {
        return refGroupNumber;
    }

    public String getRefTableID() {
        // Returns null when there is no database, "db:" when there is no group (e.g. "3:"), and
        // "db:group" otherwise.
        return refDatabaseNumber < 0 ? null : refGroupNumber < 0 ? "" + refDatabaseNumber + ':'
                : "" + refDatabaseNumber + ':' + refGroupNumber;
    }

    public ReferenceEcho getRefEcho() {
        return refEcho;
    }

    public EnumEcho getEnumEcho() {
        return enumEcho;
    }

    /**
     * @return <code>true</code>, wenn der Typ eine Zeilenreferenz ist
     */
    public boolean isRowReference() {
        return isRowReference;
    }

    /**
     * Maximale Laenge fuer Text-Typen/Enumerations
     */
    public long getMaxLen() {
        return maxLen;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public long getMaxLineLen() {
        // Falls back to maxLen when no separate line limit was set.
        return maxLineLen > 0 ? maxLineLen : maxLen;
    }

    public boolean isBlankWhenZero() {
        return blankWhenZero;
    }

    public boolean hasTrailingFractionZeroes() {
        return hasTrailingFractionZeroes;
    }

    public boolean isUniversal() {
        return universal;
    }

    /**
     * Returns the resolved ERP type.
     */
    @Override
    public String toString() {
        return getERPType();
    }

    /**
     * The Enumeration-Number if an Enumtype. Otherwise 0.
     *
     * @return Enumeration-Number
     */
    public int getEnumNumber() {
        return enumNumber;
    }

    /**
     * Holt die Typinfo von einem Typ im Standardkontext
     * @param erpType Typ, z.B. TZN, TZU6, TAZ99, ARTR, B1, ...
     * @return Typinfo des Typen
     */
    public static ERPTypeInfo getTypeInfo(String erpType) {
        // A null context makes the constructor use the default context.
        return getTypeInfo(erpType, null);
    }

    /**
     * Holt die Typinfo von einem Typ in einem Kontext
     * @param erpType Typ, z.B. TZN, TZU6, TAZ99, ARTR, B1, ...
     * @param context der Kontext.
     * @return Typinfo des Typen
     */
    public static ERPTypeInfo getTypeInfo(String erpType, ERPTypeInfoContext context) {
        // Creates a new instance on every call; results are not cached.
        return new ERPTypeInfo(erpType, context);
    }

    public int getUserEnumNumber() {
        return this.userEnumNumber;
    }

    /**
     * Gibt die Art einer TAZ-Einheit als Zahl zurück
     * @return Einheitentyp
     */
    public int getUnitType() {
        return this.unitType;
    }

    @Override
    public int hashCode() {
        // Hashes only the resolved type, matching equals, so instances can serve as map keys.
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.erpType == null ? 0 : this.erpType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an ERPTypeInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ERPTypeInfo other = (ERPTypeInfo) obj;
        if (this.erpType == null) {
            if (other.erpType != null) {
                return false;
            }
        } else if (!this.erpType.equals(other.erpType)) {
            return false;
        }
        return true;
    }

    private static final ERPTypeInfoContext DEFAULT_TYPE_INFO_CONTEXT = new DefaultTypeInfoContext();

    private static class DefaultTypeInfoContext implements ERPTypeInfoContext {

        DefaultTypeInfoContext() {
        }

        /**
         * Sets whether grouping applies to real types that carry neither a T nor a D flag.
         */
        private static final ERPNumberTypeConfiguration DEFAULT_NUMBER_CONFIG = new AbstractERPNumberTypeConfiguration(1) {
            // noop
        };

        private static final ERPNamedTypeMapping DEFAULT_NAMED_TYPE_MAPPING = new ERPNamedTypeMapping() {
            @Override
            public String resolveNamedType(String namedType) {
                // Prefix match: any suffix after ARTR, ARTD or ARTF is dropped. Names without
                // these prefixes are returned unchanged.
                if (namedType.startsWith("ARTR")) {
                    return "RDT";
                } else if (namedType.startsWith("ARTD")) {
                    return "GD";
                } else if (namedType.startsWith("ARTF")) {
                    return "TN";
                }
                return namedType;
            }
        };

        @Override
        public ERPNumberTypeConfiguration getNumberTypeConfiguration() {
            return DEFAULT_NUMBER_CONFIG;
        }

        @Override
        public ERPNamedTypeMapping getNamedTypeMapping() {
            return DEFAULT_NAMED_TYPE_MAPPING;
        }
    }

    /**
     * Null-value des Datentyps.
     *
     * @param erpType Datentyp
     * @return Null-Value des ERP-Datentyps.
     */
    public static Object getNullValue(final ERPType erpType) {
        // Depends only on the category, not on an instance. Integer types give 0 and REAL gives
        // BigDecimal.ZERO. Reference and date or time categories give null. Every category not
        // listed, such as YEAR and COUNTER, falls to the default of "".
        switch (erpType) {
        case BYTE:
        case INTEGER:
        case SHORT:
            return 0;
        case REAL:
            return BigDecimal.ZERO;
        case BOOLEAN:
            return Boolean.FALSE;
        case REFERENCE:
        case ROWREFERENCE:
            return null;
        case TIME:
        case DATE:
        case DATETIME:
        case WEEK:
        case PERIOD:
            return null;
        case SUBEDITBUTTON:
        case BUTTON:
            return "";
        case FREETEXT:
            return "";
        case UNIT:
            return "";
        case ENUMREFERENCE:
            return "";
        case ENUMERATION:
            return "";
        case FISCAL_YEAR:
            return "";
        case UNKNOWN:
            return "";
        default:
            return "";
        }
    }

    public boolean isPolymorphicReference() {
        return isPolymorphicReference;
    }

    /**
     * Remains -1 unless processReference recognised a polymorphic prefix.
     */
    public int getPolymorhicReferenceNumber() {
        return polyReferenceNumber;
    }
}
