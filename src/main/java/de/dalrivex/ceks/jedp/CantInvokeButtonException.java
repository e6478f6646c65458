package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogInfo;

import java.util.List;

/**
 * Special case of {@link CantChangeFieldValException} to expose the context field name.
 * 
 * 
 */
public class CantInvokeButtonException extends CantChangeFieldValException {
    private final EDPFieldAddress contextField;
    
    /**
     * constructor
     * 
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param messageNumber
     *            abas EDP message number
     * @param buttonField
     *            Field address (tablename, rowset, row and field name) of the button to be invoked
     * @param contextField
     *            Field address (tablename, rowset, row and field name) of the current editor context field
     * @param messageContext
     *            Context details to get a clearer message
     */
    public CantInvokeButtonException(
                String message,
                int messageNumber,
                EDPFieldAddress buttonField,
                EDPFieldAddress contextField,
                String messageContext) {
            // The shorter form passes no error messages or dialog info.
            this(message, messageNumber, buttonField, contextField, null, null, messageContext);
        }
    
    /**
     * Constructor extended for EDP session details
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param messageNumber
     *            abas EDP message number
     * @param buttonField
     *            Field address (tablename, rowset, row and field name) of the button to be invoked
     * @param contextField
     *            Field address (tablename, rowset, row and field name) of the current editor context field
     * @param errorMessages
     * @param dialogInfo
     * @param messageContext
     *            Context details to get a clearer message
     */
    CantInvokeButtonException(
            String message,
            int messageNumber,
            EDPFieldAddress buttonField,
            EDPFieldAddress contextField,
            List<EDPMessage> errorMessages,
            DialogInfo dialogInfo,
            String messageContext) {
        // The button field becomes the failing field address; no value is set, so fieldVal stays
        // null.
        super(message, messageNumber, buttonField, null, messageContext, errorMessages, dialogInfo, null);
        this.contextField = contextField;
    }

    /**
     * Constructor for cascading exceptions created by dialog handling.
     * @param cause
     * @param buttonField Field address (tablename, rowset, row and field name) of the button to be invoked
     * @param contextField Field address (tablename, rowset, row and field name) of the current editor 
     * context field
     */
    public CantInvokeButtonException(Throwable cause, EDPFieldAddress buttonField, EDPFieldAddress contextField) {
        // Dialog wrapping case: the button is the field and no value was being set.
        super(cause, buttonField, null);
        this.contextField = contextField;
    }

    /** 
     * @return get address of the current context field
     */
    public EDPFieldAddress getContextField() {
        return contextField;
    }

}
