package de.dalrivex.ceks.jedp;

import java.util.Collections;
import java.util.List;

/**
 * Unchecked exception carrying an EDP message number, a context and the error messages returned from EKS.
 */
public class EDPRuntimeException extends RuntimeException implements EDPExceptionContext {

    /**
     * Both the message number and the context take defaults (0 and null) in the shorter
     * constructors.
     */
    private static final long serialVersionUID = 1L;

    /** Message number. */
    private final int msgNumber;

    /**
     * Way of returning context for this Exception.
     */
    private final String context;

    /**
     * List of messages returned from EKS.
     * These messages will be returned with the {@link #getMessage()} method.
     */
    protected final List<EDPMessage> errorMessageList;

    public EDPRuntimeException() {
        this("");
    }

    public EDPRuntimeException(final String message, final Throwable cause) {
        this(message, 0, null, null, cause);
    }

    public EDPRuntimeException(final String message) {
        this(message, 0);
    }

    /**
     * cause must not be null, since its message is read before delegating.
     */
    public EDPRuntimeException(final Throwable cause) {
        this(cause.getMessage(), cause);
    }

    /**
     * Constructs a new instance with the specified message and message number.
     * @param message the detail message
     * @param messageNumber the number connected to the error
     */
    public EDPRuntimeException(final String message, final int messageNumber) {
        this(message, messageNumber, null);
    }

    /**
     * Constructs a new instance with the specified message, message number and context.
     * @param message the detail message
     * @param messageNumber the number connected to the error
     * @param messageContext the context of the error
     */
    public EDPRuntimeException(final String message, final int messageNumber, final String messageContext) {
        this(message, messageNumber, messageContext, null, null);
    }

    /**
     * Constructs a new instance with the specified message, message number,
     * context and a list of error messages
     * @param message the detail message
     * @param messageNumber the number connected to the error
     * @param messageContext the context of the error
     * @param errorMessages list of error messages
     * @param cause the underlying exception
     */
    EDPRuntimeException(final String message, final int messageNumber, final String messageContext,
            final List<EDPMessage> errorMessages, final Throwable cause) {
        super(message, cause);
        msgNumber = messageNumber;
        context = messageContext;
        // A null list becomes an empty one, so getMessage and getErrorMessages never meet null.
        errorMessageList = errorMessages == null ? Collections.<EDPMessage>emptyList() : errorMessages;
    }

    @Override
    public final String getOriginalMessage() {
        // super.getMessage() returns only the message passed in the constructor, without the EKS
        // messages that getMessage adds.
        return super.getMessage();
    }

    @Override
    public List<EDPMessage> getErrorMessages() {
        // Callers get a read-only view; the list itself is shared with whoever built the
        // exception.
        return Collections.unmodifiableList(errorMessageList);
    }

    @Override
    public int getMessageNumber() {
        return msgNumber;
    }

    @Override
    public String getContext() {
        return context;
    }

    /**
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // The result is the original message followed by one line per EKS message; a null original
        // message becomes "" and does not print as "null".
        StringBuilder message = new StringBuilder();
        if (getOriginalMessage() != null) {
            message.append(getOriginalMessage());
        }
        for (EDPMessage msg : errorMessageList) {
            message.append('\n').append(msg.getMessageText());
        }
        return message.toString();
    }
}
