/*
 * Serializable data object for one blocking action: an action string, its text, a timeout and
 * dialog information. Each setter returns the same instance, so calls can be chained.
 */
package de.dalrivex.ceks.jedp.session;

import de.dalrivex.ceks.jedp.dialog.DialogInfo;

import java.io.Serializable;

public class BlockingActionMessage implements Serializable {

	/**
	 * Changing this id makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String action;
	private String actionText;
	/**
	 * Stays 0 until setTimeout is called.
	 */
	private int timeout;
	private DialogInfo dialogInfo;

	public String getAction() {
		return action;
	}
	public BlockingActionMessage setAction(String action) {
		this.action = action;
		return this;
	}
	public String getActionText() {
		return actionText;
	}
	public BlockingActionMessage setActionText(String actionText) {
		this.actionText = actionText;
		return this;
	}
	public DialogInfo getDialogInfo() {
		return dialogInfo;
	}
	public BlockingActionMessage setDialogInfo(DialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
		return this;
	}
	public int getTimeout() {
		return timeout;
	}
	public BlockingActionMessage setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

}
