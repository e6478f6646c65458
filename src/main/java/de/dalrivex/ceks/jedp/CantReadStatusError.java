package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;

/**
 * Like all EDPError subclasses this class shall be used very
 * rarely as the goal is to have similar exceptions and to avoid
 * writing the same error handler multiple times.
 * 
 * In addition it should be avoided as much as possible,
 * to use the client catch (and report such) errors.
 * 
 * 
 */
public class CantReadStatusError extends EDPError {
    public CantReadStatusError(String message) {
    	super(message);
    }
    
    /**
     * Turns a server negative acknowledge into an unchecked error.
     */
    public CantReadStatusError(NegativeAcknowledgeException nak) {
    	super(nak);
    }

    public CantReadStatusError(Throwable t) {
    	super(t);
    }
}
