package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogInfo;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;

import java.util.Collections;
import java.util.List;

/**
 * The base type for all EDP exceptions. Be aware, that unlike EDPRuntimeException or any of its descendants, this
 * exception type is a normal Exception and thus has to be either declared in the throws clause or caught by your code.
 * 
 * EDPException has a chaining capability: if the cause is an EDPException, the message number, the context, the error
 * messages and the dialog info are taken from the cause.
 * 
 */
public class EDPException extends java.lang.Exception implements EDPExceptionContext {

    /**
     * Set once in the constructor; when the cause is an EDPException the getters read the cause's
     * copy instead of this one.
     */
    private final int msgNumber;
    private final String context;

    protected final List<EDPMessage> errorMessageList;
    protected final DialogInfo dialogInfo;

    public EDPException() {
        this("");
    }

    public EDPException(String message) {
        this(message, 0);
    }

    /**
     * cause must not be null, since its message is read before delegating. An EDPException cause
     * gives its detailed message only, since its error texts and dialog info are added again here.
     */
    public EDPException(Throwable cause) {
        this(cause instanceof EDPException ? ((EDPException) cause).getDetailedMessage() : cause.getMessage(), cause);
    }

    public EDPException(String message, Throwable cause) {
        this(message, 0, null, null, null, cause);
    }

    public EDPException(String message, int messageNumber) {
        this(message, messageNumber, null);
    }

    public EDPException(String message, int messageNumber, String messageContext) {
        this(message, messageNumber, messageContext, null, null, null);
    }
    
    protected EDPException(String message, int messageNumber, String messageContext, 
            List<EDPMessage> errorMessages, DialogInfo dialogInfo, Throwable cause) {
        super(message, cause);
        // A NegativeAcknowledgeException cause overrides every passed-in value: number, context,
        // error messages and dialog info all come from the cause.
        if (cause instanceof NegativeAcknowledgeException) {
            NegativeAcknowledgeException nak = (NegativeAcknowledgeException) cause;
            msgNumber = nak.getMessageNumber();
            context = nak.getContext();
            errorMessageList = nak.getErrorMessages();
            this.dialogInfo = nak.getDialogInfo();
        } else {
            this.msgNumber = messageNumber;
            this.context = messageContext;
            this.errorMessageList = errorMessages;
            this.dialogInfo = dialogInfo;
        }
    }


    /**
     * Chaining works one level deep: only the direct cause is consulted, and only when it is an
     * EDPException, otherwise this instance supplies its own values.
     */
    private EDPException getExceptionContext() {
        // The null test is redundant with instanceof, which is false for null.
        if (getCause() != null && getCause() instanceof EDPException) {
            return (EDPException) getCause();
        }
        return this;
    }
    
    @Override
    public int getMessageNumber() {
        return getExceptionContext().msgNumber;
    }

    @Override
    public String getContext() {
        return getExceptionContext().context;
    }

    @Override
    public List<EDPMessage> getErrorMessages() {
        // A null list, the default from most constructors, is reported as an empty list so callers
        // can iterate without a null check.
        if (null == getExceptionContext().errorMessageList) {
            return Collections.emptyList();
        } else {
            return getExceptionContext().errorMessageList;
        }
    }

    public DialogInfo getDialogInfo() {
        return getExceptionContext().dialogInfo;
    }

    /**
     * returns the original message that was supplied to construction.
     */
    @Override
    public final String getOriginalMessage() {
        // Bypasses the overridden getMessage, so this returns exactly the constructor message
        // without error texts or dialog info.
        return super.getMessage();
    }
    
    /**
     * @returns the original message; sub-classes may override this to provide a detailed message.
     */
    protected String getDetailedMessage(){
        return getOriginalMessage();
    }
    
    /**
     * Overriding the getMessage in order to expose a message consisting of the:
     * <ul>
     * <li> detailed message as obtained by invoking {@link #getDetailedMessage()}, if there is one.</li>
     * <li> error messages as obtained by invoking {@link #getErrorMessages()}; if any exist, every error message text is
     * added in its own line.</li>
     * <li>dialog info as obtained by invoking {@link #getDialogInfo()}; if there is one, add in its own line.</li>
     * </ul>
     */
    public String getMessage() {
        // Example: detailed message "open failed" with two error messages gives "open
        // failed\nA\nB"; a null detailed message makes the result start with a newline.
        StringBuilder message = new StringBuilder();
        // getDetailedMessage is called twice, so an override should return the same value each
        // time.
        if (getDetailedMessage() != null) {
            message.append(getDetailedMessage());
        }
        for (EDPMessage msg : getErrorMessages()) {
            message.append('\n').append(msg.getMessageText());
        }
        if (getDialogInfo() != null) {
            message.append('\n').append(getDialogInfo().toString());
        }
        return message.toString();
    }
}
