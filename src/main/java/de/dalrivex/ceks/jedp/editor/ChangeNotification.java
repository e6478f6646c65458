/*
 * Immutable record of one change reported for an editor session: the kind of change, its scope,
 * the row number, an optional edit row ID and the affected field name. The four-argument
 * constructor leaves the edit row ID null.
 */
package de.dalrivex.ceks.jedp.editor;

import java.io.Serializable;

/**
 * Represents a change in an abas EDP editor session, for example a changed field value.
 * <p>
 * ChangeNotification objects are usually collected in a {@link ChangeNotificationListener}.
 * </p>
 *
 * @see ChangeNotificationListener
 */
public class ChangeNotification implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ChangeType changeType;
  private final ChangeRange changeRange;
  /**
   * Kept as a primitive int, so unlike the other fields it has no absent value.
   */
  private final int rowNo;
  private final String editRowID;
  private final String fieldName;

  public ChangeNotification(final ChangeType changeType, final ChangeRange changeRange,
      final int rowNo, final String fieldName) {
    this(changeType, changeRange, rowNo, null, fieldName);
  }

  public ChangeNotification(final ChangeType changeType, final ChangeRange changeRange,
      final int rowNo, final String editRowID, final String fieldName) {
    this.changeType = changeType;
    this.changeRange = changeRange;
    this.rowNo = rowNo;
    this.editRowID = editRowID;
    this.fieldName = fieldName;
  }

  public ChangeType getChangeType() {
    return changeType;
  }

  public ChangeRange getChangeRange() {
    return changeRange;
  }

  public int getRowNo() {
    return rowNo;
  }

  public String getEditRowID() {
    return editRowID;
  }

  public String getFieldName() {
    return fieldName;
  }

  @Override
  public String toString() {
    // Optional parts are skipped when null. VALUE, FIELD, row 3, edit row "r1" and field "name"
    // give "CHANGENOTIFICATION: VALUE:FIELD:3/r1:name". ROW, ROW, row 2 with both optional parts
    // null give "CHANGENOTIFICATION: ROW:ROW:2".
    final StringBuilder str = new StringBuilder("CHANGENOTIFICATION: ");
    str.append(changeType);
    str.append(":").append(changeRange);
    str.append(":").append(rowNo);
    if (editRowID != null) {
      str.append("/").append(editRowID);
    }
    if (fieldName != null) {
      str.append(":").append(fieldName);
    }
    return str.toString();
  }

}
