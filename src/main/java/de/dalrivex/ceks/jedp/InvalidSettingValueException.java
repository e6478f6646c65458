package de.dalrivex.ceks.jedp;

/**
 * The Class InvalidSettingValueException is thrown when a JEDP-Property is given an invalid value.
 *
 */
public class InvalidSettingValueException extends CantChangeSettingException {

    public InvalidSettingValueException(String msg) {
        super(msg);
    }

    public InvalidSettingValueException(Throwable t) {
        super(t);
    }

    public InvalidSettingValueException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Setting and value are handed to the superclass for reporting.
     */
    public InvalidSettingValueException(String msg, int messageNumber, String setting, String value) {
        super(msg, messageNumber, setting, value);
    }

}
