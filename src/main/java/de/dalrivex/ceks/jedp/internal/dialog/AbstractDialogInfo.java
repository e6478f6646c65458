package de.dalrivex.ceks.jedp.internal.dialog;

import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.dialog.DialogInfo;

/**
 * @exclude for internal use in EDP library only
 */
public abstract class AbstractDialogInfo implements DialogInfo {
	// the server action hosting this dialog
	protected EDPServerAction source;

	@Override
	public EDPServerAction getSource() {
		return source;
	}

	// do not make this public, no 3rd party code is allowed to perform this
	// assignment.
	void setSource(EDPServerAction source) {
		// Package-private so that only classes in this package, such as DialogInfoFactory, can
		// attach the hosting server action.
		this.source = source;
	}
}
