/*
 * Immutable description of what an editor session should watch: one change type plus the header
 * fields and table fields it covers. The one-argument constructor builds both field lists from the
 * string "*".
 */
package de.dalrivex.ceks.jedp.editor;

import de.dalrivex.ceks.jedp.FieldList;

import java.io.Serializable;

/**
 * Describes which type of change is observed in an abas EDP editor session, together with the
 * header and table fields the observation applies to.
 */
public class EditorObservation implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ChangeType changeType;
  private final FieldList headerFields;
  private final FieldList tableFields;

  public EditorObservation(ChangeType changeType) {
    this(changeType, new FieldList("*"), new FieldList("*"));
  }

  public EditorObservation(ChangeType changeType, FieldList headerFields, FieldList tableFields) {
    this.changeType = changeType;
    this.headerFields = headerFields;
    this.tableFields = tableFields;
  }

  public ChangeType getChangeType() {
    return changeType;
  }

  public FieldList getHeaderFields() {
    return headerFields;
  }

  public FieldList getTableFields() {
    return tableFields;
  }

  @Override
  public String toString() {
    final StringBuilder str = new StringBuilder("EditorObservation:");
    // changeType must be non-null because toString is called on it. Either field list may be null
    // and is then left out; otherwise its asString form is printed.
    str.append(" ChangeType=").append(changeType.toString());
    if (headerFields != null) {
      str.append(" HeaderFields=").append(headerFields.asString());
    }
    if (tableFields != null) {
      str.append(" TableFields=").append(tableFields.asString());
    }
    return str.toString();
  }

}
