package de.dalrivex.ceks.jedp;

/**
 * Error triggered if an attempt is made to read a setting fails.
 * 
 * 
 */
public class CantReadSettingException extends EDPException {

    /**
     * constructor
     * @param message detailed explanation for the exception.
     */
    public CantReadSettingException(String message) {
        super(message);
    }
    
    /**
     * constructor
     * @param message detailed explanation for the exception.
     * @param messageNumber abas EDP message number
     */
    public CantReadSettingException(String message, int messageNumber) {
        super(message, messageNumber);
    }

    /**
     * Wraps a lower level failure without a message number.
     */
    public CantReadSettingException(Throwable cause) {
        super(cause);
    }

}
