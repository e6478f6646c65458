package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Exception thrown if the changes of observed editor fields cannot be read.
 */
public class CantReadEditorChangesException extends EDPException implements
        Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param cause
     */
    public CantReadEditorChangesException(Throwable cause) {
        // Only wraps an underlying cause; no message of its own.
        super(cause);
    }
}
