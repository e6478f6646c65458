/*
 * Holds an answer to a dialog as a pair of a fixed dialog ID and a changeable answer text. The
 * text may be null when the answer is built from the ID alone. Instances are serializable and can
 * be built from a raw ID or from a DialogInfo.
 */
package de.dalrivex.ceks.jedp.dialog;

import java.io.Serializable;

/**
 * Represents the values returned as answer to a dialog, stored together with the ID of the
 * respective dialog.
 */
public class DialogAnswer implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String dialogID;
  private String answerText;

  public DialogAnswer(final String dialogID) {
    this(dialogID, null);
  }

  public DialogAnswer(final String dialogID, final String answerText) {
    this.dialogID = dialogID;
    this.answerText = answerText;
  }

  public DialogAnswer(final DialogInfo dialogInfo, final String answerText) {
    this.dialogID = dialogInfo.getDialogId();
    this.answerText = answerText;
  }

  /**
   * Returns this instance so the text can be set in a chained call.
   */
  public DialogAnswer setAnswerText(final String answerText) {
    this.answerText = answerText;
    return this;
  }

  public String getDialogID() {
    return dialogID;
  }

  public String getAnswerText() {
    return answerText;
  }

  @Override
  public String toString() {
    return "dialogId=[" + dialogID + "] answer=[" + answerText + "]";
  }

}
