package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.dialog.DialogInfo;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;

import java.util.List;

/**
 * The Class FieldOperationException is a commons superclass for all field-related EDP exceptions.
 * Typically it holds additional information about the field which could not be read or written.
 * Subclass instances for the specific exception causes are thrown by the implementations.
 * <p>
 * The EDP might return several messages for a given action. To keep the original error message returned by the EDP,
 * the first message is stored in the instance field and can be read by {@link #getErrorMessage()}.
 * All additional messages are accessible through {@link #getErrorMessages()}.</p>
 *
 */
public abstract class FieldOperationException extends EDPException {

    private final EDPFieldAddress field;


    protected FieldOperationException(EDPFieldAddress field, NegativeAcknowledgeException nak) {
        super(nak);
        this.field = field;
    }

    /**
     * Instantiates a new FieldOperationException. Usually concrete subclasses are thrown by the implementations - they
     * typically cannot be instantiated by customer code. Using this constructor may not make a lot of sense but could be
     * useful when writing mock tests.
     * <p>
     * The {@code rowSpec} in this case is a string representation of the row.
     */
    public FieldOperationException(String message, int messageNumber, String rowSpec, String fieldName) {
        // The context stays null here; use the five-argument constructor to pass one.
        this(message, messageNumber, new EDPFieldAddress(rowSpec, fieldName), null);
    }

    public FieldOperationException(String message, int messageNumber, String rowSpec, String fieldName, String context) {
        this(message, messageNumber, new EDPFieldAddress(rowSpec, fieldName), context);
    }

    public FieldOperationException(String message, int messageNumber, EDPFieldAddress field, String context) {
        // Error messages, dialog info and cause are left null.
        this(message, messageNumber, field, context, null, null, null);
    }

    FieldOperationException(Throwable cause, EDPFieldAddress field) {
        super(cause);
        this.field = field;
    }

    FieldOperationException(String message, int messageNumber, EDPFieldAddress field, String context,
            List<EDPMessage> errorMessages, DialogInfo dialogInfo, Throwable cause) {
        super(message, messageNumber, context, errorMessages, dialogInfo, cause);
        this.field = field;
    }

    /**
     * Gets the row number of the field this exception is raised for.
     *
     * @return the fieldRow parsed as integer, or 0 if no field is set
     * @deprecated use {@link #getFieldRowSpec()} istead which allows row specs other than integers
     */
    @Deprecated
    public int getFieldRow() {
        // Throws NumberFormatException when the row spec is not an integer, e.g. a symbolic row.
        return field != null ? Integer.parseInt(field.getRowAddress().toString()) : 0;
    }

    /**
     * Get the {@link EDPFieldAddress} of the field that this exception was thrown for.
     * 
     * @return the field address
     */
    public EDPFieldAddress getFieldAddress() {
        return field;
    }

    /**
     * Gets the row number of the field this exception is raised for.
     *
     * @return the fieldRow as string
     *
     */
    public String getFieldRowSpec() {
        // Without an address this and getFieldName return "" rather than null.
        return field != null ? field.getRowAddress().toString() : "";
    }

    /**
     * Gets the field name.
     *
     * @return the fieldName
     *
     */
    public String getFieldName() {
        return field != null ? field.getFieldName() : "";
    }

    /*
     * (non-Javadoc)
     *
     * @see de.dalrivex.ceks.jedp.EDPException#getDetailedMessage()
     */
    @Override
    protected String getDetailedMessage() {
        // The field address is appended after a space only when one is set.
        return field == null ? super.getDetailedMessage() : super.getDetailedMessage() + " " + field;
    }

}
