package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;

/**
 * Like all EDPError subclasses this class shall be used very
 * rarely as the goal is to have similar exceptions and to avoid
 * writing the same error handler multiple times.
 * 
 * In addition it should be avoided as much as possible,
 * to use the client catch (and report) errors.
 * 
 * 
 */
@Deprecated
public class CantChangeSettingError extends EDPError {
    /**
     * Wraps a negative acknowledge from the server as an error rather than a checked exception.
     */
    public CantChangeSettingError(NegativeAcknowledgeException nak) {
    	super(nak);
    }
}
