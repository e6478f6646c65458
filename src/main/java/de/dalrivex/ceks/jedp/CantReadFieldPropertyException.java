package de.dalrivex.ceks.jedp;

/**
 * Error triggered if a field property cannot be read.
 * 
 * 
 */
public class CantReadFieldPropertyException extends FieldOperationException {

    private String fieldProperty;

    /**
     * Constructor
     * 
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param rowSpec
     *            row specification
     * @param fieldName
     *            field name
     * @param fieldProperty
     *            Field property specification
     */
    public CantReadFieldPropertyException(
                String message,
                String rowSpec,
                String fieldName,
                String fieldProperty) {
        this(message, rowSpec, fieldName, fieldProperty, null);
    }

    /**
     * Constructor
     * 
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param rowSpec
     *            row specification
     * @param fieldName
     *            field name
     * @param fieldProperty
     *            Field property specification
     * @param messageContext
     *            Context details to get a clearer message
     */
    public CantReadFieldPropertyException(
                String message,
                String rowSpec,
                String fieldName,
                String fieldProperty,
                String messageContext) {
        super(message, 0, rowSpec, fieldName, messageContext);
        this.fieldProperty = fieldProperty;
    }

    /**
     * Constructor
     * 
     * @param message
     *            description of the operation attempted (previously set as
     *            messageContext and detailed message details filled in
     *            automatically)
     * @param field
     *            Field Address with all components including field property
     *            specification
     * @param messageContext
     *            Context details to get a clearer message
     */
    public CantReadFieldPropertyException(String message, EDPFieldAddress field, String fieldProperty, String messageContext) {
        super(message, 0, field, messageContext);
        this.fieldProperty = fieldProperty;
    }

    /**
     * @param cause
     * @param field
     * @param fieldProperty
     */
    public CantReadFieldPropertyException(Throwable cause, EDPFieldAddress field, String fieldProperty) {
        super(cause, field);
        this.fieldProperty = fieldProperty;
     }

    public String getFieldProperty() {
        return fieldProperty;
    }

    @Override
    protected String getDetailedMessage() {
        // Appends the property after a space, e.g. "... null" when unset.
        return super.getDetailedMessage() + " " + fieldProperty; //$NON-NLS-1$
    }

}
