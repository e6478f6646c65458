package de.dalrivex.ceks.jedp.editor;

/**
 * Enum representing the accurate type of a specific change reported by a {@link ChangeNotification}
 * object.
 */
public enum ChangeType {

  /**
   * Change in the value of a specific field
   */
  VALUE,

  /**
   * Change in the protection status of a field
   */
  PROTECTION,

  /**
   * Change in the visibility status of a field
   */
  VISIBILITY,

  /**
   * Insert action upon a table
   */
  INSERT,

  /**
   * Delete action upon a table
   */
  DELETE,

  /**
   * Move action upon a table
   */
  MOVE,

  /**
   * All types of changes (action upon a table)
   */
  ALL;

}
