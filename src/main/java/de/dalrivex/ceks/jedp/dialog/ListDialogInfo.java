/*
 * Describes a list dialog: rows of ListDialogItem, an optional header row and per-column
 * alignments, with answers carried as item keys. Identity, title, default answer and attributes
 * live in a wrapped SimpleDialogInfo of type LIST with no prompt, and each DialogInfo method here
 * forwards to it. Alignments are parsed from the sub-items of a server row. Answers are built from
 * items and resolved back to items by key, with several keys joined by semicolons.
 */
package de.dalrivex.ceks.jedp.dialog;

import de.dalrivex.ceks.jedp.internal.dialog.AbstractDialogInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ListDialogInfo extends AbstractDialogInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The possible values returned by the server specifying the alignment of columns in a
   * {@link ListDialogInfo}.
   */
  public enum ColumnAlignment {

    LEFT, RIGHT;

    /**
     * Maps the server's "-" to LEFT and "+" to RIGHT; any other value, including null, throws
     * IllegalArgumentException.
     */
    public static ColumnAlignment forServerString(final String serverString) {
      if ("-".equals(serverString)) {
        return LEFT;
      }
      if ("+".equals(serverString)) {
        return RIGHT;
      }
      throw new IllegalArgumentException(
          serverString + ": invalid server string for " + ColumnAlignment.class.getName());
    }
  }

  /**
   * Represents additional column attributes. Currently, only the column alignment is provided.
   */
  public class ColumnAttributes implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ColumnAlignment alignment;

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing ListDialogInfo,
     * which is serialized along with it.
     */
    ColumnAttributes(final ColumnAlignment alignment) {
      this.alignment = alignment;
    }

    /**
     * Returns the column alignment.
     *
     * @return The alignment of column values as a {@link ColumnAlignment} object
     */
    public ColumnAlignment getAlignment() {
      return alignment;
    }
  }

  private final SimpleDialogInfo baseDialogInfo;
  private final List<ColumnAttributes> columnAttributes = new ArrayList<>();
  private ListDialogItem columnHeader;
  private final List<ListDialogItem> listItems = new ArrayList<>();

  public ListDialogInfo(final String dialogId, final String title,
      final DialogAnswer defaultAnswer) {
    this.baseDialogInfo =
        new SimpleDialogInfo(DialogType.LIST, dialogId, title, null, defaultAnswer);
  }

  public ListDialogInfo setColumnAttributes(final ListDialogItem columnAttributes) {
    // Each sub-item becomes one column entry, in order. Entries are appended, not replaced. If one
    // value is invalid, the exception leaves the entries parsed before it in the list.
    for (String colAttrStr : columnAttributes.getSubItems()) {
      final ColumnAttributes colAttr = new ColumnAttributes(ColumnAlignment.forServerString(colAttrStr));
      this.columnAttributes.add(colAttr);
    }
    return this;
  }

  public List<ColumnAttributes> getColumnAttributes() {
    // Returns the internal list itself, so changes made through it change this dialog.
    return columnAttributes;
  }

  public boolean isMultiSelect() {
    // getAttributes stays null until an attribute is added: a dialog without attributes is single
    // select.
    final Map<String, String> attributes = baseDialogInfo.getAttributes();
    final String multiSelect = attributes == null ? null : attributes.get("MULTISELECT");
    // Only the exact value "1" enables multi-select; any other or missing value means single
    // select.
    return "1".equals(multiSelect);
  }

  public ListDialogInfo setColumnHeader(final ListDialogItem columnHeader) {
    this.columnHeader = columnHeader;
    return this;
  }

  public ListDialogItem getColumnHeader() {
    return columnHeader;
  }

  public ListDialogInfo appendListItem(final ListDialogItem item) {
    this.listItems.add(item);
    return this;
  }

  public List<ListDialogItem> getListItems() {
    return listItems;
  }

  public DialogAnswer getAnswerFor(final ListDialogItem item) {
    return new DialogAnswer(getDialogId(), item.getKey());
  }

  public DialogAnswer getAnswerFor(final ListDialogItem... items) {
    // Keys are joined in argument order with ';' between them, so keys "3" and "7" give "3;7"; no
    // items give an empty answer text.
    final StringBuilder answerStr = new StringBuilder();
    for (ListDialogItem item : items) {
      if (answerStr.length() > 0) {
        answerStr.append(';');
      }
      answerStr.append(item.getKey());
    }
    return new DialogAnswer(getDialogId(), answerStr.toString());
  }

  public ListDialogItem getItemFor(final DialogAnswer answer) {
    final String answerStr = answer.getAnswerText();
    // Returns the first item whose key equals the whole answer text, or null when none matches, so
    // a multi-key answer like "3;7" finds nothing here.
    for (ListDialogItem item : listItems) {
      if (item.getKey().equals(answerStr)) {
        return item;
      }
    }
    return null;
  }

  public List<ListDialogItem> getItemsFor(final DialogAnswer answer) {
    final List<ListDialogItem> items = new ArrayList<>();
    final String[] answersArray = answer.getAnswerText().split(";");
    final List<String> answersList = new ArrayList<>(Arrays.asList(answersArray));
    // The result follows the order of listItems, not the answer: items a, b, c with answer "b;a"
    // give [a, b]. Each matched key is removed, so one answer key matches at most one item; two
    // items keyed "a" need "a;a" for both to be returned.
    for (ListDialogItem item : listItems) {
      final int index = answersList.indexOf(item.getKey());
      if (index >= 0) {
        items.add(item);
        answersList.remove(index);
      }
    }
    return items;
  }

  // methods delegated to SimpleDialogInfo:
  @Override
  public DialogInfo addAttribute(final String name, final String value) {
    return baseDialogInfo.addAttribute(name, value);
  }

  @Override
  public Map<String, String> getAttributes() {
    return baseDialogInfo.getAttributes();
  }

  @Override
  public String getDialogId() {
    return baseDialogInfo.getDialogId();
  }

  @Override
  public String getTitle() {
    return baseDialogInfo.getTitle();
  }

  @Override
  public DialogAnswer getDefaultAnswer() {
    return baseDialogInfo.getDefaultAnswer();
  }

  @Override
  public DialogType getDialogType() {
    return baseDialogInfo.getDialogType();
  }

  @Override
  public String toString() {
    final StringBuilder dialogInfoStr = new StringBuilder(baseDialogInfo.toString())
        .append("\nColumn attributes: ").append(columnAttributes.toString());
    if (columnHeader != null) {
      dialogInfoStr.append("\nHeader:\n").append(columnHeader.toString());
    }
    dialogInfoStr.append("\nItems:\n").append(listItems.toString());
    return dialogInfoStr.toString();
  }
}
