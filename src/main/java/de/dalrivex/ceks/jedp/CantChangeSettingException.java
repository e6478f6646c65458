package de.dalrivex.ceks.jedp;

/**
 * Error triggered if an attempt is made to change a setting to an invalid
 * value.
 * 
 * 
 */
public class CantChangeSettingException extends EDPException {

    private String settingName;
    private String settingValue;
    
    /**
     * constructor
     */
    public CantChangeSettingException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message description of the failing operation attempted
     */
    public CantChangeSettingException(String message) {
        super(message);
    }

    /**
     * @param message description of the failing operation attempted
     */
    public CantChangeSettingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param message detailed explanation for the exception.
     * @param messageNumber EDP message number
     */
    public CantChangeSettingException(String message, int messageNumber) {
        super(message, messageNumber);
    }

    /**
     * @param message
     *            detailed explanation (also used for detailed message
     *            description of the failing operation attempted).
     *            If <code>null</code> "Invalid setting value" is assumed.
     * @param messageNumber
     *            edp message number
     * @param setting 
     *            setting name
     * @param value
     *            setting value
     */
    public CantChangeSettingException(
                String message,
                int messageNumber,
                String setting,
                String value) {
        // A null message falls back to a fixed text so the exception always has a message.
        super(message == null ? "Invalid setting value" : message, messageNumber); //$NON-NLS-1$
        this.settingName = setting;
        this.settingValue = value;
    }


    /**
     * May be null when one of the shorter constructors was used.
     */
    public String getSettingName() {
        return settingName;
    }
    
    public String getSettingValue() {
        return settingValue;
    }
}
