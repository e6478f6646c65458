package de.dalrivex.ceks.jedp.editor;

/**
 * Enum representing the scope of a specific change reported by a {@link ChangeNotification}.
 */
public enum ChangeRange {

  /**
   * Change in a specific field (standard field or field within one table row)
   */
  FIELD,

  /**
   * Change in all (applicable) table rows within one column
   */
  COLUMN,

  /**
   * Change in all fields of a table row
   */
  ROW,

  /**
   * Change in a whole container table
   */
  TABLE,

  /**
   * Change in currency fields of several tables and/or standard header fields
   */
  HEAD,

  /**
   * Change in currency fields of the entire screen
   */
  ALL;

}
