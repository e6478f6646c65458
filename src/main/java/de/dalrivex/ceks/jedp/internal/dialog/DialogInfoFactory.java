package de.dalrivex.ceks.jedp.internal.dialog;

import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.dialog.DialogAnswer;
import de.dalrivex.ceks.jedp.dialog.DialogInfo;
import de.dalrivex.ceks.jedp.dialog.ListDialogInfo;
import de.dalrivex.ceks.jedp.dialog.SimpleDialogInfo;

/**
 * Factory for creation instances of classes implementing {@link DialogInfo} interface
 *
 */
public class DialogInfoFactory {
	
	/**
	 * Creates a new list dialog
	 * @param dialogId Dialog ID
	 * @param title Dialog title
	 * @param initialSelection Initial selection with which the dialog was opened
	 * @param source The server action that opened this dialog.
	 * @return The list dialog info object
	 */
	public ListDialogInfo createListDialogInfo(
		String dialogId,
		String title,
		DialogAnswer initialSelection,
		EDPServerAction source) {
		// The source is set after construction through the package-private setter, so a dialog
		// built outside this factory keeps a null source.
		ListDialogInfo dialogInfo =
			new ListDialogInfo(
				dialogId,
				title,
				initialSelection);
		( (AbstractDialogInfo) dialogInfo).setSource(source);
		return dialogInfo;
	}
	
	/**
	 * Creates a new simple dialog
	 * @param dialogType Type of dialog
	 * @param dialogId Dialog ID
	 * @param dialogTitle Title of dialog
	 * @param dialogQuestion Question/prompt of dialog
	 * @param initialSelection Initial selection with which the dialog was opened
	 * @param source The server action that opened this dialog.
	 * @return The simple dialog info object.
	 */
	public SimpleDialogInfo createSimpleDialogInfo(
		DialogInfo.DialogType dialogType,
		String dialogId,
		String dialogTitle,
		String dialogQuestion,
		DialogAnswer initialSelection,
		EDPServerAction source) {
		SimpleDialogInfo dialogInfo =
			new SimpleDialogInfo(
				dialogType,
				dialogId,
				dialogTitle,
				dialogQuestion,
				initialSelection);
		( (AbstractDialogInfo) dialogInfo).setSource(source);
		return dialogInfo;
	}

}
