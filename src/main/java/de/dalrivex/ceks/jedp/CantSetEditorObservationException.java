package de.dalrivex.ceks.jedp;

/**
 * Exception thrown if the set of editor fields to be observed for value changes
 * cannot be set as specified (or any other observation related exception - similar to 
 * dialog related exceptions).
 */
public class CantSetEditorObservationException extends EDPException {
    private static final long serialVersionUID = 1L;
    public CantSetEditorObservationException(String message) {
    	// Raised when the observed field set cannot be applied.
    	super(message);
	}
    public CantSetEditorObservationException(Throwable cause) {
    	super(cause);
	}
}
