package de.dalrivex.ceks.jedp.dialog;

import de.dalrivex.ceks.jedp.EDPServerAction;

import java.util.Map;

/**
 * Provides information about abas ERP dialogs displayed via the abas EDP interface. Besides the
 * dialog type and title, each {@link DialogInfo} includes at least the ID of the dialog, which must
 * be used when answering the dialog via the {@link DialogAnswer} class.
 *
 * @see DialogAnswer
 */
public interface DialogInfo {

  /**
   * The dialog types existing in the ERP system.
   */
  enum DialogType {
    /**
     * The dialog kinds; ListDialogInfo always reports LIST, other kinds are carried by
     * SimpleDialogInfo.
     */
    CONFIRMATION, CHOICE, LIST, TEXTINPUT, SELECTION
  }

  EDPServerAction getSource();

  /**
   * Implementations return the instance holding the attribute, which lets callers chain several
   * additions.
   */
  DialogInfo addAttribute(String attribute, String value);

  Map<String, String> getAttributes();

  String getDialogId();

  String getTitle();

  DialogAnswer getDefaultAnswer();

  DialogType getDialogType();
}
