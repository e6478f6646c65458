package de.dalrivex.ceks.jedp;

/**
 * Error triggered if an attempt is made to set the value of a dialog context
 * field fails. The attempt is made due to the need to answer a dialog question and
 * trigger a navigation.
 * 
 * 
 */
public class CantSetContextFieldException extends FieldOperationException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param field
     *            Field Address with all components including field property
     *            specification
     * @param cause
     *            underlying cause
     */
    public CantSetContextFieldException(EDPFieldAddress field, Throwable cause) {
        // The cause is the failure of the context field assignment made to answer a dialog.
        super(cause, field);
    }
}
