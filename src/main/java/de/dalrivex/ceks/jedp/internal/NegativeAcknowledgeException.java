package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPMessage;
import de.dalrivex.ceks.jedp.dialog.DialogInfo;

import java.util.List;

/**
 * This exception should be thrown from internal methods only.<br>
 * It signals a negative acknowledge from the EDP server.
 *
 */
public class NegativeAcknowledgeException extends EDPException {

    /**
     * @see EDPException#EDPException(String, Throwable)
     */
    public NegativeAcknowledgeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @see EDPException#EDPException(String, int, String, List, DialogInfo, Throwable)
     */
    public NegativeAcknowledgeException(String message, int messageNumber, String context, List<EDPMessage> errorMessages, DialogInfo dialogInfo, Throwable cause) {
        super(message, messageNumber, context, errorMessages, dialogInfo, cause);
    }

    @Override
    public String getMessage() {
        // Anything that prints this exception shows the detailed message instead of only the text
        // passed to the constructor.
        return super.getDetailedMessage();
    }

}
