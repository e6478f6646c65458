package de.dalrivex.ceks.jedp.dialog;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Represents a row (possibly containing column headers) in a {@link ListDialogInfo}.
 */
public class ListDialogItem implements Serializable {

  private static final long serialVersionUID = 1L;
  private final String key;
  private final List<String> data;

  /**
   * @param key  The unique ID of the item
   * @param data The list of data fields contained in this item
   */
  public ListDialogItem(final String key, final List<String> data) {
    this.key = key;
    this.data = data;
  }

  /**
   * Returns the unique key identifying this item.
   *
   * @return The unique ID of the item
   */
  public String getKey() {
    return key;
  }

  /**
   * Retrieves the sub-items of this item, for example the column values within one row.
   *
   * @return The list of data fields contained in this item
   */
  public List<String> getSubItems() {
    // A read-only view over the stored list; changes to the underlying list remain visible through
    // it.
    return Collections.unmodifiableList(data);
  }

  @Override
  public String toString() {
    return "ITEM:" + key + " " + data.toString();
  }
}
