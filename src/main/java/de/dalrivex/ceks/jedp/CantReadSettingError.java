package de.dalrivex.ceks.jedp;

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
public class CantReadSettingError extends EDPError {

    private CantReadSettingError() {
        // The private constructor means no instance can be created.
        super(""); //$NON-NLS-1$
     }
}
