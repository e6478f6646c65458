package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogInfo;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;

import java.util.List;

/**
 * Base type of the unchecked EDP errors. Like EDPException it carries the message number, the
 * context, the server's messages and the dialog info; built from a negative acknowledge, all of
 * them are taken from it.
 */
public class EDPError extends EDPRuntimeException {

    private static final long serialVersionUID = 1L;

    private final DialogInfo dialogInfo;

    public EDPError(String message) {
        // Uses message number 0 and no context, dialog info or messages.
        this(message, 0, null, null, null);
    }

    /**
     * cause must not be null, since its message is read before delegating.
     */
    public EDPError(Throwable cause) {
        super(cause);
        // A bare cause carries no dialog info.
        this.dialogInfo = null;
    }

    public EDPError(NegativeAcknowledgeException nak) {
        // The negative acknowledge becomes the cause, and its original message becomes this
        // error's message, along with its number, context and messages.
        super(nak.getOriginalMessage(), nak.getMessageNumber(), nak.getContext(), nak.getErrorMessages(), nak);
        this.dialogInfo = nak.getDialogInfo();
    }

    public EDPError(String message, int messageNumber, String context, DialogInfo dialog, List<EDPMessage> messages) {
        // The parameter order differs from the super constructor's: dialog comes before messages
        // here. The cause is always null.
        super(message, messageNumber, context, messages, null);
        this.dialogInfo = dialog;
    }

    public DialogInfo getDialogInfo() {
        return dialogInfo;
    }
}
