package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.progress.EDPProgressMode;

import java.io.Serializable;

/**
 * Stores values for all available session options.
 */
public final class EDPSessionOptions implements Serializable {

    /**
     * Fixed so that serialized options stay readable as long as the fields are compatible.
     */
    private static final long serialVersionUID = -7121982499620042470L;

    /**
     * The constructor overwrites the mode fields through setDisplayMode, so these initializers
     * only matter for fields that no display mode preset touches.
     */
    private int displayMode = EDPSession.DISPLAYMODE_OPERATING;

    private int boolMode;

    private int refMode;

    private int dateMode;

    private int enumMode;

    private int numberMode;

    private int decimalPoint;

    /**
     * Null means the option is left unset, as with the other nullable fields here.
     */
    private EDPFTextMode fTMode = null;

    private int lineBreak = EDPSession.LINEBREAK_LF;

    private boolean trimValues = false;

    private boolean truncateTextValues = true;

    private String operatingLanguage = null;

    private EDPVariableLanguage variableLanguage = null;

    private boolean enableNotes = true;

    private boolean enableTextMessages = true;

    private EDPProgressMode progressMode = null;

    private boolean enableLongLockMessages = false;

    private EDPLockBehavior lockBehavior = null;

    private String changeNotify = null;

    private String updateMode = null;

    /**
     * DELETE_TAIL matches the default documented for setStoreRowMode.
     */
    private EDPStoreRowMode storeRowMode = EDPStoreRowMode.DELETE_TAIL;

    /**
     * The default constructor gives the OPERATING preset.
     */
    public EDPSessionOptions() {
        this(EDPSession.DISPLAYMODE_OPERATING);
    }

    /**
     * Rejects any display mode other than the four known ones with EDPRuntimeException, so the
     * switch in setDisplayMode never reaches its default branch when called from here.
     */
    public EDPSessionOptions(int mode) {
        if (mode != EDPSession.DISPLAYMODE_OPERATING && mode != EDPSession.DISPLAYMODE_OUTPUT && mode != EDPSession.DISPLAYMODE_UNIVERSAL
                && mode != EDPSession.DISPLAYMODE_LANGINDEP) {
            throw new EDPRuntimeException("invalid DISPLAY MODE: " + mode);
        }
        setDisplayMode(mode);
    }

    /**
     * Private: the display mode can only be chosen at construction, because it overwrites six
     * dependent modes. For example, UNIVERSAL gives BOOLMODE_NUM, VERWMODE_REF, DATEMODE_SORT,
     * ENUMMODE_CODE and NUMMODE_RAW.
     */
    private void setDisplayMode(int displayMode) {

        this.displayMode = displayMode;

        // Every preset uses DECPOINT_PERIOD; only OPERATING and OUTPUT differ, and only in number
        // mode (EKS versus EXT).
        switch (displayMode) {
        case EDPSession.DISPLAYMODE_OPERATING:
            boolMode = EDPSession.BOOLMODE_EKS;
            refMode = EDPSession.VERWMODE_EXT;
            dateMode = EDPSession.DATEMODE_EKS;
            enumMode = EDPSession.ENUMMODE_TEXT;
            numberMode = EDPSession.NUMMODE_EKS;
            decimalPoint = EDPSession.DECPOINT_PERIOD;
            break;

        case EDPSession.DISPLAYMODE_OUTPUT:
            boolMode = EDPSession.BOOLMODE_EKS;
            refMode = EDPSession.VERWMODE_EXT;
            dateMode = EDPSession.DATEMODE_EKS;
            enumMode = EDPSession.ENUMMODE_TEXT;
            numberMode = EDPSession.NUMMODE_EXT;
            decimalPoint = EDPSession.DECPOINT_PERIOD;
            break;

        case EDPSession.DISPLAYMODE_UNIVERSAL:
            boolMode = EDPSession.BOOLMODE_NUM;
            refMode = EDPSession.VERWMODE_REF;
            dateMode = EDPSession.DATEMODE_SORT;
            enumMode = EDPSession.ENUMMODE_CODE;
            numberMode = EDPSession.NUMMODE_RAW;
            decimalPoint = EDPSession.DECPOINT_PERIOD;
            break;

        case EDPSession.DISPLAYMODE_LANGINDEP:
            boolMode = EDPSession.BOOLMODE_IDENTIFIER;
            refMode = EDPSession.VERWMODE_IDENTIFIER;
            dateMode = EDPSession.DATEMODE_ISO;
            enumMode = EDPSession.ENUMMODE_IDENTIFIER;
            numberMode = EDPSession.NUMMODE_RAW;
            decimalPoint = EDPSession.DECPOINT_PERIOD;
            break;

        default:
            break;
        }
    }

    /**
     * Gets the whole display mode
     * 
     * @return display mode
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Sets Boolean-mode to
     * <li><code>BOOLMODE_EKS</code> true = „j“, false = „e“</li>
     * <li><code>BOOLMODE_NUM</code> true = 1, false = 0</li>
     * <li><code>BOOLMODE_IDENTIFIER</code> true = 1, false = 2</li>
     * 
     * @param boolMode
     *            Boolean-mode
     */
    public void setBoolMode(int boolMode) {
        this.boolMode = boolMode;
    }

    /**
     * Gets the current Boolean-mode.
     * 
     * @return current Boolean-mode
     */
    public int getBoolMode() {
        return boolMode;
    }

    /**
     * Sets the reference-mode to:
     * <li><code>VERWMODE_EXT</code> first Number-form, then external form</li>
     * <li><code>VERWMODE_REF</code> external form</li>
     * <li><code>VERWMODE_NUM</code> Number-form</li>
     * <li><code>VERWMODE_SW</code> external form, then Number-form</li>
     * <li><code>VERWMODE_TEXT</code> external form</li>
     * <li><code>VERWMODE_IDENTIFIER</code> Number-form</li>
     * 
     * @param refMode
     *            Reference-mode
     */
    public void setRefMode(int refMode) {
        this.refMode = refMode;
    }

    /**
     * Gets current reference-mode
     * 
     * @return current reference-mode
     */
    public int getRefMode() {
        return refMode;
    }

    /**
     * Sets decimal point to
     * <li><code>DECPOINT_PERIOD</code> Period</li>
     * <li><code>DECPOINT_COMMA</code> Comma</li>
     * <p>
     * Only possible in <code>DISPLAYMODE_OPERATING</code> and <code>NUMMODE_EKS</code>!
     * 
     * @param decimalPoint
     *            separator that can assume the current value
     */
    public void setDecimalPoint(int decimalPoint) {
        // The comma can only be chosen in the OPERATING preset and while the number mode is still
        // NUMMODE_EKS. Call this before any setNumberMode that moves away from NUMMODE_EKS.
        if (displayMode == EDPSession.DISPLAYMODE_OPERATING && numberMode == EDPSession.NUMMODE_EKS) {
            this.decimalPoint = decimalPoint;
        } else {
            throw new EDPRuntimeException("decimal point can only be set with DISPLAYMODE OPERATING");
        }
    }

    /**
     * Gets the current decimal point
     * 
     * @return current decimal point
     */
    public int getDecimalPoint() {
        return decimalPoint;
    }

    /**
     * Sets the date-mode to
     * <li><code>DATEMODE_EKS</code> date "mm/dd/yy"</li>
     * <li><code>DATEMODE_EKS4</code> date "mm/dd/yyyy"</li>
     * <li><code>DATEMODE_SORT</code> date "yyyymmdd"</li>
     * <li><code>DATEMODE_ISO</code> date "yyyy-mm-dd"</li>
     * 
     * @param dateMode
     *            current date-mode
     */
    public void setDateMode(int dateMode) {
        this.dateMode = dateMode;
    }

    /**
     * Gets the current date-mode
     * 
     * @return current date-mode
     */
    public int getDateMode() {
        return dateMode;
    }

    /**
     * Sets the number-mode to:
     * <li><code>NUMMODE_EKS</code> e.g. decimal separators (period)</li>
     * <li><code>NUMMODE_EXT</code> use settings from Windows / Client locale</li>
     * <li><code>NUMMODE_RAW</code> no output conversion</li>
     * <p>
     * when not in <code>DISPLAYMODE_OPERATING</code>, <code>NUMMODE_EKS</code> cannot be set!
     * 
     * @param numberMode
     *            number-mode
     */
    public void setNumberMode(int numberMode) {
        // Only NUMMODE_EKS is restricted; NUMMODE_RAW and NUMMODE_EXT are accepted in any display
        // mode, and the value itself is not range-checked.
        if (displayMode != EDPSession.DISPLAYMODE_OPERATING && numberMode == EDPSession.NUMMODE_EKS) {
            throw new EDPRuntimeException("number mode only be set to EKS with DISPLAYMODE OPERATING");
        }
        this.numberMode = numberMode;
    }

    /**
     * Gets the current number-mode
     * 
     * @return current number-mode
     */
    public int getNumberMode() {
        return numberMode;
    }

    /**
     * Sets the mode in which fText Objects will be handled
     * 
     * @see EDPFTextMode
     * @param fTextMode
     *            how fText objects will be handled
     */
    public void setFTextMode(EDPFTextMode fTextMode) {
        fTMode = fTextMode;
    }

    /**
     * get the f-text handling mode
     * 
     * @see EDPFTextMode
     * @return set f-text handling mode
     */
    public EDPFTextMode getFTextMode() {
        return fTMode;
    }

    /**
     * Set the line break
     * <li><code>LINEBREAK_LF</code> LF only</li>
     * <li><code>LINEBREAK_CRLF</code> CR+LF</li>
     * 
     * @param lineBreak
     *            current line break
     */

    public void setLineBreak(int lineBreak) {
        this.lineBreak = lineBreak;
    }

    /**
     * get the current line break.
     * 
     * @return current line break
     */
    public int getLineBreak() {
        return lineBreak;
    }

    /**
     * set mode for returning String values: trimmed versus not trimmed
     * 
     * @param trim
     *            <code>true</code> means trimmed strings within String fields will be sent from the server (to the java client).
     */
    public void setTrimValues(boolean trim) {
        trimValues = trim;
    }

    public boolean isTrimValues() {
        return trimValues;
    }

    /**
     * Determine whether text values will be truncated on write.
     * 
     * @param truncate
     *            {@code true} to truncate textfield values on write, {@code false} otherwise.
     */
    public void setTruncateTextValues(boolean truncate) {
        truncateTextValues = truncate;
    }

    /**
     * Determine whether textfield values will be truncated on write.
     * 
     * @return the truncateTextValues flag
     */
    public boolean isTruncateTextValues() {
        return truncateTextValues;
    }

    /**
     * Sets enumeration-mode to
     * <li><code>ENUMMODE_TEXT</code> e.g. "List"</li>
     * <li><code>ENUMMODE_CODE</code> e.g. "1"</li>
     * <li><code>ENUMMODE_BRIEFDESC</code> e.g. "L"</li>
     * <li><code>ENUMMODE_IDENTIFIER</code> e.g. "0" or "1"</li>
     * <li><code>ENUMMODE_NUM</code> equivalent to <code>ENUMMODE_TEXT</code> if ENUM description and short description text are identical; else accesses
     * enumeration internal code</li>
     * 
     * @param enumMode
     *            the current enumeration-mode
     */
    public void setEnumMode(int enumMode) {
        this.enumMode = enumMode;
    }

    /**
     * Gets the current enumeration-mode
     * 
     * @return current enumeration-mode
     */
    public int getEnumMode() {
        return enumMode;
    }

    /**
     * Sets the language identification for login and return values
     * 
     * @param operatingLanguage
     *            language identification
     */
    public void setOperatingLanguage(String operatingLanguage) {
        this.operatingLanguage = operatingLanguage;
    }

    /**
     * Gets the current language identification for login and return values
     * 
     * @return current language identification
     */
    public String getOperatingLanguage() {
        return operatingLanguage;
    }

    /**
     * Gets the currently set language used for data dictionary and coded variable access.
     * 
     * @return language identification
     */
    public EDPVariableLanguage getVariableLanguage() {
        return variableLanguage;
    }

    /**
     * Sets the language identification for data dictionary and coded variable access.
     * 
     * @param lang
     *            language identification
     */
    public void setVariableLanguage(EDPVariableLanguage lang) {
        variableLanguage = lang;
    }

    /**
     * Sets the behavior of the server in case of a lock
     * 
     * @param lockBehavior
     *            behavior to use when facing a lock situation in the EDP server.
     */
    public void setLockBehavior(EDPLockBehavior lockBehavior) {
        this.lockBehavior = lockBehavior;
    }

    /**
     * Gets the current behavior of the server in case of a lock.
     * 
     * @return current lock behavior
     */
    public EDPLockBehavior getLockBehavior() {
        return lockBehavior;
    }

    /**
     * Enable/Disable notes
     * 
     * @param enableNotes
     *            set to <code>true</code> to show notes in dialogues
     */
    public void enableNotes(boolean enableNotes) {
        this.enableNotes = enableNotes;
    }

    /**
     * Returns whether the notifications are enabled or not
     * 
     * @return <code>true</code> if notes are active
     */
    public boolean notesEnabled() {
        return enableNotes;
    }

    /**
     * Sets the transmission of text messages from server to client on or off.
     * 
     * @param enableTextMessages
     *            show text message dialogue if <code>true</code>
     */
    public void enableTextMessages(boolean enableTextMessages) {
        this.enableTextMessages = enableTextMessages;
    }

    /**
     * Query if text messages are enabled or not
     * 
     * @return <code>true</code> if text messages are enabled
     */
    public boolean textMessagesEnabled() {
        return enableTextMessages;
    }

    /**
     * Determines the progress mode.
     * 
     * @see EDPProgressMode
     * @param progressMode
     *            current progress mode
     */
    public void setProgressMode(EDPProgressMode progressMode) {
        this.progressMode = progressMode;
    }

    /**
     * returns the current progress mode.
     * 
     * @see EDPProgressMode
     * @return current progress mode
     */
    public EDPProgressMode getProgressMode() {
        return progressMode;
    }

    /**
     * If enabled, use of row lock or editor lock for more than one second results in a message from edpserver to client.
     * 
     * @param enableLongLockMessages
     *            flag to enable/disable long lock messages
     */
    public void enableLongLockMessages(boolean enableLongLockMessages) {
        this.enableLongLockMessages = enableLongLockMessages;
    }

    /**
     * @return true if long lock message for row locks or editor locks are supposed to be sent from server to client, otherwise false.
     */
    public boolean longLockMessagesEnabled() {
        return enableLongLockMessages;
    }

    /**
     * Sets the EDP update mode
     * <li>"BATCH" improved performance for mass data import</li>
     * <li>"STANDARD" not set when initializing the session</li>
     * 
     * @param updateMode
     *            set the EDP UPDATE mode
     */
    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    /**
     * get the EDP update mode
     * 
     * @see EDPSessionOptions#setUpdateMode(String)
     * @return update mode
     */
    public String getUpdateMode() {
        return updateMode;
    }

    /**
     * Sets the way EDPServer deals with the tail of an editor table when it is updated, in order to make the number of table entries in abas identical to the
     * number of those in Java.
     * 
     * @param mode
     *            {@link EDPStoreRowMode#DELETE_TAIL} by default
     */
    public void setStoreRowMode(EDPStoreRowMode mode) {
        storeRowMode = mode;
    }

    /**
     * Returns the way EDPServer deals with the tail of an editor table when it is updated, in order to make the number of table entries in abas identical to the
     * number of those in Java.
     * 
     * @see "Guide for Developers - EDP Alignment of Tables"
     * @return {@link EDPStoreRowMode#DELETE_TAIL} by default
     */
    public EDPStoreRowMode getStoreRowMode() {
        return this.storeRowMode;
    }

    /**
     * Gets the restriction for change notifications.
     * 
     * @return restriction for change notifications.
     */
    public String getChangeNotify() {
        return changeNotify;
    }

    /**
     * Sets the restriction for change notifications.
     * 
     * @param changeNotify
     *            restriction for change notifications.
     */
    public void setChangeNotify(String changeNotify) {
        this.changeNotify = changeNotify;
    }

}
