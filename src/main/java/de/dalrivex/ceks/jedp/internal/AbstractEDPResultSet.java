/*
 * Turns the server's answer records for one server action into result-set state and listener
 * calls. processData is the entry point: it picks a handler by each record's command, passes data
 * records to subclass hooks, and sends messages through processMessage to the listeners held by
 * the action. The handlers share counters, end flags, query and table field metadata, the
 * collected error messages, buffered change notifications and the current dialog. reset clears the
 * counters, flags and metadata before a new request, while clearRequestMessages clears only the
 * errors and the dialog. A NAK record becomes a NegativeAcknowledgeException, which processNAK can
 * turn into a more specific exception based on the request that was sent.
 */
package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPFatalServerError;
import de.dalrivex.ceks.jedp.EDPMessage;
import de.dalrivex.ceks.jedp.EDPMessageListener;
import de.dalrivex.ceks.jedp.EDPQueryMetaData;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.RecordLockedException;
import de.dalrivex.ceks.jedp.dialog.DialogAnswer;
import de.dalrivex.ceks.jedp.dialog.DialogInfo;
import de.dalrivex.ceks.jedp.dialog.ListDialogInfo;
import de.dalrivex.ceks.jedp.dialog.ListDialogItem;
import de.dalrivex.ceks.jedp.editor.ChangeNotification;
import de.dalrivex.ceks.jedp.editor.ChangeRange;
import de.dalrivex.ceks.jedp.editor.ChangeType;
import de.dalrivex.ceks.jedp.internal.dialog.DialogInfoFactory;
import de.dalrivex.ceks.jedp.internal.protocol.EDPExceptionBuilder;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommand;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPResponseCommands;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.query.EDPQueryFieldMetaDataImpl;
import de.dalrivex.ceks.jedp.internal.query.EDPQueryMetaDataImpl;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEventListener;
import de.dalrivex.ceks.jedp.internal.session.EDPRecordEvent;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessage;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageListener;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;
import de.dalrivex.ceks.jedp.session.BlockingActionMessage;
import de.dalrivex.ceks.jedp.session.BlockingActionMessageListener;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Superclass for query and browse result sets.
 * 
 */
public abstract class AbstractEDPResultSet implements EDPInputEventListener {

	/**
	 * Taken from field 2 of the latest BOD record; zero after reset.
	 */
	private int totalRecords;
	/**
	 * Set to true by ACK and NAK, to false by BOD, and to the value of field 1 by EOD.
	 */
	private boolean allSent;

	/**
	 * Follows the same records as allSent, except that EOD takes its value from field 3.
	 */
	private final AtomicBoolean eof = new AtomicBoolean();
	
	private final EDPServerActionImpl action;
	/**
	 * Created by the first DLG record and extended by later list records. A WBA record hands it on
	 * and clears it, and clearRequestMessages also clears it.
	 */
	private DialogInfo dialogInfo = null;

	/**
	 * Per-column metadata filled by DM records; the array is sized by the first DM record after a
	 * reset.
	 */
	private EDPQueryFieldMetaDataImpl[] metaData = null;
	/**
	 * Wrapper built lazily by getEDPQueryMetaData and cached until reset.
	 */
	private EDPQueryMetaData edpQueryMetaData;
	private EDPQueryFieldMetaDataImpl[] tableMetaData = null;
	private EDPQueryMetaData edpQueryTableMetaData;
	/**
	 * Errors since the last clearRequestMessages. NAK exceptions receive a copy, and an unexpected
	 * END record appends the list to its text.
	 */
	private final List<EDPMessage> errorMessageList = new LinkedList<>();
	/**
	 * CN records wait here until informChangeNotificationListener delivers them as one batch.
	 */
	private final List<ChangeNotification> changeNotifications = new LinkedList<>();
	private Writer dataWriter;
	/**
	 * Counts BOD records (data sets) since reset; recordCounter counts D records.
	 */
	private final AtomicInteger dataSetCounter = new AtomicInteger(0);
	private final AtomicInteger recordCounter = new AtomicInteger(0);

	protected AbstractEDPResultSet(final EDPServerActionImpl action) {
		this.action = action;
	}

	/**
	 * Called for each D record after recordCounter has been incremented.
	 */
	protected abstract void handleDataRecord(
			final InternalEDPRecord<EDPResponseCommand> line) throws NegativeAcknowledgeException;

	protected abstract void handleDataContinuationRecord(
			final InternalEDPRecord<EDPResponseCommand> line) throws NegativeAcknowledgeException;

	protected abstract void handleTableDataRecord(
			final InternalEDPRecord<EDPResponseCommand> line) throws InvalidQueryException;

	protected EDPServerActionImpl getAction() {
		return this.action;
	}

	/**
	 * @return the actual data set counter
	 */
	protected int getDataSetCounter() {
		return this.dataSetCounter.get();
	}

	/**
	 * Prepares for a new request by clearing counters, end flags and the query and table metadata.
	 */
	public void reset() {
		this.recordCounter.set(0);
		this.dataSetCounter.set(0);
		this.edpQueryMetaData = null;
		this.metaData = null;
		this.edpQueryTableMetaData = null;
		this.tableMetaData = null;
		this.totalRecords = 0;
		this.allSent = false;
		this.eof.set(false);
	}

	public int getRecordTotal() {
		return this.totalRecords;
	}

	public boolean allSent() {
		return this.allSent;
	}

	public boolean atEOF() {
		return this.eof.get();
	}

	public DialogInfo getDialogInfo() {
		return this.dialogInfo;
	}

	public Writer getDataWriter() {
		return this.dataWriter;
	}

	public void setDataWriter(final Writer dataWriter) {
		this.dataWriter = dataWriter;
	}

	/**
	 * Built only once. Columns from DM records are used if any arrived before the first call,
	 * otherwise fieldList is used. The cached object is returned until reset, so later DM records
	 * or another fieldList do not change it.
	 */
	public EDPQueryMetaData getEDPQueryMetaData(final FieldList fieldList) {
		if (this.edpQueryMetaData == null) {
			if (this.metaData == null) {
				this.edpQueryMetaData = new EDPQueryMetaDataImpl(fieldList);
			} else {
				this.edpQueryMetaData = new EDPQueryMetaDataImpl(this.metaData);
			}
		}
		return this.edpQueryMetaData;
	}

	/**
	 * Same caching as getEDPQueryMetaData, but it uses the DMT (table) metadata.
	 */
	public EDPQueryMetaData getEDPQueryTableMetaData(final FieldList fieldList) {
		if (this.edpQueryTableMetaData == null) {
			if (this.tableMetaData == null) {
				this.edpQueryTableMetaData = new EDPQueryMetaDataImpl(fieldList);
			} else {
				this.edpQueryTableMetaData = new EDPQueryMetaDataImpl(this.tableMetaData);
			}
		}
		return this.edpQueryTableMetaData;
	}

	public List<EDPMessage> getErrorMessageList() {
		// Read-only view that still shows later additions to the backing list.
		return Collections.unmodifiableList(this.errorMessageList);
	}

	private void setDialogInfo(final DialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}
	
	@Override
	public Tid getTid() {
		return this.action.getTid();
	}

	/**
	 * Called per request, separately from reset, which keeps the counters and metadata.
	 */
	void clearRequestMessages() {
		this.errorMessageList.clear();
		setDialogInfo(null);
	}

	public final int getRecordCount() {
		return this.recordCounter.get();
	}

	/**
	 * Commands are compared by identity with the constants. Because a D record increments the
	 * counter before its hook runs, getRecordCount already includes the record being handled. Any
	 * command not listed ends in UnknownServerAnswerError. Exceptions thrown by handlers, such as
	 * the one for NAK, pass straight to the caller.
	 */
	protected void processData(final EDPRecordEvent event) throws Exception {
		final InternalEDPRecord<EDPResponseCommand> line = event.getRecord();
		final EDPResponseCommand cmd = line.getCommand();

		if (cmd == InternalEDPResponseCommands.D) {
			this.recordCounter.incrementAndGet();
			handleDataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.NAK) {
			handleNegativeAcknowledgeRecord(event);
		} else if (cmd == InternalEDPResponseCommands.ACK) {
			handleAcknowledgeRecord();
		} else if (cmd == InternalEDPResponseCommands.END) {
			handleSessionEndRecord(event);
		} else if (cmd == InternalEDPResponseCommands.BOD) {
			handleBeginOfDataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.EOD) {
			handleEndOfDataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.DM) {
			handleMetadataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.DC) {
			handleDataContinuationRecord(line);
		} else if (cmd == InternalEDPResponseCommands.BDT) {
			handleBeginOfTableDataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.EDT) {
			handleEndOfTableDataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.DT) {
			handleTableDataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.DMT) {
			handleTableMetadataRecord(line);
		} else if (cmd == InternalEDPResponseCommands.E) {
			handleErrorMessageRecord(line);
		} else if (cmd == InternalEDPResponseCommands.S) {
			handleStatusMessageRecord(line);
		} else if (cmd == InternalEDPResponseCommands.P) {
			handleProgressMessageRecord(line);
		} else if (cmd == InternalEDPResponseCommands.CN) {
			handleChangeNotificationRecord(line);
		} else if (cmd == InternalEDPResponseCommands.WBA) {
			handleWaitForBlockingActionRecord(line);
		} else if (cmd == InternalEDPResponseCommands.DLG) {
			handleDialogRecord(line);
		} else {
			throw new UnknownServerAnswerError(line.toString());
		}
	}

	/**
	 * Error messages are stored and forwarded, status and text messages are only forwarded, and
	 * other types are dropped. No call is made when the action has no listener for the type.
	 */
	public void processMessage(final EDPMessage message) {

		EDPMessageListener listener;

		switch (message.getMessageType()) {
		case EDPMessage.ERROR_MESSAGE: // error
			// The check runs before the add, so the fatal error carries the earlier errors but not
			// itself, and no listener is called for it.
			if("FATALERROR".equals(message.getMessageCategory())) {
				throw new EDPFatalServerError(message.toString(), message.getMessageNumber(), this.errorMessageList);
			}
			this.errorMessageList.add(message);
			listener = getAction().getErrorMessageListener();
			break;
		case EDPMessage.STATUS_MESSAGE: // status
			listener = getAction().getStatusMessageListener();
			break;
		case EDPMessage.TEXT_MESSAGE: // text
			listener = getAction().getTextMessageListener();
			break;
		default:
			listener = null;
			break;
		}

		if (listener != null) {
			listener.receivedMessage(message);
		}
	}

	/**
	 * An END record that answers an END request is expected and ignored. Any other END record
	 * means the server closed the session, so it is thrown as ConnectionLostException with the
	 * server text from field 1, any collected errors and the session's exit code.
	 */
	private void handleSessionEndRecord(final EDPRecordEvent event) {
		if (event.getFuture() != null) {
			final EDPCommandFuture future = event.getFuture();
			if (future.getCommand() != null) {
				final InternalEDPRequest request = future.getCommand();
				if (request.getRecord().getCommand() == InternalEDPRequestCommands.END) {
					// this was an END request, so the END answer is expected
					return;
				}
			}
		}

		final StringBuilder msg = new StringBuilder("Server: ").append(event.getRecord().getField(1));
		if (this.errorMessageList.size() > 0) {
			msg.append("\n").append(this.errorMessageList.toString());
		}
		throw new ConnectionLostException(msg.toString(), getAction().getSession()
				.getServerExitCode());
	}

	/**
	 * The batch is delivered only when a listener exists and the batch is not empty. The clear is
	 * in finally so the same notifications are not delivered again even if the listener throws.
	 */
	protected void informChangeNotificationListener() {
		if (getAction().getMsgListenerHolder().getChangeNotificationListener() != null && this.changeNotifications.size() > 0) {
			try {
				getAction().getMsgListenerHolder().getChangeNotificationListener().receivedChangeNotification(this.changeNotifications);
			} finally {
				this.changeNotifications.clear();
			}
		}
	}

	/**
	 * Records are buffered only while a listener is registered. Field 5 is passed to the
	 * constructor before field 4.
	 */
	private void handleChangeNotificationRecord(final EDPRecord<EDPResponseCommand> line) {
		if (getAction().getMsgListenerHolder().getChangeNotificationListener() != null) {
			this.changeNotifications.add(new ChangeNotification(InternalTools.string2enum(ChangeType.class, line.getField(1)), 
																InternalTools.string2enum(ChangeRange.class, line.getField(2)),
																InternalTools.string2Int(line.getField(3)),
																line.getField(5),
																line.getField(4)));
		}
	}

	/**
	 * When no blocking-action listener is registered, nothing happens and the dialog stays in
	 * place.
	 */
	private void handleWaitForBlockingActionRecord(final InternalEDPRecord<EDPResponseCommand> line) {
		if (getAction().getMsgListenerHolder().hasBlockingActionMessageListener()) {
			final Collection<BlockingActionMessageListener> listeners = getAction().getMsgListenerHolder().getBlockingActionMessageListeners();
			final BlockingActionMessage blockingAction = new BlockingActionMessage();
			blockingAction.setAction(line.getField(1));
			blockingAction.setActionText(line.getField(2));
			blockingAction.setDialogInfo(this.dialogInfo);
			blockingAction.setTimeout(InternalTools.string2Int(line.getField(3)));
			// The dialog now belongs to the message, so the next DLG record starts a new dialog.
			this.dialogInfo = null;

			for (final BlockingActionMessageListener listener : listeners) {
				// The action text "FINISHED" selects the finished callback; every other action
				// selects notifyOnBlockingAction.
				if (blockingAction.getAction().equals("FINISHED")) {
					listener.notifyOnBlockingActionFinished(blockingAction);
				} else {
					listener.notifyOnBlockingAction(blockingAction);
				}				
			}
		}
	}

	/**
	 * With no current dialog, the record creates one: field 1 is the type, field 3 the ID, field 4
	 * the title, field 6 the default answer, and field 5 is also passed for non-list dialogs.
	 * Later records are accepted only as rows of a list dialog. Anything else is reported as an
	 * error message.
	 */
	private void handleDialogRecord(final EDPRecord<EDPResponseCommand> line) throws UnknownServerAnswerError {
		final String dialogTypeStr = line.getField(1);
		final DialogInfo dialogInfo = getDialogInfo();
		if (dialogInfo == null) {
			final DialogInfo.DialogType dialogType = InternalTools.string2enum(DialogInfo.DialogType.class, dialogTypeStr, "Unknown dialog type string.");
			final String dialogID = line.getField(3);
			final DialogAnswer defaultAnswer = new DialogAnswer(dialogID, line.getField(6));
			if(dialogType == DialogInfo.DialogType.LIST) {
				setDialogInfo(new DialogInfoFactory().createListDialogInfo(dialogID, line.getField(4), defaultAnswer, action));
			} else {
				setDialogInfo(new DialogInfoFactory().createSimpleDialogInfo(dialogType, dialogID, line.getField(4), line.getField(5), defaultAnswer, action));
			}
			// For example, "A=1,,B" gives A = "1" and B = "". The empty entry is skipped, and an
			// entry without '=' gets an empty value.
			final String attrstr = line.getField(2); // comma separated key=value pairs
			if (attrstr.length() > 0) {
				final String[] attributestrs = InternalTools.split(attrstr, false, ',');
				for (int idx = 0; idx < attributestrs.length; idx++)
					if (attributestrs[idx].length() > 0) {
						final String[] attr = InternalTools.split(
								attributestrs[idx], false, '=');
						getDialogInfo().addAttribute(attr[0], attr.length == 1 ? "" : attr[1]);
					}
			}
		} else if (dialogInfo instanceof ListDialogInfo) {
			final ListDialogInfo listDialogInfo = ((ListDialogInfo) dialogInfo);
			final String itemKey = line.getField(2);
			List<String> allFieldsAsList = line.getFieldsAsList();
			// Drops the first two entries; the item key taken from field 2 is passed separately. The
			// copy keeps the item serializable, as a sub-list view is not.
			allFieldsAsList = new ArrayList<>(allFieldsAsList.subList(2, allFieldsAsList.size()));
			// The row kind comes from field 1: column attributes and the header replace earlier
			// values, while items are appended.
			if (dialogTypeStr.equals("LISTCOLUMNS")) {
				listDialogInfo.setColumnAttributes(new ListDialogItem(itemKey, allFieldsAsList));
			} else
			if (dialogTypeStr.equals("LISTHEADER")) {
				listDialogInfo.setColumnHeader(new ListDialogItem(itemKey, allFieldsAsList));
			} else
			if (dialogTypeStr.equals("LISTITEM")) {
				listDialogInfo.appendListItem(new ListDialogItem(itemKey, allFieldsAsList));
			} else {
				handleUnexpectedDialog(line);
			}
		} else {
			handleUnexpectedDialog(line);
		}
	}

	/**
	 * Goes through processMessage, so the note joins the error list and reaches the error
	 * listener. It does not stop processing.
	 */
	private void handleUnexpectedDialog(EDPRecord<EDPResponseCommand> line) {
		processMessage(new EDPMessage(EDPMessage.ERROR_MESSAGE, String.format(
				"Only the first dialog has been processed. "
						+ "Encountered unsupported dialog constellation (e.g. multiple dialogs caused by FOP). "
						+ "Skipped dialog: [Type=%s, ID=%s, Title=%s]", line.getField(1), line.getField(3), line.getField(4)), null));
	}

	/**
	 * Marks the result as complete before throwing. The errors are copied so that a later
	 * clearRequestMessages does not change the exception.
	 */
	private void handleNegativeAcknowledgeRecord(final EDPRecordEvent event) throws NegativeAcknowledgeException {
		this.allSent = true;
		this.eof.set(true);
		final EDPRecord<EDPResponseCommand> line = event.getRecord();
		throw new NegativeAcknowledgeException(line.getField(1),
				InternalTools.string2Int(line.getField(2)), line.getField(3), new ArrayList<>(
						getErrorMessageList()), getDialogInfo(), null);
	}

	/**
	 * Without a future or a command, or when the command is not an InternalEDPRequestCommand, the
	 * original exception is rethrown. Otherwise the locked-record message number wins over the
	 * command's own exception builder. If the command has no builder, the original exception is
	 * rethrown.
	 */
	protected void processNAK(final EDPRecordEvent event,
			final NegativeAcknowledgeException e) throws EDPException {
		if (event.getFuture() != null && event.getFuture().getCommand() != null) {
			final InternalEDPRequest request = event.getFuture().getCommand();
			// This check keeps the unchecked cast below from failing.
			if (!(request.getRecord().getCommand() instanceof InternalEDPRequestCommand)) {
				throw e;
			}
			@SuppressWarnings("unchecked")
			final InternalEDPRequestCommand<EDPException> cmd = (InternalEDPRequestCommand<EDPException>) request.getRecord().getCommand();
			// message number of a locked record
			if (e.getMessageNumber() == EDPExceptionBuilder.msgRecordLocked) {
				throw new RecordLockedException(e);
			} else if (cmd.getExceptionBuilder() != null) {
				throw cmd.getExceptionBuilder().buildException(request.getRecord(), e);
			}
		}
		throw e;
	}

	private void handleAcknowledgeRecord() {
		this.allSent = true;
		this.eof.set(true);
	}

	/**
	 * Starts a new data set and clears the end flags; field 2 gives the expected total.
	 */
	protected void handleBeginOfDataRecord(final EDPRecord<EDPResponseCommand> line) {
		this.totalRecords = InternalTools.string2Int(line.getField(2));
		this.allSent = false;
		this.eof.set(false);
		this.dataSetCounter.incrementAndGet();
	}

	/**
	 * Field 2 is not read here.
	 */
	private void handleEndOfDataRecord(final EDPRecord<EDPResponseCommand> line) {
		this.allSent = InternalTools.token2Boolean(line.getField(1));
		this.eof.set(InternalTools.token2Boolean(line.getField(3)));
	}

	/**
	 * Empty hooks; subclasses that need table boundaries override them.
	 */
	protected void handleBeginOfTableDataRecord(final EDPRecord<EDPResponseCommand> line) {
	}

	protected void handleEndOfTableDataRecord(final EDPRecord<EDPResponseCommand> line) {
	}

	/**
	 * One record carries one metadata type in field 1 and one value per column after it. With
	 * fieldCount 3, slots 0, 1 and 2 take fields 2, 3 and 4. A missing slot is created on first
	 * use, so several records, one per type, fill the same column objects.
	 */
	private void doHandleMetaData(final EDPRecord<EDPResponseCommand> line,
			final EDPQueryFieldMetaDataImpl[] actMetaData, final int fieldCount) {
		final String metaDataType = line.getField(1);
		EDPQueryFieldMetaDataImpl dm;
		for (int idx = 1; idx <= fieldCount; idx++) {
			dm = actMetaData[idx - 1];
			if (dm == null) {
				dm = new EDPQueryFieldMetaDataImpl();
				actMetaData[idx - 1] = dm;
			}
			try {
				dm.setValue(metaDataType, line.getField(idx + 1));
			} catch(final IllegalArgumentException e){
				// unknown metadata types are ignored
			}
		}
	}

	private void handleMetadataRecord(final EDPRecord<EDPResponseCommand> line) {
		// One field is the metadata type, so the rest are column values.
		final int fieldCount = line.getFieldCount() - 1;
		if (this.metaData == null) {
			this.metaData = new EDPQueryFieldMetaDataImpl[fieldCount];
		}
		doHandleMetaData(line, this.metaData, fieldCount);
	}

	private void handleTableMetadataRecord(final EDPRecord<EDPResponseCommand> line) {
		final int fieldCount = line.getFieldCount() - 1;
		if (this.tableMetaData == null) {
			this.tableMetaData = new EDPQueryFieldMetaDataImpl[fieldCount];
		}
		doHandleMetaData(line, this.tableMetaData, fieldCount);
	}

	private void handleErrorMessageRecord(final EDPRecord<EDPResponseCommand> line) {
		// Field 3 is the message number and field 4 the field row, both parsed to int.
		final int msgNumber = InternalTools.string2Int(line.getField(3));
		final int msgFieldRow = InternalTools.string2Int(line.getField(4));
		processMessage(new EDPMessage(EDPMessage.ERROR_MESSAGE,
				line.getField(2),	// range
				line.getField(1),	// category
				msgNumber,
				msgFieldRow,
				line.getField(7),	// message text
				line.getField(5),	// localParam1
				line.getField(6)));	// localParam2
	}

	private void handleStatusMessageRecord(final EDPRecord<EDPResponseCommand> line) {
		// A TEXT record becomes a text message built from fields 1 and 6. Other records become
		// status messages, except that message number "2797" in field 3 is dropped; this is an
		// exact string comparison.
		if (line.getField(2).equals("TEXT")) {
			processMessage(new EDPMessage(EDPMessage.TEXT_MESSAGE, line.getField(1), line.getField(6)));
		} else {
			if (!line.getField(3).equals("2797")) {
				processMessage(new EDPMessage(EDPMessage.STATUS_MESSAGE,
						line.getField(2), line.getField(1),
						InternalTools.string2Int(line.getField(3)), 
						line.getField(6)));
			}
		}
	}

	private void handleProgressMessageRecord(final EDPRecord<EDPResponseCommand> line) {
		// The message is built only when progress listeners exist.
		if (getAction().getMsgListenerHolder().hasProgressListener()) {
			final Collection<EDPProgressMessageListener> listeners = getAction().getMsgListenerHolder().getProgressListeners();
			final EDPProgressMessage progressMsg = new EDPProgressMessage(InternalTools.string2Int(line.getField(1)), 
																		  InternalTools.string2enum(EDPProgressMessage.Type.class, line.getField(2)),
																		  line.getField(3),
																		  line.getField(4),
																		  line.getField(5));
			for (final EDPProgressMessageListener listener : listeners) {
				try {
					// Runtime exceptions and errors from a listener are swallowed, so the
					// remaining listeners are still called and record processing goes on.
					listener.progress(progressMsg);
				} catch (final RuntimeException | Error e) {
					// ignore listener errors
				}
			}
		}
	}
	
}
