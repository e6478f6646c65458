/*
 * Signals a query with an invalid search term. The message-based constructors chain down to the
 * three-argument form, with the message number defaulting to 0 and the error message list to null.
 * The Throwable constructor wraps a cause instead.
 */
package de.dalrivex.ceks.jedp;

import java.util.List;

/**
 * Exception thrown when executing a query with an invalid search term.
 *
 */
public class InvalidQueryException extends EDPException {
    public InvalidQueryException(String msg) {
        this(msg, 0);
    }

    public InvalidQueryException(String msg, int messageNumber) {
        this(msg, messageNumber, null);
    }

    public InvalidQueryException(String msg, List<EDPMessage> errorMessages) {
        this(msg, 0, errorMessages);
    }

    public InvalidQueryException(String msg, int messageNumber, List<EDPMessage> errorMessages) {
        // Context, dialog info and cause are passed to the superclass as null.
        super(msg, messageNumber, null, errorMessages, null, null);
    }

    public InvalidQueryException(Throwable t) {
        super(t);
    }

}
