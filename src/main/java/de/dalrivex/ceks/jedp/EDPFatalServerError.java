/*
 * Fatal server error type that passes a message, an optional message number and an optional
 * message list to its superclass.
 */
package de.dalrivex.ceks.jedp;

import java.util.List;

public class EDPFatalServerError extends EDPError {

    public EDPFatalServerError(String message, int messageNumber) {
        this(message, messageNumber, null);
    }

    public EDPFatalServerError(String message, int messageNumber, List<EDPMessage> edpMessages) {
        super(message, messageNumber, null, null, edpMessages);
    }

    public EDPFatalServerError(String message) {
        super(message);
    }

}
