package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Holds the data of a single message received from the server
 * 
 */
public class EDPMessage implements Serializable {

    private static final long serialVersionUID = -2362321559454403094L;

    /** Message type constant indicating an error message */
    public static final int ERROR_MESSAGE = 0;

    /** Message type constant indicating a status message */
    public static final int STATUS_MESSAGE = 1;

    /** Message type constant indicating a text message */
    public static final int TEXT_MESSAGE = 2;

    private int type;
    /**
     * Defaults are overwritten by the full constructor, which every other constructor reaches.
     */
    private String category = "";
    private String text = "";
    private int number = 0;
    private int fieldRow = 0;
    private String fieldEditRowID = "";
    private String fieldName = "";
    private String context = "";

  

    public EDPMessage(int messageType, String messageText, String messageContext) {
        this(messageType, messageText, 0, messageContext);
    }

    public EDPMessage(int messageType, String messageText, int messageNumber, String messageContext) {
        this(messageType, "", messageText, messageNumber, messageContext);
    }

    public EDPMessage(int messageType, String messageCategory, String messageText, int messageNumber,
            String messageContext) {
        this(messageType, messageCategory, messageText, messageNumber, 0, "", messageContext);

    }

    public EDPMessage(int messageType, String messageCategory, String messageText, int messageNumber,
            int messageFieldRow, String messageFieldName, String messageContext) {
        // The edit row id defaults to the decimal text of the field row, e.g. row 5 gives "5".
        this(messageType, messageCategory, messageText, messageNumber, messageFieldRow, String
                .valueOf(messageFieldRow), messageFieldName, messageContext);
    }

    /**
     * Constructor
     * 
     * @param messageType message type
     * @param messageCategory category, if empty one of the strings "STATUS" or "ERROR" is given
     * @param messageText message text
     * @param messageNumber number of the abas message, 0 if no abas message originates
     * @param messageFieldRow row number of the field, which caused the message in order to display it directly after
     *        open
     * @param messageFieldEditRowID the row-number of the item/discount/schedule line within the table-field in edit
     *        mode
     * @param messageFieldName name of the field, which caused the message in order to display it directly after open
     * @param messageContext Context identifying generating part of the server. Within abas eEPM, this is identical to
     *        the command name of the abas function which received the message.
     */
    public EDPMessage(int messageType, String messageCategory, String messageText, int messageNumber,
            int messageFieldRow, String messageFieldEditRowID, String messageFieldName, String messageContext) {
        // An empty category is filled only for error and status types; text messages keep "". A
        // null category throws here.
        if (messageCategory.equals("")) {
            if (messageType == ERROR_MESSAGE) {
                messageCategory = "ERROR";
            } else if (messageType == STATUS_MESSAGE) {
                messageCategory = "STATUS";
            }
        }

        this.type = messageType;
        this.category = messageCategory;
        this.text = messageText;
        this.number = messageNumber;
        this.fieldRow = messageFieldRow;
        this.fieldEditRowID = messageFieldEditRowID;
        // A null field name becomes "", so toString can call length on it safely.
        this.fieldName = messageFieldName == null ? "" : messageFieldName;
        // An empty context is stored as null, so getContext returns null for both null and "".
        this.context = "".equals(messageContext) ? null : messageContext;
    }

    /**
     * Returns message type
     * 
     * @return message type
     */
    public int getMessageType() {
        return type;
    }

    /**
     * Returns message category
     * 
     * @return message category, if empty one of the strings "STATUS" or "ERROR" is returned
     */
    public String getMessageCategory() {
        return category;
    }

    /**
     * Returns message text
     * 
     * @return message text
     */
    public String getMessageText() {
        return text;
    }

    /**
     * Returns the number of the abas message, if applicable.
     * 
     * @return the abas message number or 0 if no abas message message originates
     */
    public int getMessageNumber() {
        return number;
    }

    /**
     * Returns the row number of the field, which caused this message. This information can be used to position the
     * client UI at the corresponding field after open finished.
     * <p>
     * The row number is <b>always 0</b> in closed mode, as this would be very hard to interpret by a client.
     * <p>
     * In edit mode, the row number is just an absolute counter, relative to the whole table. If a client wants to use
     * this counter, it has to do an extra request (nxtfldd), by giving
     * "("+getFieldRow()+")<i>tablefieldname</i>" as field name to the nxt-method, and put that extra information into
     * its previous table before continuing with nxt ("regentag").
     * <p>
     * In display mode, the row number can be simply used for positioning in the table after <i>{@link EDPSession#nxt()} </i> ;
     * use an intact while in display mode after open has finished by comparing
     * {@link EDPSession#getNumberOfDisplayRows(String)} with
     * {@link EDPSession#getActualNumberOfDisplayRows(String)}
     * <p>
     * The field row is determined by the following rules:
     * <ol>
     * <li>if a field name has been given to open, as field which should be destination of the cursor after the open
     * request, then the row number belonging to this field is taken.</li>
     * <li>if no field has been explicitly given as initial position, the row number of the first message-producing
     * field in the set of all message producing fields is taken.</li>
     * </ol>
     * 
     * @return the calculated fieldRow number regarding the initial cursor position after an open
     */
    public int getMessageFieldRow() {
        return fieldRow;
    }

    /**
     * Returns the row-number of the item/discount/schedule line within the table-field in edit mode
     *
     * @return the row-number within the table-field in edit mode
     */
    public String getMessageFieldEditRowID() {
        return fieldEditRowID;
    }

    /**
     * Returns the name of the field, which caused this message. This information can be used to position the client UI
     * at the corresponding field after open finished.
     * <p>
     * The field name is always positioned in head mode. In edit mode, although it might be the field name of a table
     * database-field, this is not the case. The client UI is required, to take this field name after rowcounting
     * arithmetics and translation into table name and internal name.
     * <p>
     * The field name is determined by the following rules:
     * <ol>
     * <li>if a field name has been given to open, as field which should be destination of the cursor after the open
     * request, then this field's name is taken; in this case, the rownumber is of course always 0 since in the head
     * part the first message-producing field is the first accessed field anyway.</li>
     * <li>if no field has been explicitly given as initial position, the first message-producing field in the set of all
     * message producing fields is taken.</li>
     * </ol>
     * 
     * @return name of the calculated fieldname regarding the initial cursor position after an open
     */
    public String getMessageFieldName() {
        return fieldName;
    }

    /**
     * Returns the context in which this message was issued, may be null
     * <p>
     * Within abas eEPM, this is identical to the command name of the abas function which perform the action that
     * triggered the message.
     *
     * @return the context in which the message was generated
     */
    public String getContext() {
        return context;
    }

    public static EDPMessage errorMessage(String messageText) {
        return errorMessage(messageText, null);
    }

    public static EDPMessage errorMessage(String messageText, String messageContext) {
        return new EDPMessage(ERROR_MESSAGE, messageText, messageContext);
    }


    public static EDPMessage statusMessage(String messageText) {
        return statusMessage(messageText, null);
    }
    
    public static EDPMessage statusMessage(String messageText, String messageContext) {
        return new EDPMessage(STATUS_MESSAGE, messageText, messageContext);
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder(200);
        if (type == ERROR_MESSAGE) {
            b.append("ERROR_MESSAGE");
        } else if (type == STATUS_MESSAGE) {
            b.append("STATUS_MESSAGE");
        } else if (type == TEXT_MESSAGE) {
            b.append("TEXT_MESSAGE");
        } else {
            b.append("MESSAGE");
        }
        // The null check is needed because the constructor turns "" into null.
        if (this.context != null && this.context.length() != 0) {
            b.append(" Context=[").append(this.context).append("]");
        }
        if (category != null && category.length() > 0) {
            b.append(" Cat=").append(category);
        }
        // Zero or negative numbers are treated as no message number and omitted.
        if (number > 0) {
            b.append(" No=").append(number);
        }
        if (fieldName.length() > 0) {
            b.append(" Fld=").append(fieldName);
            if (fieldRow != 0) {
                b.append("(").append(fieldRow);
                if (fieldEditRowID != null) {
                    b.append("/").append(fieldEditRowID);
                }
                b.append(")");
            }
        }
        b.append(": ").append(text);
        return b.toString();
    }
}
