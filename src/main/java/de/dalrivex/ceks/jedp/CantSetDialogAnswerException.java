package de.dalrivex.ceks.jedp;

/**
 * Exception thrown if the rule sets of a dialog message cannot be found or are
 * corrupt (or any other dialog related exception).
 * 
 * 
 */
public class CantSetDialogAnswerException extends EDPException {
    private static final long serialVersionUID = 1L;
    public CantSetDialogAnswerException(String message) {
    	// Raised for missing or corrupt dialog rule sets.
    	super(message);
	}
    public CantSetDialogAnswerException(Throwable cause) {
    	super(cause);
	}
}
