package de.dalrivex.ceks.jedp.editor;

import de.dalrivex.ceks.jedp.EDPEditor;
import de.dalrivex.ceks.jedp.EDPFieldAddress;

/**
 * Represents the relations between EDP editor and individual fields within that currently active
 * EDP editor. These fields may either be contained within a table or part of the abas ERP screen
 * layout.
 *
 * @see EDPEditor
 */
public interface EditFieldRelation {

  /**
   * Returns the EDP editor in which the relation was established.
   *
   * @return A currently active EDP editor object
   */
  EDPEditor getEditor();

  /**
   * Returns a specification of individual fields which may either be contained within a table or
   * part of the abas ERP screen layout.
   *
   * @return A field specification returned as an object of type
   *         {@link de.dalrivex.ceks.jedp.EDPFieldAddress}
   */
  EDPFieldAddress getField();
}
