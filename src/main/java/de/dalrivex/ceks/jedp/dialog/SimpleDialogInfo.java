/*
 * Holds the fixed description of a dialog (type, ID, title, prompt, default answer) plus a
 * name-to-value attribute map that can grow after construction. The map is created on the first
 * addAttribute call, so getAttributes returns null until then, which ListDialogInfo.isMultiSelect
 * checks for.
 */
package de.dalrivex.ceks.jedp.dialog;

import de.dalrivex.ceks.jedp.internal.dialog.AbstractDialogInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A subset of dialogs information including at least the type and dialog ID. Generally used for any
 * dialog except list dialogs.
 */
public class SimpleDialogInfo extends AbstractDialogInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private final DialogType dialogType;
  private final String dialogId;
  private final String title;
  private final String prompt;
  private final DialogAnswer defaultAnswer;

  private Map<String, String> attributes;

  public SimpleDialogInfo(final DialogType dialogType, final String dialogId, final String title,
      final String prompt, final DialogAnswer defaultAnswer) {
    this.dialogType = dialogType;
    this.dialogId = dialogId;
    this.title = title;
    this.prompt = prompt;
    this.defaultAnswer = defaultAnswer;
  }

  @Override
  public DialogInfo addAttribute(final String name, final String value) {
    // Adding a name that is already present overwrites its earlier value; the method returns this
    // for chaining.
    if (attributes == null) {
      attributes = new HashMap<>();
    }
    attributes.put(name, value);
    return this;
  }

  @Override
  public String getDialogId() {
    return dialogId;
  }

  @Override
  public Map<String, String> getAttributes() {
    return attributes;
  }

  @Override
  public String getTitle() {
    return title;
  }

  public String getPrompt() {
    return prompt;
  }

  @Override
  public DialogAnswer getDefaultAnswer() {
    return defaultAnswer;
  }

  @Override
  public DialogType getDialogType() {
    return dialogType;
  }

  @Override
  public String toString() {
    // dialogType must be non-null here since name() is called on it; the other fields print as
    // "null" when absent.
    return dialogType.name() + " dialog: id=[" + dialogId + "] title=[" + title + "] prompt=["
        + prompt + "] defaultAnswer=[" + defaultAnswer + "]";
  }
}
