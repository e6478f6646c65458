package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogInfo;

import java.util.List;

/**
 * Error triggered if an attempt is made to set the field value fails.
 * 
 * 
 */
public class CantChangeFieldValException extends FieldOperationException {

    /**
     * Kept unshortened; only the detailed message truncates it.
     */
    private final String fieldVal;

    /**
     * constructor (fieldName may be <code>null</code>)
     * 
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param messageNumber
     *            abas EDP message number
     * @param field
     *            Field address (tablename, rowset, row and field name)
     * @param fieldVal
     *            Field value
     * @param messageContext
     *            Context details to get a clearer message
     */
    public CantChangeFieldValException(
                String message,
                int messageNumber,
                EDPFieldAddress field,
                String fieldVal,
                String messageContext) {
        this(message, messageNumber, field, fieldVal, messageContext, null, null, null);
    }

    /**
     * Constructor for cascading exceptions created by dialog
     * handling.
     * 
     * @param cause
     * @param field
     * @param fieldVal
     *            field value to be set
     */
    public CantChangeFieldValException(Throwable cause, EDPFieldAddress field, String fieldVal) {
        // Used when wrapping a dialog failure; no message number is set here.
        super(cause, field);
        this.fieldVal = fieldVal;
     }

    /**
     * Constructor extended for EDP session details
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param messageNumber
     *            abas EDP message number
     * @param field
     *            Field address (tablename, rowset, row and field name)
     * @param fieldVal
     *            Field value
     * @param messageContext
     *            Context details to get a clearer message
     * @param errorMessages
     * @param dialogInfo
     * @param cause
     */
    public CantChangeFieldValException(
                String message,
                int messageNumber,
                EDPFieldAddress field,
                String fieldVal,
                String messageContext,
                List<EDPMessage> errorMessages,
                DialogInfo dialogInfo,
                Throwable cause) {
        super(message, messageNumber, field, messageContext, errorMessages, dialogInfo, cause);
        this.fieldVal = fieldVal;
    }

    /**
     * Returns the field value to be set.
     */
    public String getFieldVal() {
        return fieldVal;
    }

    @Override
    protected String getDetailedMessage() {
        String message = super.getDetailedMessage();
        String msgFieldVal;
        // Values longer than 30 chars are cut to 30 plus "...", so a 40 char value shows 33 chars;
        // null prints as "null".
        if (fieldVal != null && fieldVal.length() > 30) {
            msgFieldVal = fieldVal.substring(0, 30) + "..."; //$NON-NLS-1$
        } else {
            msgFieldVal = fieldVal;
        }
        return message + " = [" + msgFieldVal + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }

}
