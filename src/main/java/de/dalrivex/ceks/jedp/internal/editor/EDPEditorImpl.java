package de.dalrivex.ceks.jedp.internal.editor;

import de.dalrivex.ceks.jedp.CantBeginEditException;
import de.dalrivex.ceks.jedp.CantChangeFieldValException;
import de.dalrivex.ceks.jedp.CantChangeSettingException;
import de.dalrivex.ceks.jedp.CantDeleteRowsException;
import de.dalrivex.ceks.jedp.CantInsertRowException;
import de.dalrivex.ceks.jedp.CantInvokeButtonException;
import de.dalrivex.ceks.jedp.CantMoveRowsException;
import de.dalrivex.ceks.jedp.CantReadEditorChangesException;
import de.dalrivex.ceks.jedp.CantReadFieldPropertyException;
import de.dalrivex.ceks.jedp.CantReadSettingException;
import de.dalrivex.ceks.jedp.CantReadStatusError;
import de.dalrivex.ceks.jedp.CantReadStatusException;
import de.dalrivex.ceks.jedp.CantSaveException;
import de.dalrivex.ceks.jedp.CantSetDialogAnswerException;
import de.dalrivex.ceks.jedp.CantSetEditorObservationException;
import de.dalrivex.ceks.jedp.EDPBoundEditField;
import de.dalrivex.ceks.jedp.EDPEditAction;
import de.dalrivex.ceks.jedp.EDPEditField;
import de.dalrivex.ceks.jedp.EDPEditFieldList;
import de.dalrivex.ceks.jedp.EDPEditObject;
import de.dalrivex.ceks.jedp.EDPEditRefType;
import de.dalrivex.ceks.jedp.EDPEditor;
import de.dalrivex.ceks.jedp.EDPEditorOption;
import de.dalrivex.ceks.jedp.EDPEditorStatus;
import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.EDPMessageCollector;
import de.dalrivex.ceks.jedp.EDPRowAddress;
import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.EDPStoreRowMode;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.InvalidRowOperationException;
import de.dalrivex.ceks.jedp.RecordLockedException;
import de.dalrivex.ceks.jedp.ServerActionException;
import de.dalrivex.ceks.jedp.dialog.DialogAnswer;
import de.dalrivex.ceks.jedp.editor.ChangeType;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.editor.EditorObservation;
import de.dalrivex.ceks.jedp.internal.BatchCommandExecutor;
import de.dalrivex.ceks.jedp.internal.EDPMessageListenerHolder;
import de.dalrivex.ceks.jedp.internal.EDPResultSet;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.protocol.EDPEditorAsyncImpl;
import de.dalrivex.ceks.jedp.internal.protocol.EDPExceptionBuilder;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.query.EDPQueryResultImpl;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPEditorAsync;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the {@code EDPEditor} Interface
 */
public class EDPEditorImpl extends EDPServerActionImpl implements
        EDPEditor {
		
	/**
	 * Holds an {@code EDPEditorImpl} object if this is an EDPEditorImpl that has
	 * been opened as a subeditor with a parent editor. Otherwise, it's null.
	 */
	private EDPEditorImpl parent = null;
	/**
	 * Holds the free text block size
	 */
	private int ftBlockSize = 3900;
	/**
	 * Holds an {@code FTextHandle} (eiter {@linkplain FTextReader} or
	 * {@linkplain FTextWriter}) while there is a free text operation in
	 * progress.
	 */
	private FTextHandle ftextHandle;
	/**
	 * Guards the creation of free text readers and writers.
	 */
	private final Object ftextLock = new Object();

	/* property numbers of the columns in a GFV result record */
	private static final int FLDPROP_ROWNO = 1;
	private static final int FLDPROP_NAME = 2;
	private static final int FLDPROP_VALUE = 3;
	private static final int FLDPROP_OLDVALUE = 4;
	private static final int FLDPROP_ISMODIFIABLE = 5;
	private static final int FLDPROP_ISMODIFIED = 6;
	private static final int FLDPROP_ERPTYPE = 7;
	private static final int FLDPROP_EDPTYPE = 8;
	private static final int FLDPROP_LENGTH = 9;
	private static final int FLDPROP_ISSKIP = 10;
	private static final int FLDPROP_SCRPROT = 11;
	private static final int FLDPROP_PRIODISP = 12;
	private static final int FLDPROP_PRIOEDIT = 13;
	private static final int FLDPROP_ISCUSTOM = 14;
	private static final int FLDPROP_ISALIAS = 15;
	private static final int FLDPROP_ORIGNAME = 16;
	private static final int FLDPROP_ORIGERPTYPE = 17;
	private static final int FLDPROP_EDITROWID = 18;
	private static final int FLDPROP_ISMANDATORY = 19;
	private static final int FLDPROP_OBJLOCKINGEFFECT = 20;
	private static final int FLDPROP_OBJLOCKINFOTEXT = 21;
	private static final int FLDPROP_HASLOCKCONFIG = 22;
	
	/**
	 * Creates an {@linkplain EDPEditorImpl} with the given {@link EDPSessionImpl}.
	 * @param session
	 * @param isExtendedLifeCycle
	 * @param logTag
	 * @param msgListenerHolder a holder for a list of {@link EDPMessageListener}s, may be
	 * 			{@code null}, in which case an empty, local list of {@link EDPMessageListener}s will
	 * 			be used instead.
	 * @throws ServerActionException 
	 */
	public EDPEditorImpl(final EDPSessionImpl session, boolean isExtendedLifeCycle, final CharSequence logTag, EDPMessageListenerHolder msgListenerHolder) throws ServerActionException {
		super(session, EDPServerAction.ActionType.EDIT, isExtendedLifeCycle, logTag);
		
		// This is set again after the super constructor has run, but only when requested. A false
		// flag leaves the default in place.
		if (isExtendedLifeCycle)
			setExtendedLifeCycle();
		
		// A null holder is replaced by a fresh one, so the editor always has a holder for its
		// listeners.
		setMsgListenerHolder(msgListenerHolder == null ? new EDPMessageListenerHolder() : msgListenerHolder);
	}
	
	/**
	 * Creates an {@linkplain EDPEditorImpl} with the given {@link EDPSessionImpl}
	 * and the given {@link Tid}.
	 * @param session
	 * @param tid
	 * @param logTag 
	 * @param msgListenerHolder a holder for a list of {@link EDPMessageListener}s, may be
	 * 			{@code null}, in which case an empty, local list of {@link EDPMessageListener}s will
	 * 			be used instead.
	 */
	public EDPEditorImpl(final EDPSessionImpl session, Tid tid, boolean isExtendedLifeCycle, final CharSequence logTag, EDPMessageListenerHolder msgListenerHolder) {
		super(session, tid, EDPServerAction.ActionType.EDIT, isExtendedLifeCycle, logTag);
		
		// A null holder is replaced by a fresh one, as in the other constructor.
		setMsgListenerHolder(msgListenerHolder == null ? new EDPMessageListenerHolder() : msgListenerHolder);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEditCommandString(String commandString)
			throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildXCS(commandString));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEdit(String action, String databaseName, String groupName,
			String refType, String editRefID, String menuChoice)
			throws CantBeginEditException {
		if (action == null) {
			throw new CantBeginEditException("edit action is missing");
		}
		doStartEditor(getRequestBuilder().buildEDI(action, databaseName,
				groupName, refType, editRefID, menuChoice, ""));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEdit(EDPEditAction action, String databaseName,
			String groupName, EDPEditRefType refType, String editRefID,
			String menuChoice) throws CantBeginEditException {
		if (action == null) {
			throw new CantBeginEditException("edit action is missing");
		}
		beginEdit(action.name(), databaseName, groupName, refType == null ? null : refType.name(),
				editRefID, menuChoice);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEdit(String action, String databaseName,
			String groupName, String refType, String editRefID)
			throws CantBeginEditException {
		if (action == null) {
			throw new CantBeginEditException("edit action is missing");
		}
		doStartEditor(getRequestBuilder().buildEDI(action, databaseName,
				groupName, refType, editRefID, "", ""));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEdit(EDPEditAction action, String databaseName,
			String groupName, EDPEditRefType refType, String editRefID)
			throws CantBeginEditException {
		if (action == null) {
			throw new CantBeginEditException("edit action is missing");
		}
		beginEdit(action.name(), databaseName,
				groupName, refType == null ? null : refType.name(), editRefID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEditCmd(String command, String cmdArgs)
			throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildEDI(EDIT_DO, command, "", "", cmdArgs, "", ""));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEditNew(String databaseName, String groupName)
			throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildNEW(databaseName, groupName, REFTYPE_EMPTY, ""));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEditNewCopy(String templateRef)
			throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildNEW("", "", REFTYPE_REF, templateRef));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void beginEditNewCopy(String databaseName, String templateID)
			throws CantBeginEditException {
        doStartEditor(getRequestBuilder().buildNEW(databaseName, "", REFTYPE_NUMSW, templateID));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEdit(String editRef) throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildUPD("", REFTYPE_REF, editRef));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void beginEdit(String databaseName, String editID)
			throws CantBeginEditException {
        doStartEditor(getRequestBuilder().buildUPD(databaseName, REFTYPE_NUMSW, editID));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override 
	public void beginDelete(String deleteRef) throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildDEL("", REFTYPE_REF, deleteRef));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void beginDelete(String databaseName, String deleteID)
			throws CantBeginEditException {
        doStartEditor(getRequestBuilder().buildDEL(databaseName, REFTYPE_NUMSW, deleteID));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginView(String viewRef) throws CantBeginEditException {
		doStartEditor(getRequestBuilder().buildVIE("", REFTYPE_REF, viewRef));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void beginView(String databaseName, String viewID)
			throws CantBeginEditException {
        doStartEditor(getRequestBuilder().buildVIE(databaseName, REFTYPE_NUMSW, viewID));
	}
	
	/**
	 * Sends the prepared start command to open an editor.
	 * 
	 * @param cmd the start command to send
	 * @throws CantBeginEditException if anything goes wrong
	 */
	private void doStartEditor(InternalEDPRecord<EDPRequestCommand> cmd) throws CantBeginEditException {
		// Starting an editor directly clears any earlier sub-editor link, so isSubEditor() becomes
		// false.
		parent = null;
		try {
			processCommandChecked(cmd);
		} catch (NegativeAcknowledgeException nak) {
			// Server message number 2154 is reported as RecordLockedException. Every other
			// rejection becomes CantBeginEditException.
			if (nak.getMessageNumber() == EDPExceptionBuilder.msgRecordLocked)
				throw new RecordLockedException(nak);

			throw new CantBeginEditException(nak);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endEditSave() throws CantSaveException {
		try {
			processCommandChecked(getRequestBuilder().buildCOM());
		} catch (NegativeAcknowledgeException nak) {
			throw new CantSaveException(nak);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endEditCancel() {
		// An open free text handle is detached before CAN is sent. Otherwise
		// preProcessCommandChecks would throw and the cancel would never reach the server.
		closeFTextHandle();
		try {
			processCommandChecked(getRequestBuilder().buildCAN());
		} catch (NegativeAcknowledgeException nak) {
			throw new EDPRuntimeException(nak.getMessage(), nak);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveReload() throws CantSaveException, CantBeginEditException {
		try {
			processCommandChecked(getRequestBuilder().buildSAV());
		}
		catch (NegativeAcknowledgeException nak) {
			// After a failed SAV, an editor that is still active means the save itself failed.
			// Otherwise the editor is gone and the reload failed, so the error is reported as a
			// begin-edit failure.
			if (isActive())
				throw new CantSaveException(nak);
			else
				throw new CantBeginEditException(nak);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void breakEditOperation() {
		breakOperation();
	}
	
	/**
	 * Opens a subeditor for the prepared {@linkplain EDPEditorImpl} subEditor and the
	 * given parent editor. This method is called from the beginEditAsSubEditor(),
	 * beginEditCommandStringAsSubeditor() and openSubEditor() methods. It is essentially
	 * a wrapper for the {@linkplain #processCommandChecked(InternalEDPRecord)}
	 * method for the SUB request command, with some convenience exception handling 
	 * for subeditor starts. 
	 * 
	 * @param parentEditor the open parent editor
	 * @param subEditor the editor which is to be started as a subeditor. This param
	 * 		must not be {@code null} and the {@linkplain EDPSessionImpl} of the 
	 * 		subeditor must match the {@linkplain EDPSessionImpl} of the parent
	 * 		editor.
	 * @param rowSpec 
	 * 			for single row editing, specify the parent's table row.
	 * 			Specify {@code null} for header editing.
	 *  
	 * @param subeditButton the subeditor button name {@code String}
	 * @param subeditCommandStr		Optional. Can be null			
	 * @throws CantBeginEditException if no parent editor or no sub editor is given,
	 * 		  or if parent and sub editor do not belong to the same session,
	 *        or if an acknowledgement exception occurs. 
	 */
    private EDPEditor doOpenSubEditor(EDPEditorImpl parentEditor, EDPEditorImpl subEditor, String rowSpec, 
            String subeditButton, String subeditCommandStr)
        throws CantBeginEditException {
        
		if (parentEditor == null) {
			throw new CantBeginEditException("parent must not be null");
		}
		if (subEditor == null) {
			throw new CantBeginEditException("subeditor must not be null");
		}
		// The sessions are compared by identity. The SUB request refers to the parent editor
		// within the same session.
		if (subEditor.getSession() != parentEditor.getSession()) {
			throw new CantBeginEditException("sessions of parent and subeditor are different");
		}
		try {
            // The SUB request is sent through the sub-editor, so that editor's result set and
            // listeners receive the answer.
            subEditor.processCommandChecked(subEditor.getRequestBuilder().buildSUB(parentEditor, 
                            rowSpec, subeditButton, subeditCommandStr));
            // The parent is linked only after the server accepted SUB. A failed open leaves the
            // sub-editor's previous link as it was.
            subEditor.parent = parentEditor;
		} catch (NegativeAcknowledgeException nak) {
            if (nak.getMessageNumber() == EDPExceptionBuilder.msgRecordLocked ) {
                throw new RecordLockedException(nak);
            }
            throw new CantBeginEditException(nak);
		}
		return subEditor;
    }    
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEditAsSubEditor(EditFieldRelation subEditFieldRelation) throws CantBeginEditException {
		if (subEditFieldRelation == null) {
			throw new CantBeginEditException("field relation must not be null");
		}

		// get field name of subeditor button field
		EDPFieldAddress subEditField = subEditFieldRelation.getField();
		
		// The sub-editor button's row address is sent as its string form, so header buttons and
		// row buttons are addressed the same way.
		doOpenSubEditor((EDPEditorImpl)subEditFieldRelation.getEditor(), this, subEditField.getRowAddress().toString(), 
				subEditField.getFieldName(), null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beginEditCommandStringAsSubeditor(EDPEditor parent, String commandString) throws CantBeginEditException {
		beginEditCommandStringAsSubeditor(parent, null, commandString);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginEditCommandStringAsSubeditor(EDPEditor parent, String rowSpec, String commandString) throws CantBeginEditException {
        doOpenSubEditor((EDPEditorImpl)parent, this, rowSpec, null, commandString);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDPEditor openSubEditor(int row, String subeditButton) throws CantBeginEditException {
		return this.openSubEditor(Integer.toString(row), subeditButton);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditor openSubEditor(String rowSpec, String subeditButton) throws CantBeginEditException {
        // A new editor is created in this editor's session, so the same-session check in
        // doOpenSubEditor always passes here.
        return doOpenSubEditor(this, getSession().createEditor(), rowSpec, subeditButton, null);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDPEditor openSubEditor(String subeditButton) throws CantBeginEditException {
		// An empty rowSpec addresses the header.
		return this.openSubEditor("", subeditButton);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDPEditor openSubEditor(EDPFieldAddress subeditButton) throws CantBeginEditException {
		// The row address and field name come from the given address. A null address fails here
		// with a NullPointerException.
		return this.openSubEditor(subeditButton.getRowAddress().toString(), subeditButton.getFieldName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSubEditor() { 
		return (parent != null); 
	}

	/**
	 * Links this EDPEditorImpl to the given parent EDPEditorImpl object
	 * 
	 * @param parent
	 */
	public void setParent(EDPEditorImpl parent) {
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDPEditor getParentEditor() {
		return parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EditFieldRelation getFieldRelation(EDPFieldAddress field) {
		return new EditFieldRelationImpl(this, field);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFieldVal(String fieldName, String fieldValue)
			throws CantChangeFieldValException {
		// Row 0 addresses the header.
		this.setFieldVal(0, fieldName, fieldValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFieldVal(String fieldName, String fieldValue,
			boolean isInitialValue) throws CantChangeFieldValException {
		setFieldVal(0, fieldName, fieldValue, isInitialValue);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Sets the value for a field in the current editing object.
	 * 
	 * @see #setFieldVal(String row, String fieldName, String fieldValue)
	 */
	@Override
	public void setFieldVal(int row, String fieldName, String fieldValue)
			throws CantChangeFieldValException {
		setFieldVal(row, fieldName, fieldValue, false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Sets the value for a field (header or row) in the current editing object.
	 *             
	 * @see #setFieldVal(int row, String fieldName, String fieldValue,
	 *      boolean isInitialValue)
	 * @see #setFieldVal(String fieldName, String fieldValue,
	 *      boolean isInitialValue)
	 */
	@Override
	public void setFieldVal(String rowSpec, String fieldName, String fieldValue)
			throws CantChangeFieldValException {
		setFieldVal(rowSpec, fieldName, fieldValue, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFieldVal(int row, String fieldName, String fieldValue,
			boolean isInitialValue) throws CantChangeFieldValException {
		setFieldVal(Integer.toString(row), fieldName, fieldValue, isInitialValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFieldVal(String rowSpec, String fieldName,
			String fieldValue, boolean isInitialValue)
			throws CantChangeFieldValException {
	    setFieldVal(rowSpec, fieldName, fieldValue, isInitialValue, false);
	}

	@Override
	public void setFieldVal(String rowSpec, String fieldName, String fieldValue,
			boolean isInitialValue, boolean noErrorIfWriteProtected) throws CantChangeFieldValException {
	    EDPFieldAddress field = new EDPFieldAddress(rowSpec, fieldName);

	    try {
			processCommandChecked(getRequestBuilder().buildSFV(field, fieldValue, isInitialValue, noErrorIfWriteProtected));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantChangeFieldValException(nak, field, fieldValue);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFText(String fieldName, String fText)
			throws CantChangeFieldValException {
	    setFText("", fieldName, fText);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFText(int row, String fieldName, String fText)
			throws CantChangeFieldValException {
		setFText(Integer.toString(row), fieldName, fText);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFText(String rowSpec, String fieldName, String fText)
			throws CantChangeFieldValException {
	    EDPFieldAddress field = new EDPFieldAddress(rowSpec, fieldName);
		
		try {
			// The whole string is streamed in blocks through an FTextWriter, so long texts are
			// split into several SFT requests.
			StringReader r = new StringReader(fText);
			Writer w = getFTextWriter(field);
			try {
				copy(r, w);
			} finally {
				// Closing sends the remaining chars and releases the editor. This must happen
				// before the reader is closed or any other command is sent.
				w.close();
			}
			r.close();
		} catch (IOException e) {
			ioExceptionToCantChangeFieldValException(field, fText, e);
		} finally {
		    // Normally this does nothing, because closing the writer already detached it. If a
		    // handle is still registered here, it is detached and an IllegalStateException is
		    // thrown.
		    ensureFTextHandleEmpty();
		}
	}


	@Override
	protected void preProcessCommandChecks() {
	    ensureFTextHandleEmpty();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Writer getFTextWriter(String fieldName) {
        return getFTextWriter(new EDPFieldAddress(fieldName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Writer getFTextWriter(int row, String fieldName) {
        return getFTextWriter(new EDPFieldAddress(row, fieldName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Writer getFTextWriter(String rowSpec, String fieldName) {
        return getFTextWriter(new EDPFieldAddress(rowSpec, fieldName));
    }

    /**
     * Get {@linkplain FTextWriter} for freetext field.
     * 
     * @param field {@linkplain EDPFieldAddress} of the freetext field
     * @return the {@linkplain FTextWriter}
     */
    Writer getFTextWriter(EDPFieldAddress field) {
        // The lock makes the check for an open handle and the registration of the new writer one
        // step. Two threads cannot both pass the check and register writers.
        synchronized (ftextLock) {
            ensureFTextHandleEmpty();
            return new FTextWriter(field, this, newResultSet());
        }
    }

    private void ensureFTextHandleEmpty() throws IllegalStateException {
        // A forgotten reader or writer is detached first, so the following call on this editor can
        // proceed. The current call still fails, and the detached handle then throws "Stream
        // closed".
        if (this.ftextHandle != null) {
            closeFTextHandle();
            throw new IllegalStateException("A free text java.io.Writer or java.io.Reader is blocking any other operations on this editor. Please close it first.");
        }
    }

	/**
	 * Writes the content of the prepared {@linkplain Reader inReader} to the field 
	 * given by the fieldName.
	 * 
	 * @deprecated Calling {@linkplain Reader#close} on the argument {@linkplain Reader} object (to release the Reader) has been deprecated.
	 * Use {@link #setFTextFromReader2(String, Reader)} to keep the {@linkplain Reader} open. 
	 * @see #setFTextFromReader2(String, Reader)
	 * @see #setFTextFromReader(String, String, Reader)
	 * @see #setFTextFromReader2(int, String, Reader)
	 * @see #setFTextFromReader2(String, String, Reader)
	 */
	@Override
	@Deprecated
	public void setFTextFromReader(String fieldName, Reader inReader)
			throws CantChangeFieldValException, IOException {
	    setFTextFromReader("", fieldName, inReader);
	}

	/**
	 * {@inheritDoc}
	 * @deprecated Calling {@linkplain Reader#close} on the argument {@linkplain Reader} object (to release the Reader) has been deprecated.
	 * Use {@link #setFTextFromReader2(int, String, Reader)} to keep the {@linkplain Reader} open. 
	 * @see #setFTextFromReader2(int, String, Reader)
	 * @see #setFTextFromReader(String, String, Reader)
	 * @see #setFTextFromReader2(String, Reader)
	 * @see #setFTextFromReader2(String, String, Reader)
	 */
	@Deprecated
	@Override
	public void setFTextFromReader(int row, String fieldName, Reader inReader)
			throws CantChangeFieldValException, IOException {
		setFTextFromReader(Integer.toString(row), fieldName, inReader); 
	}

	/**
	 * {@inheritDoc}
	 * @deprecated Calling {@linkplain Reader#close} on the argument {@linkplain Reader} object (to release the Reader) has been deprecated.
	 * Use {@link #setFTextFromReader2(String, String, Reader)} to keep the {@linkplain Reader} open. 
	 * @see #setFTextFromReader2(String, String, Reader)
	 * @see #setFTextFromReader2(String, Reader)
	 * @see #setFTextFromReader2(int, String, Reader)
	 * @see #setFTextFromReader(String, String, Reader)
	 */
	@Deprecated
	@Override
	public void setFTextFromReader(String rowSpec, String fieldName,
			Reader inReader) throws CantChangeFieldValException, IOException {
		setFTextFromReader2(rowSpec, fieldName, inReader);
		// The deprecated variant closes the caller's reader, but only after a successful copy.
		inReader.close();
	}

    @Override
    public void setFTextFromReader2(String fieldName,
            Reader inReader) throws CantChangeFieldValException, IOException {
        setFTextFromReader2("", fieldName, inReader);
    }

    @Override
    public void setFTextFromReader2(int row, String fieldName,
            Reader inReader) throws CantChangeFieldValException, IOException {
        setFTextFromReader2(Integer.toString(row), fieldName, inReader); 
    }

    @Override
	public void setFTextFromReader2(String rowSpec, String fieldName,
			Reader inReader) throws CantChangeFieldValException, IOException {
	    EDPFieldAddress field = new EDPFieldAddress(rowSpec, fieldName);
		Writer w = getFTextWriter(field);
		try {
			try {
				copy(inReader, w);
			} finally {
				// Closing the writer sends the last block and detaches it from the editor, even
				// when the copy failed.
				w.close();
			}
		} catch (IOException e) {
			// The reader's toString stands in as the value text of the exception, because the
			// content is not known here.
			ioExceptionToCantChangeFieldValException(field, String.valueOf(inReader), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void invokeButton(EDPFieldAddress buttonField, EDPFieldAddress contextField)
	throws CantInvokeButtonException {
	    invokeButton(buttonField, contextField, false);
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    public void invokeButton(EDPFieldAddress buttonField, EDPFieldAddress contextField, boolean noErrorIfWriteProtected)
    throws CantInvokeButtonException {
        try {
            // A null value together with a context field is sent as a button press, not as a value
            // change.
            processCommandChecked(getRequestBuilder().buildSFV(buttonField, null, false, noErrorIfWriteProtected, contextField));
        } catch (NegativeAcknowledgeException nak) {
            throw new CantInvokeButtonException(nak, buttonField, contextField);
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldVal(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldVal(0, fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldVal(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_VALUE);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldVal(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_VALUE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFText(String fieldName)
			throws CantReadFieldPropertyException {
	    return getFTextVal(new EDPFieldAddress(fieldName), 0);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFText(int row, String fieldName)
			throws CantReadFieldPropertyException {
	    return getFTextVal(new EDPFieldAddress(row, fieldName), 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFText(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
	    return getFTextVal(new EDPFieldAddress(rowSpec, fieldName), 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFText(String fieldName, int readLen)
			throws CantReadFieldPropertyException {
	    return getFTextVal(new EDPFieldAddress(fieldName), readLen);
	}
 
	/**
     * {@inheritDoc}
     */
	@Override
	public String getFText(int row, String fieldName, int readLen)
			throws CantReadFieldPropertyException {
	    return getFTextVal(new EDPFieldAddress(row, fieldName), readLen);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public String getFText(String rowSpec, String fieldName, int readLen)
			throws CantReadFieldPropertyException {
	    return getFTextVal(new EDPFieldAddress(rowSpec, fieldName), readLen);
	}
	
    /**
     * {@inheritDoc}
     * @deprecated Calling {@linkplain Writer#close} on the argument {@linkplain Writer} object (to release the Writer) has been deprecated.
     * Use {@link #getFTextIntoWriter2(String, Writer)} to keep the {@linkplain Writer} open. 
     * @see #getFTextIntoWriter2(int, String, Writer)
     * @see #getFTextIntoWriter(String, String, Writer)
     * @see #getFTextIntoWriter2(String, Writer)
     * @see #getFTextIntoWriter2(String, String, Writer)
     */
    @Deprecated
    @Override
    public void getFTextIntoWriter(String fieldName, Writer outWriter) throws CantReadFieldPropertyException, IOException {
        getFTextIntoWriter("", fieldName, outWriter);
    }

    /**
     * {@inheritDoc}
     * @deprecated Calling {@linkplain Writer#close} on the argument {@linkplain Writer} object (to release the Writer) has been deprecated.
     * Use {@link #getFTextIntoWriter2(int, String, Writer)} to keep the {@linkplain Writer} open. 
     * @see #getFTextIntoWriter2(int, String, Writer)
     * @see #getFTextIntoWriter(String, Writer)
     * @see #getFTextIntoWriter2(String, Writer)
     * @see #getFTextIntoWriter2(String, String, Writer)
     */
    @Deprecated
    @Override
    public void getFTextIntoWriter(int row, String fieldName, Writer outWriter) throws CantReadFieldPropertyException, IOException {
        getFTextIntoWriter(Integer.toString(row), fieldName, outWriter);
    }

    /**
     * {@inheritDoc}
     * @deprecated Calling {@linkplain Writer#close} on the argument {@linkplain Writer} object (to release the Writer) has been deprecated.
     * Use {@link #getFTextIntoWriter2(String, String, Writer)} to keep the {@linkplain Writer} open. 
     * @see #getFTextIntoWriter2(String, String, Writer)
     * @see #getFTextIntoWriter2(String, Writer)
     * @see #getFTextIntoWriter2(int, String, Writer)
     * @see #getFTextIntoWriter(String, Writer)
     */
    @Deprecated
    @Override
    public void getFTextIntoWriter(String rowSpec, String fieldName, Writer outWriter) throws CantReadFieldPropertyException, IOException {
        getFTextIntoWriter2(rowSpec, fieldName, outWriter);
        // The deprecated variant closes the caller's writer, but only when the read succeeded. On
        // an exception the writer stays open.
        outWriter.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFTextIntoWriter2(String fieldName, Writer outWriter) throws CantReadFieldPropertyException, IOException {
        getFTextIntoWriter2("", fieldName, outWriter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFTextIntoWriter2(int row, String fieldName, Writer outWriter) throws CantReadFieldPropertyException, IOException {
        getFTextIntoWriter2(Integer.toString(row), fieldName, outWriter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getFTextIntoWriter2(String rowSpec, String fieldName, Writer outWriter) throws CantReadFieldPropertyException, IOException {
        EDPFieldAddress field = new EDPFieldAddress(rowSpec, fieldName);

        BufferedWriter w = null;
        // An existing BufferedWriter is used as it is. Any other writer is wrapped with a buffer
        // of the block size.
        if (outWriter instanceof BufferedWriter) {
            w = (BufferedWriter)outWriter;
        } else {
            w = new BufferedWriter(outWriter, ftBlockSize);
        }

        Reader fTextReader = this.getFTextReader(field);
        try {
            try {
                copy(fTextReader, w);
            } finally {
                fTextReader.close();
            }
            // The output is flushed but not closed, so the caller's writer stays usable. Only the
            // deprecated variant closes it.
            w.flush();
        } catch (IOException e) {
            ioExceptionToCantReadFieldPropertyException(field, e);
        }
    }

	@Override
	public Reader getFTextReader(String fieldName) {
	    return getFTextReader(new EDPFieldAddress(fieldName));
	}

	@Override
	public Reader getFTextReader(int row, String fieldName) {
	    return getFTextReader(new EDPFieldAddress(row, fieldName));
	}

	@Override
	public Reader getFTextReader(String rowSpec, String fieldName) {
	    return getFTextReader(new EDPFieldAddress(rowSpec, fieldName), 0);
	}

	/**
     * Returns a Reader that reads the field text blockwise from edpserver
     * without a length limit.
     * 
     * @param field
	 * @return the {@linkplain FTextReader}
	 */
    private Reader getFTextReader(EDPFieldAddress field) {
        return getFTextReader(field, 0);
    }

    /**
     * Returns a Reader that reads the field text blockwise from edpserver.
     * The amount of data to be read may be limited by maxReadLen.
     * maxReadLen == 0 means "no limit".
     * 
     * @param field
     * @param maxReadLen the number of characters to read, 0 means "no limit"
     * @return the {@linkplain FTextReader}
     */
    private Reader getFTextReader(EDPFieldAddress field, int maxReadLen) {
        // This uses the same lock as for writers, so at most one reader or writer is registered
        // per editor.
        synchronized (ftextLock) {
            ensureFTextHandleEmpty();
            return new FTextReader(field, this, maxReadLen, newResultSet());
        }
    }

    private String getFTextVal(EDPFieldAddress field, int readLen)
			throws CantReadFieldPropertyException {
		StringWriter w = new StringWriter();

		Reader fTextReader = this.getFTextReader(field, readLen);
		try {
		    try {
				copy(fTextReader, w);
		    } finally {
		        fTextReader.close();
		    }
			// Closing a StringWriter has no effect on toString. The text stays readable
			// afterwards.
			w.close();
			return w.toString();
		} catch (IOException e) {
			ioExceptionToCantReadFieldPropertyException(field, e);
			// This line is not reached, because the helper always throws. It is only needed so
			// that the method compiles.
			return null;
		} finally {
            // Normally this does nothing, because the reader was closed in the inner finally.
            ensureFTextHandleEmpty();
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOldFieldVal(String fieldName)
			throws CantReadFieldPropertyException {
		return getOldFieldVal("", fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOldFieldVal(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_OLDVALUE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOldFieldVal(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_OLDVALUE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetFieldVal(String fieldName) throws CantChangeFieldValException {
        resetFieldVal("", fieldName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetFieldVal(int row, String fieldName)
			throws CantChangeFieldValException {
		resetFieldVal(Integer.toString(row), fieldName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetFieldVal(String rowSpec, String fieldName)
			throws CantChangeFieldValException {
	    EDPFieldAddress field = new EDPFieldAddress(rowSpec, fieldName);

	    try {
			processCommandChecked(getRequestBuilder().buildRFV(field));
		} catch (NegativeAcknowledgeException nak) {
			// The text "<oldVal>" only labels the value in the exception. The real old value is
			// not read.
			throw new CantChangeFieldValException(nak, field, "<oldVal>");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsModified(String fieldName)
			throws CantReadFieldPropertyException {
		return fieldIsModified(0, fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsModified(int row, String fieldName)
			throws CantReadFieldPropertyException {
	    // Only the exact string "1" counts as true. Empty or any other text reads as false.
	    return getFieldProperty(row, fieldName, FLDPROP_ISMODIFIED).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsModified(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
	    return getFieldProperty(rowSpec, fieldName, FLDPROP_ISMODIFIED).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsModifiable(String fieldName)
			throws CantReadFieldPropertyException {
		return fieldIsModifiable(0, fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsModifiable(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_ISMODIFIABLE).equals("1");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsModifiable(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_ISMODIFIABLE).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldEKSArt(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldEKSArt(0, fieldName);	
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldEKSArt(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_ERPTYPE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldEKSArt(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_ERPTYPE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldEDPType(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldEDPType(0, fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldEDPType(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_EDPTYPE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFieldEDPType(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_EDPTYPE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFieldLength(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldLength(0, fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFieldLength(int row, String fieldName)
			throws CantReadFieldPropertyException {
		// The server's length string is parsed as it is. An empty value throws
		// NumberFormatException here, while setEditFieldPropsFromResultSetRow maps empty to 0.
		return Integer.parseInt(getFieldProperty(row, fieldName, FLDPROP_LENGTH));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFieldLength(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return Integer.parseInt(getFieldProperty(rowSpec, fieldName, FLDPROP_LENGTH));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsSkip(String fieldName)
			throws CantReadFieldPropertyException {
		return fieldIsSkip(0, fieldName);
	}
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsSkip(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_ISSKIP).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsSkip(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_ISSKIP).equals("1");
	}
	
	/**
	 * Converts {@code String} to int value representing the 
	 * field screen protection for display and interaction.
	 * 
	 * @param scrProtStr
	 * @return field screen protection for display and interaction
	 */
	private int scrProtStr2Int(String scrProtStr)
	{
		// An empty protection string is reported as 3. Other text must be an integer, otherwise a
		// NumberFormatException is thrown.
		return (scrProtStr.length() == 0)? EDPEditField.SCRPROT_MODIFIABLE : Integer.parseInt(scrProtStr);
	}
	
	/**
	 * Converts priority string to char value priority string.
	 * 
	 * @param prioStr
	 * @return priority string
	 */
	private char prioStr2Char(String prioStr)
	{
	    // An empty priority is reported as a blank char. Otherwise only the first char is used.
	    return (prioStr.length() == 0)? ' ' : prioStr.charAt(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFieldScrProtection(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldScrProtection(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int getFieldScrProtection(int row, String fieldName)
			throws CantReadFieldPropertyException {
			return scrProtStr2Int(getFieldProperty(row, fieldName, FLDPROP_SCRPROT));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFieldScrProtection(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return scrProtStr2Int(getFieldProperty(rowSpec, fieldName, FLDPROP_SCRPROT));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public char getFieldPrioDisp(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldPrioDisp(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public char getFieldPrioDisp(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return prioStr2Char(getFieldProperty(row, fieldName, FLDPROP_PRIODISP));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public char getFieldPrioDisp(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return prioStr2Char(getFieldProperty(rowSpec, fieldName, FLDPROP_PRIODISP));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public char getFieldPrioEdit(String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldPrioEdit(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public char getFieldPrioEdit(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return prioStr2Char(getFieldProperty(row, fieldName, FLDPROP_PRIOEDIT));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public char getFieldPrioEdit(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return prioStr2Char(getFieldProperty(rowSpec, fieldName, FLDPROP_PRIOEDIT));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsCustom(String fieldName)
			throws CantReadFieldPropertyException {
		return fieldIsCustom(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean fieldIsCustom(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_ISCUSTOM).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsCustom(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_ISCUSTOM).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsAlias(String fieldName)
			throws CantReadFieldPropertyException {
		return fieldIsAlias(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean fieldIsAlias(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_ISALIAS).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsAlias(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_ISALIAS).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsMandatory(String fieldName)
			throws CantReadFieldPropertyException {
		return fieldIsMandatory(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean fieldIsMandatory(int row, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(row, fieldName, FLDPROP_ISMANDATORY).equals("1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean fieldIsMandatory(String rowSpec, String fieldName)
			throws CantReadFieldPropertyException {
		return getFieldProperty(rowSpec, fieldName, FLDPROP_ISMANDATORY).equals("1");
	}
	
	/**
	 * Get the zn from the given rowSpec, 
	 * 
	 * @param rowSpec given row number
	 * @return zn
	 * @throws CantReadFieldPropertyException
	 */
	@Override
	public int getRowFromRowSpec(String rowSpec) throws CantReadFieldPropertyException {
	    int row = 0;

	    // make sure we do not get error list in EDPMessageListener
        pushErrorMessageListener(new EDPMessageCollector());

        try {
            // Servers from 3.09 on report the row number through the field "zn". Older servers
            // need "tabnr,sn".
            if (getSession().getEDPServerVersion() >= 3.09) {
                row = Integer.parseInt(getFieldProperty(rowSpec, "zn", FLDPROP_ROWNO));
            } else {
                row = Integer.parseInt(getFieldProperty(rowSpec, "tabnr,sn", FLDPROP_ROWNO));
            }
        } finally {
            popErrorMessageListener();
        }

        return row;
	}
	
	/**
	 * Converts given rowStr to row count and returns it as
	 * integer. If the given rowStr is empty the corresponding
	 * header row count is 0.
	 * 
	 * @param rowStr String representation of row count
	 * @return integer representation of row count
	 */
	int rowStr2Int(String rowStr)
	{
	    int row = 0;

	    // A null or empty string means the header, row 0. Non-numeric text throws a
	    // RuntimeException that names the bad value.
	    if (rowStr != null && rowStr.length() > 0) {
	        try {
	            row = Integer.parseInt(rowStr);
	        } catch (NumberFormatException e) {
	            throw new RuntimeException("Invalid row number: " + rowStr, e);
	        }
        }

	    return row;
	}

	private String getFieldProperty(int row, String fieldName, int propertyNr)
			throws CantReadFieldPropertyException {
		return getFieldProperty(new EDPFieldAddress(row, fieldName), propertyNr);
    }

	private String getFieldProperty(String rowSpec, String fieldName, int propertyNr)
			throws CantReadFieldPropertyException {
		return getFieldProperty(new EDPFieldAddress(rowSpec, fieldName), propertyNr);
	}

    private String getFieldProperty(EDPFieldAddress field, int propertyNr)
			throws CantReadFieldPropertyException {
	    if (field == null)
	        throw new IllegalArgumentException("field is missing");

	    // Both null and empty names are rejected before any request is sent.
	    if (field.getFieldName() == null || field.getFieldName().length() == 0)
			throw new IllegalArgumentException("field name is missing");

	    EDPQueryResult result = processFieldQuery(field, String.valueOf(propertyNr));
	    // The property number doubles as the column index in the GFV record, so the FLDPROP
	    // constants must match the server's column order.
	    return result.getField(propertyNr);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public EDPEditField getEditField(String fieldName)
			throws CantReadFieldPropertyException {
		return getEditField(0, fieldName);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public EDPEditField getEditField(int row, String fieldName) throws CantReadFieldPropertyException {
		return getEditField(Integer.toString(row), fieldName);
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public EDPEditField getEditField(String rowSpec, String fieldName) throws CantReadFieldPropertyException {
		EDPQueryResult result = processFieldQuery(new EDPFieldAddress(rowSpec, fieldName), "ALL");
		return getEditFieldFromResultSetRow(fieldName, result);
	}

    /**
     * Returns the EDPEditField for the current record of the given QueryResultSet.
     * The field name is taken from the given fieldList at position fieldNumber
     * (0-based), or from the result record if no fieldList is given.
	 * @param fieldNumber 
	 * @param fieldList
	 * @param result
	 * @return
	 */
	EDPEditField getEditFieldFromResultSetRow(int fieldNumber, FieldList fieldList, EDPQueryResult result) {
        // fieldNumber is 0-based, while FieldList positions are 1-based. For example, fieldNumber
        // 0 uses getField(1). Without a list, the name comes from the record's original-name
        // column.
        String fieldName = (fieldList == null || fieldList.getFieldCount() == 0)?
                          result.getField(FLDPROP_ORIGNAME)
                        : fieldList.getField(fieldNumber + 1);
        
        return getEditFieldFromResultSetRow(fieldName, result);
    }

	EDPEditField getEditFieldFromResultSetRow(String fieldName, EDPQueryResult result) {
        int row = rowStr2Int(result.getField(FLDPROP_ROWNO));
        String editRowID = result.getField(FLDPROP_EDITROWID);
        
        EDPEditFieldImpl field = new EDPEditFieldImpl(row, editRowID, fieldName);
        setEditFieldPropsFromResultSetRow(field, result);
        
        return field;
    }
	   
    /**
     * {@inheritDoc}
     */
	@Override
	public EDPBoundEditField getBoundEditField(String fieldName) throws CantReadFieldPropertyException {
        return getBoundEditField("", fieldName);
    }
	  
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPBoundEditField getBoundEditField(int row, String fieldName) throws CantReadFieldPropertyException {
        return getBoundEditField(Integer.toString(row), fieldName);
    }
	   
	/**
     * {@inheritDoc}
     */
    @Override
    public EDPBoundEditField getBoundEditField(String rowSpec, String fieldName) throws CantReadFieldPropertyException {
        EDPQueryResult result = processFieldQuery(new EDPFieldAddress(rowSpec, fieldName), "ALL");
        return getBoundEditFieldFromResultSetRow(result);
    }

    EDPBoundEditField getBoundEditFieldFromResultSetRow(EDPQueryResult result) {
        int row = rowStr2Int(result.getField(FLDPROP_ROWNO));
        String editRowID = result.getField(FLDPROP_EDITROWID);
        
        // A bound field takes its name from the name column, not from the original-name column.
        EDPBoundEditFieldImpl field = new EDPBoundEditFieldImpl(row, editRowID, result.getField(FLDPROP_NAME), this);
        setEditFieldPropsFromResultSetRow(field, result);
        
        return field;
    }

    /**
     * Executes a GFV request for the given field, and returns
     * the resulting result set if it is not empty. Otherwise, throws a
     * {@link CantReadFieldPropertyException}
     * @param field
     * @param property
     * @return
     * @throws CantReadFieldPropertyException
     */
   EDPQueryResult processFieldQuery(EDPFieldAddress field, String property) throws CantReadFieldPropertyException {

	    try {
			EDPQueryResult result = processCommandChecked(
					getRequestBuilder().buildGFV(field));

			// if ERPTYPE is NULL (-) the field doesn't exist
			if (!result.getNextRecord() || "-".equals(result.getField(FLDPROP_ERPTYPE))) {
				throw new CantReadFieldPropertyException("Field not found", field, property, getMessageContext());
			}

			return result;
		} catch (NegativeAcknowledgeException nak) {
			throw new CantReadFieldPropertyException(nak, field, property);
		}
    }

   /**
    * Reads the field properties from the given resultset row and 
    * fills the given empty EDPEditField with the read infos.
    * @param field
    * @param result
    */
   void setEditFieldPropsFromResultSetRow(EDPEditFieldImpl field, EDPQueryResult result)
   {
       // string2Int is used for the row address. rowStr2Int is used for the row number stored in
       // the field.
       EDPRowAddress rowAddress = new EDPRowAddress(InternalTools.string2Int(result.getField(FLDPROP_ROWNO)), result.getField(FLDPROP_EDITROWID));
       EDPFieldAddress fldAddress = new EDPFieldAddress(rowAddress, result.getField(FLDPROP_NAME));

       String fieldLenStr = result.getField(FLDPROP_LENGTH);
       // An empty length becomes 0, so a property read for a field without a length does not fail.
       int fieldLen = (fieldLenStr.length() == 0)? 0 : Integer.parseInt(fieldLenStr);
       
       field.setProperties(new EDPEditFieldProperties(
               fldAddress,
               result.getField(FLDPROP_NAME),
               result.getField(FLDPROP_VALUE),
               result.getField(FLDPROP_OLDVALUE),
               result.getField(FLDPROP_ISMODIFIABLE).equals("1"),
               result.getField(FLDPROP_ISMODIFIED).equals("1"),
               result.getField(FLDPROP_ERPTYPE),
               result.getField(FLDPROP_EDPTYPE),
               fieldLen,
               result.getField(FLDPROP_ISSKIP).equals("1"),
               scrProtStr2Int(result.getField(FLDPROP_SCRPROT)),
               prioStr2Char(result.getField(FLDPROP_PRIODISP)),
               prioStr2Char(result.getField(FLDPROP_PRIOEDIT)),
               result.getField(FLDPROP_ISCUSTOM).equals("1"),
               result.getField(FLDPROP_ISALIAS).equals("1"),
               result.getField(FLDPROP_ORIGERPTYPE),
               result.getField(FLDPROP_ISMANDATORY).equals("1"),
               null, false,
               result.getField(FLDPROP_OBJLOCKINGEFFECT),
               result.getField(FLDPROP_OBJLOCKINFOTEXT),
               result.getField(FLDPROP_HASLOCKCONFIG).equals("1")));

   }
    
   /**
    * {@inheritDoc}
    */
   @Override
   public EDPEditFieldList getEditFieldList() throws CantReadFieldPropertyException {
	   return getEditFieldList("", new String[0]);
   }

    /**
     * {@inheritDoc}
     */
   @Override
   public EDPEditFieldList getEditFieldList(int row) throws CantReadFieldPropertyException {
	   return getEditFieldList(Integer.toString(row), new String[0]);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public EDPEditFieldList getEditFieldList(String[] fieldList) throws CantReadFieldPropertyException {
	   return getEditFieldList("", fieldList);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public EDPEditFieldList getEditFieldList(int row, String[] fieldList)  throws CantReadFieldPropertyException {
	   return getEditFieldList(Integer.toString(row), fieldList);
   }
  
    /**
     * {@inheritDoc}
     */
   @Override
   public EDPEditFieldList getEditFieldList(String rowSpec, String[] fieldList) throws CantReadFieldPropertyException {
	   // A null list means all fields of the row. A FieldList is built only when names were given.
	   return loadEditFieldList(rowSpec, fieldList == null ? null : new FieldList(fieldList));
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public EDPEditFieldList getEditFieldList(String fieldList) throws CantReadFieldPropertyException {
	   return getEditFieldList("", fieldList);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public EDPEditFieldList getEditFieldList(int row, String fieldList) throws CantReadFieldPropertyException {
	   return getEditFieldList(Integer.toString(row), fieldList);
   }
  
   /**
    * {@inheritDoc}
    */
   @Override
   public EDPEditFieldList getEditFieldList(String rowSpec, String fieldList)
           throws CantReadFieldPropertyException {
       return loadEditFieldList(rowSpec, fieldList == null ? null : new FieldList(fieldList));
   }

    /**
     * {@inheritDoc}
     */
   @Override
   public List<EDPEditField> getEditFields(List<EDPFieldAddress> fieldAddresses)
			throws CantReadFieldPropertyException, CantChangeFieldValException {
		// All GFV requests are queued and sent as one batch. Results are read only after finish().
		BatchCommandExecutor<EDPResultSet> bce = commandExecutor.newBatchCommandExecutor(newResultSet());

		for (EDPFieldAddress edpFieldAddress : fieldAddresses) {
			bce.sendCommand(getRequestBuilder().buildGFV(edpFieldAddress), false);
		}
		
		try {
			bce.finish();
		} catch (CantReadFieldPropertyException e) {
			// The two checked field exceptions pass through unchanged. Anything else from the
			// batch becomes an EDPRuntimeException.
			throw e;
		} catch (CantChangeFieldValException e) {
			throw e;
		} catch (Exception e) {
			throw new EDPRuntimeException(e);
		}
		
		// Servers older than 3.4 get the flag set in the query result. Every record in the batch
		// is read in order.
		EDPQueryResult result = new EDPQueryResultImpl(this, bce.getResultSet(), null, null, getSession().getEDPServerVersion() < 3.4);	
		List<EDPEditField> fields = new ArrayList<EDPEditField>();
		
		while(result.getNextRecord()) {
			String fieldName = result.getField(FLDPROP_ORIGNAME);
			EDPEditField field = getEditFieldFromResultSetRow(fieldName, result);
			fields.add(field);
		}
		
		
		return fields;
	}
	   
    /**
     * Loads list of EDPEditFields for the given row from the edpserver.
     * If no rowSpec is prepared, header is assumed.
     * If the prepared fieldList is not null, only the field names and values
     * contained in this list instance will be returned.
     * If the list is null, all fields of the given row will be returned.
     * @throws CantReadFieldPropertyException 
     */
    private EDPEditFieldList loadEditFieldList(String rowSpec, FieldList fieldList) throws CantReadFieldPropertyException {
    	// Without a list, an empty field name asks the server for every field of the row.
    	EDPFieldAddress fieldAddr = new EDPFieldAddress(rowSpec, fieldList != null? fieldList.toString() : "");
        
        try {
            EDPEditFieldList fields = null;
            
            // A list containing '*' can match any number of fields. In that case the count limit
            // is off and names are taken from each record rather than from the list.
            boolean fieldListContainsWildcard = (fieldList != null && fieldList.asString().indexOf('*') != -1);
            int fieldListFieldCount = (fieldList != null && !fieldListContainsWildcard)? fieldList.getFieldCount() : 0;            
            EDPQueryResult result = processCommandChecked(getRequestBuilder().buildGFV(fieldAddr));

            while (result.getNextRecord()) {
                int row = rowStr2Int(result.getField(FLDPROP_ROWNO));
                String editRowId = result.getField(FLDPROP_EDITROWID);
                
                // The row and edit row id of the first record define the list. With no records at
                // all the method returns null.
                if (fields == null) {
                	fields = new EDPEditFieldList(row, editRowId);
                }
                
                // Only the first row in the result is collected. The first record of another row
                // ends the read.
                if (row != fields.getRow()) {
                    break; // break if another row has been completely scanned
                }
            
                // break if fields have been found up to fieldList field count        
                if (fieldListFieldCount > 0 && fields.getFieldCount() >= fieldListFieldCount) {
                    break;
                }
                
                // The current field count is the 0-based position of the next field, which is used
                // to take its name from the list.
                EDPEditField field = getEditFieldFromResultSetRow(fields.getFieldCount(), fieldListContainsWildcard ? null : fieldList, result);
                fields.addField(field);
            }
            
            return fields;
        } catch (NegativeAcknowledgeException nak) {
            throw new CantReadFieldPropertyException(nak, fieldAddr, "ALL");
        }
    }
  
    /**
     * {@inheritDoc}
     */
    
    @Override
    public EDPEditFieldList refreshEditFieldList(EDPEditFieldList fields) throws CantReadFieldPropertyException {
       return getEditFieldList(fields.getRow(), fields.getFieldNames());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditFieldList updateEditFields(EDPEditFieldList fields, boolean reload)
    throws CantChangeFieldValException, CantReadFieldPropertyException {
        
        BatchCommandExecutor<EDPResultSet> bce = commandExecutor.newBatchCommandExecutor(newResultSet());
        
        // EDPEditFieldList positions are 1-based. Only fields with a pending new value are sent.
        for (int idx = 1; idx <= fields.getFieldCount(); idx++) {
      
            EDPEditField fld = fields.getField(idx);
            
            if (fld.hasNewValue()) {
                EDPFieldAddress fieldAddr = new EDPFieldAddress(fld.getRow(), fld.getTrueName());
                bce.sendCommand(getRequestBuilder().buildSFV(fieldAddr, fld.getNewValue(), false, false), true);
                // The pending value is cleared as soon as the command is queued, before the batch
                // runs.
                fld.clearNewValue();
            }
        }

        try {
			bce.finish();
        } catch (CantReadFieldPropertyException e) {
          throw e;
        } catch (CantChangeFieldValException e) {
          throw e;
        } catch (Exception e) {
          throw new EDPRuntimeException(e);
        }
        
        // Without reload, the given list is returned and no GFV is sent.
        if (reload) {
            fields = refreshEditFieldList(fields);
        }
        
        return fields;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void updateEditFields(EDPEditFieldList fields) throws CantChangeFieldValException {
        try {
          // With reload false no read takes place, so the read exception cannot occur.
          updateEditFields(fields, false); // ignore return value
        } catch (CantReadFieldPropertyException e) {
          // a getEditFields will not be executed if reload is false
        }
    }
    
    /**
     * {@inheritDoc}
     */
    
    @Override
    public EDPEditFieldList[] getEditRows(String[] fieldList, String rowSelector) throws CantReadFieldPropertyException {
    	return getTableRows(rowSelector, new FieldList(fieldList));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditFieldList[] getEditRows(String fieldList, String rowSelector) throws CantReadFieldPropertyException {
    	return getTableRows(rowSelector, new FieldList(fieldList));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject() {
        try {
            return getEditObject("","");
        } catch (CantReadFieldPropertyException exc) {
            throw new EDPRuntimeException("Can't read fields\n" + exc.getMessage(), exc);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject(String[] headerFieldList) throws CantReadFieldPropertyException {
        return getEditObject(headerFieldList,null);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject(String headerFieldList) throws CantReadFieldPropertyException {
        return getEditObject(headerFieldList,null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject(String[] headerFieldList, String[] tableFieldList)
            throws CantReadFieldPropertyException {
        return getEditObject(headerFieldList, tableFieldList, 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject(String[] headerFieldList, String[] tableFieldList, int rowType)
            throws CantReadFieldPropertyException {
        return doGetEditObject(new FieldList(headerFieldList),
        		tableFieldList == null? null : new FieldList(tableFieldList), rowType);
    }
   
    /**
     * @param headerFieldList
     * @param tableFieldList
     * @param rowType
     * @return
     * @throws CantReadFieldPropertyException
     */
    private EDPEditObject doGetEditObject(FieldList headerFieldList, FieldList tableFieldList, int rowType)
            throws CantReadFieldPropertyException {
        EDPEditObject editObject;

        // The table part is read only when table fields are requested and the record has a table.
        if (tableFieldList != null && hasTab()) {
            EDPEditFieldList[] tableRows;

            // servers older than 3.06 require looping through the rows one by one
            if (getSession().getEDPServerVersion() >= 3.06) {
                tableRows = getEditObjectTablePart(tableFieldList, rowType);
            } else {
                tableRows = getEditObjectTablePartOld(tableFieldList);
            }

            // When no rows came back, the object is built from the table field names only, with no
            // row data.
            if (tableRows == null)
                // no table rows - create no table
                editObject = new EDPEditObject(loadEditFieldList("0", 
                                                        headerFieldList),
                                                tableFieldList.asArray());
            else
                // create object with rows
                editObject = new EDPEditObject(loadEditFieldList("0", 
                                                        headerFieldList),
                                                tableRows);
        } else {
            editObject = new EDPEditObject(loadEditFieldList("0", headerFieldList));
        }
        
        return editObject;
    }
    
    private boolean hasTab() {
        // Servers from 3.03 on report the table flag directly. Older ones are judged by a row
        // count greater than 0.
        if (getSession().getEDPServerVersion() >= 3.03) {
            return hasTablePart();
        } else {
            return getRowCount() > 0;
        }
    }

	private EDPEditFieldList[] getTableRows(String rowSelector,
			FieldList fieldList) throws CantReadFieldPropertyException {

		EDPFieldAddress fieldAddr = new EDPFieldAddress(rowSelector, fieldList != null? fieldList.toString() : "");

		try {
			EDPQueryResult result = processCommandChecked(getRequestBuilder().buildGFV(fieldAddr));

			EDPEditFieldList rowFields = null;
			// estimate initial capacity of tableRows from the record count
			List<EDPEditFieldList> tableRows = new ArrayList<EDPEditFieldList>(result.getRecordCount());
			// row starts at 0, so the first record with a nonzero row opens the first row list.
			int row = 0;
			int fieldNumber = 0;
			boolean fieldListContainsWildcard = (fieldList!=null && fieldList.asString().indexOf('*') != -1);

			while (result.getNextRecord()) {
                int resultRow = rowStr2Int(result.getField(FLDPROP_ROWNO));
                String resultEditRowId = result.getField(FLDPROP_EDITROWID);

                // A change in the row column starts a new row list and resets the field position
                // to 0.
                if (resultRow != row) {
					// row has changed
					row = resultRow;
					rowFields = new EDPEditFieldList(row, resultEditRowId);
					tableRows.add(rowFields);
					fieldNumber = 0;
				} else {
					// Records within the same row advance the 0-based field position used to look
					// up the name.
					fieldNumber++;
				}
                
				EDPEditField field = getEditFieldFromResultSetRow(fieldNumber, 
						fieldListContainsWildcard ? null : fieldList, result);
				rowFields.addField(field);
			}

			// An empty result returns null instead of an empty array. doGetEditObject relies on
			// this to build a table-less object.
			if (tableRows.isEmpty()) {
				// no table rows - create no table
				return null;
			}

			// get as array
			return tableRows.toArray(new EDPEditFieldList[tableRows.size()]);
        } catch (NegativeAcknowledgeException nak) {
            throw new CantReadFieldPropertyException(nak, fieldAddr, "ALL");
        }
	}

	/**
	 * @param tableFieldList
	 * @param rowType determines whether all, marked or unmarked lines shall be read, see {@linkplain #getEditObject(String[], String[], int)}
	 * @return an array of EDPEditFieldLists that correspond to the server rows,
	 * 			or null if there are no table rows.
	 * @throws CantReadFieldPropertyException
	 */
	private EDPEditFieldList[] getEditObjectTablePart(
			FieldList tableFieldList, int rowType) throws CantReadFieldPropertyException {
	    // rowType 0 selects every table row ("*") and 2 selects "-*". Any other value falls
	    // through to "!*", so an out-of-range rowType is not rejected and reads with the third
	    // selector.
	    String rowSelector = (rowType == 0)? "*"
	                       : (rowType == 2)? "-*"
	                       : "!*";
		return getTableRows(rowSelector, tableFieldList);
	}
	
	/**
	 * Backwards-compatible implementation of getEditObject for older servers.
	 * 
	 * @param tableFieldList
	 * @return
	 * @throws CantReadFieldPropertyException
	 */
	private EDPEditFieldList[] getEditObjectTablePartOld(FieldList tableFieldList)
			throws CantReadFieldPropertyException {
		int rowCount = getRowCount();
		EDPEditFieldList[] tableFields = new EDPEditFieldList[rowCount];
		// Rows are numbered from 1, while array slots start at 0. For example, row 1 goes into
		// index 0.
		for (int zeile=1; zeile<=rowCount; ++zeile) { 
			tableFields[zeile-1] = loadEditFieldList(String.valueOf(zeile), tableFieldList);	      
		}
		return tableFields;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject(String headerFieldList, String tableFieldList) throws CantReadFieldPropertyException {
        return getEditObject(headerFieldList, tableFieldList, 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject getEditObject(String headerFieldList, String tableFieldList, int rowType) throws CantReadFieldPropertyException {
        return doGetEditObject(new FieldList(headerFieldList),
        		tableFieldList == null? null : new FieldList(tableFieldList), rowType);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject refreshEditObject(EDPEditObject editObject) throws CantReadFieldPropertyException {
        // The refresh reads only the fields the object already holds, with the rowType default of
        // 0, which means all rows.
        return getEditObject(editObject.getHeaderFieldNames(), editObject.getTableFieldNames());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditObject updateEditObject(EDPEditObject editObject, boolean reload)
    throws CantChangeFieldValException, CantReadFieldPropertyException, CantInsertRowException { 
      // The header is written first, then rows one by one. A row beyond the server's count is
      // inserted before its fields are set.
      updateEditFields(editObject.getHeaderFields());
      // The server row count is read once. Rows inserted in the loop are not counted again.
      int serverRowCount = getRowCount();
      
      for (int row = 1; row <= editObject.getRowCount(); row++) {
        // insert row if not enough rows in server
        if (row > serverRowCount) {
          // Each missing row is inserted at its own position. For example, a local object with 5
          // rows and 3 on the server inserts rows 4 and 5.
          insertRow(row);
        }
        // update fields
        updateEditFields(editObject.getFields(row));
      }
      
      if (reload) {
        editObject = refreshEditObject(editObject);
      }

      return editObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateEditObject(EDPEditObject editObject)
    throws CantChangeFieldValException, CantInsertRowException {
      try {
        updateEditObject(editObject, false);
      } catch (CantReadFieldPropertyException rfle) {
        // will not be thrown if update only
      }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasTablePart() throws CantReadStatusError {
		return getEditorStatus(EDPEditorStatus.HASTABLE).equals("1");
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void insertRow(int rowNumber) throws CantInsertRowException {
      insertRow(Integer.toString(rowNumber));
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void insertRow(String rowSpec) throws CantInsertRowException {
	    try {
			processCommandChecked(getRequestBuilder().buildRIN(rowSpec));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantInsertRowException(nak, rowSpec);
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertRow(EDPRowAddress rowAddr) throws CantInsertRowException {
        insertRow(rowAddr.toString());
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteRow(int rowNumber) throws CantDeleteRowsException {
		deleteRows(Integer.toString(rowNumber));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteRows(String rowList) throws CantDeleteRowsException {
	    try {
			processCommandChecked(getRequestBuilder().buildRDL(rowList));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantDeleteRowsException(nak, rowList);
		}
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    public void deleteRows(EDPRowSet rowList) throws InvalidRowOperationException {
        deleteRows(rowList.toString());
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAllRows() throws CantDeleteRowsException {
		deleteRows("*");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void moveRow(int fromRow, int toRow) throws CantMoveRowsException {
		moveRows(Integer.toString(fromRow), Integer.toString(toRow));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void moveRows(String fromRows, String toRow)
			throws CantMoveRowsException {
	    try {
			processCommandChecked(getRequestBuilder().buildRMV(fromRows, toRow));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantMoveRowsException(nak, fromRows, toRow);
		}
	}

	   /**
     * {@inheritDoc}
     */
    @Override
    public void moveRows(EDPRowSet fromRows, EDPRowAddress toRow) throws InvalidRowOperationException {
        moveRows(fromRows.toString(), toRow.toString());
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isActive() {
		String tatype;
		try {
			// An editor whose status cannot be read counts as not active instead of failing.
			tatype = getEditorStatus(EDPEditorStatus.TATYPE);
		} catch (CantReadStatusError err) {
			return false;
		}

		// Only an EDIT transaction in state ACTIVE counts as active.
		if (tatype.equals("EDIT")) {
			return getEditorStatus(EDPEditorStatus.STATE).equals("ACTIVE");
		} else {
			return false;
		}
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.NUMROWS));
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public int getMaxOrigRow() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.MAXORIGROW));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxWildRow() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.MAXWILDROW));
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public int getCurrentRow() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.ROW));
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public int getCurrentOrigRow() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.ORIGROW));
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public String getCurrentFieldName() throws CantReadStatusError {
       return getEditorStatus(EDPEditorStatus.FIELD);
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public EDPFieldAddress getCurrentFieldAddress() throws CantReadStatusError {
       return new EDPFieldAddress(getCurrentRow(), getCurrentFieldName());
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public boolean isModified() throws CantReadStatusError {
        return getEditorStatus(EDPEditorStatus.MODIFIED).equals("1");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getEditRef() throws CantReadStatusError {
        return getEditorStatus(EDPEditorStatus.REF);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getEditID() throws CantReadStatusError {
        return getEditorStatus(EDPEditorStatus.NUM);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EDPEditAction getEditAction() throws CantReadStatusError {
        return InternalTools.string2enum(EDPEditAction.class, getEditorStatus(EDPEditorStatus.ACTION));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypedCmd() throws CantReadStatusError {
        return getEditorStatus(EDPEditorStatus.TYPEDCMD);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExclusive() throws CantReadStatusError {
        return InternalTools.token2Boolean(getEditorStatus(EDPEditorStatus.EXCLUSIVE));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getEditDatabaseNr() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.EDITDBNR));
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
    public int getEditGroupNr() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.EDITGRPNR));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public char getEditPrio() throws CantReadStatusError {
        // An empty PRIO status throws StringIndexOutOfBoundsException.
        return getEditorStatus(EDPEditorStatus.PRIO).charAt(0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getEditScreenNr() throws CantReadStatusError {
        return Integer.parseInt(getEditorStatus(EDPEditorStatus.SCRNR));
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public String getEditorStatus(String statusName) throws CantReadStatusError {
	    try {
	        return getTAStatusVal(statusName);
        } catch (CantReadStatusException crse) {
            throw new CantReadStatusError(crse);
        }
	}

    /**
     * <p>
     * Returns the status value for one of EDPEditor's standard status names,
     * which is the name strings EDPEditorStatus.ACTION, EDPEditorStatus.DBID etc.
     * 
     * @param status a status
     * @return the corresponding status value
     * @throws CantReadStatusError in case of an error
     */
    @Override
    public String getEditorStatus(EDPEditorStatus status) throws CantReadStatusError {
        return getEditorStatus(status.name());
    }
    
    @Override 
	public Map<EDPEditorStatus, String> getEditorStatus() throws CantReadStatusError {
	    try {
            EDPQueryResult result = processCommandChecked(getRequestBuilder().buildGTS(""));

            Map<EDPEditorStatus, String> status = new HashMap<EDPEditorStatus, String>();
            while (result.getNextRecord()) {
                try {
                    // Status names are upper-cased to match the enum constants. Names with no
                    // matching constant are skipped.
                    EDPEditorStatus s = EDPEditorStatus.valueOf(result.getField(1).toUpperCase());
                    status.put(s, result.getField(2));
                } catch (IllegalArgumentException e) {
                    // ignore unknown status in current edpapi version,
                    // maybe we can process it in future versions.
                }
            }
            return status;
        } catch (NegativeAcknowledgeException nak) {
            throw new CantReadStatusError(nak);
        }
	}
	

    /**
     * {@inheritDoc}
     */
   	@Override
    public String getEditorOption(EDPEditorOption option) throws CantReadSettingException {
        return getOptionValue(option.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public Map<EDPEditorOption, String> getEditorOptionMap(EDPEditorOption... options) 
	throws CantReadSettingException {
		return getOptionMap(EDPEditorOption.class, options);
	}
	
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditorOption(EDPEditorOption option, String optionVal) throws CantChangeSettingException {
        setEditorOption(option.toString(), optionVal);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditorOption(String optionName, String optionVal) throws CantChangeSettingException {
        setOption(optionName, optionVal);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUpdateMode() throws CantReadSettingException {
		return getEditorOption(EDPEditorOption.UPDATEMODE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setUpdateMode(String updateMode)
			throws CantChangeSettingException {
		setEditorOption(EDPEditorOption.UPDATEMODE, updateMode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public EDPStoreRowMode getStoreRowMode() throws CantReadSettingException {
		return EDPStoreRowMode.forModeStr(getEditorOption(EDPEditorOption.STOREROWMODE));
	}

    @Override	
	public void setStoreRowMode(EDPStoreRowMode mode)
			throws CantChangeSettingException {
		setEditorOption(EDPEditorOption.STOREROWMODE, mode.getModeStr());
	}

	
	@Override
	public boolean isTruncateTextValues() throws CantReadSettingException {
		return InternalTools.token2Boolean(getEditorOption(EDPEditorOption.TRUNCTEXT));
	}

	@Override
	public boolean isTrimValues() throws CantReadSettingException {
		return InternalTools.token2Boolean(getEditorOption(EDPEditorOption.TRIMVALUES));
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
	public void setTruncateTextValues(boolean truncate) throws CantChangeSettingException {
		setEditorOption(EDPEditorOption.TRUNCTEXT, InternalTools.boolean2Token(truncate));
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void setTrimValues(boolean trimValues) throws CantChangeSettingException {
		 setEditorOption(EDPEditorOption.TRIMVALUES, InternalTools.boolean2Token(trimValues));
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public boolean isAutoRound() throws CantReadSettingException {
		return InternalTools.token2Boolean(getEditorOption(EDPEditorOption.AUTOROUND));
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public void setAutoRound(boolean round) throws CantChangeSettingException {
		setEditorOption(EDPEditorOption.AUTOROUND, InternalTools.boolean2Token(round));
	}
    
    @Override
	public void setMessageContext(String context) throws CantChangeSettingException {
		// The local message context is set before the option is sent. It stays changed even if the
		// server rejects the option.
		getMsgListenerHolder().setMessageContext(context);
		setEditorOption(EDPEditorOption.CONTEXT, context);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVariableLanguage(EDPVariableLanguage lang) throws CantChangeSettingException {
        setEditorOption(EDPEditorOption.VARLANG, lang.getLangCode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EDPVariableLanguage getVariableLanguage() throws CantReadSettingException {
        return EDPVariableLanguage.forLangCode(getEditorOption(EDPEditorOption.VARLANG));
    }

    @Override
    public void setFTextBlockSize(int size) {
        // The value is not checked. It applies to free text readers and writers created afterwards
        // and to the copy buffer.
        ftBlockSize = size;
    }

    @Override
    public int getFTextBlockSize() {
        return ftBlockSize;
    }

    private void ioExceptionToCantReadFieldPropertyException(EDPFieldAddress field, IOException e)
            throws CantReadFieldPropertyException {

        // The original exception raised inside the reader or writer is passed on unchanged, so
        // callers see the same type and details as for a direct command.
        if (e.getCause() != null && e.getCause() instanceof CantReadFieldPropertyException) {
            throw (CantReadFieldPropertyException) e.getCause();
        }

        CantReadFieldPropertyException crfpe = new CantReadFieldPropertyException(e.getMessage(), field, "value", null);
        // The IOException's stack trace is kept so that the failure point inside the stream code
        // is visible.
        crfpe.setStackTrace(e.getStackTrace());

        throw crfpe;
    }

    private void ioExceptionToCantChangeFieldValException(EDPFieldAddress field, String fieldVal, IOException e)
    throws CantChangeFieldValException {
        // This unwraps a CantChangeFieldValException that FTextWriter.flush placed inside an
        // IOException.
        if (e.getCause() != null && e.getCause() instanceof CantChangeFieldValException) {
            throw (CantChangeFieldValException) e.getCause();
        }

        // Other IO failures are reported with message number 0, since no server message exists for
        // them.
        CantChangeFieldValException ccfve = new CantChangeFieldValException(e.getMessage(), 0, field, fieldVal, null);
        ccfve.setStackTrace(e.getStackTrace());

        throw ccfve;
    }

    private long copy(Reader input, Writer output) throws IOException {
        // The copy buffer matches the free text block size. For example, with the default 3900,
        // each read and write moves at most 3900 chars.
        char[] buffer = new char[ftBlockSize];
        long count = 0;
        int n = 0;

        // The copy runs until the reader signals end of stream with -1. For FTextReader that also
        // happens once maxReadLen chars have been delivered.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    private void closeFTextHandle() {
        // Nothing is open, so there is nothing to detach.
        if (ftextHandle == null) {
            return;
        }

        /* this will detach ftextHandle from this editor */
        ftextHandle.invalidate();

        return;
    }

    /**
     * This is the common handle for the one free text reader or writer that may be open per
     * editor. While set, it blocks all checked commands.
     */
    private interface FTextHandle {
        /**
         * Removes this FTextHandle from the associated {@linkplain EDPEditor}.
         * This method is called when the handle is closed and by
         * {@link EDPEditor#endEditCancel()}.
         */
        public void invalidate();
    }
    
    /**
     * Writer that writes directly to a (free text) field of the associated 
     * EDPEditor object.
     */
    private static class FTextWriter extends Writer implements FTextHandle {
        /**
         * This writer buffers chars and sends them to the field in blocks of bufsize through SFT
         * requests. At most one writer or reader is registered per editor.
         */
        private final EDPFieldAddress field;
        private final int bufsize;

        /** holds the not already flushed content */
        private char[] cbuffer;
        
        /** position in cbuffer */
        private int pos = 0;
        
        /** the associated EDPEditor, set to null if FTextWriter is closed */
        private EDPEditorImpl editor;

        /** dirty flag - set to true when content was written but not yet flushed */
        private boolean dirty = true;
        
        /** Holds the result set to use for all flush write calls. */
        private final EDPResultSet resultSet;
        
        /**
         * Creates a new EDPEditor.FTextWriter. This immediately registers this 
         * FTextWriter as the free text handle of the given editor.
         * 
         * @param field {@linkplain EDPFieldAddress} of the field to write to
         * @param editor the associated EDPEditor
         */
        private FTextWriter(EDPFieldAddress field, EDPEditorImpl editor, EDPResultSet result) {
            this.field = field;
            this.editor = editor;
            this.resultSet = result;
            // The block size is captured at construction. Calling setFTextBlockSize later does not
            // change an open writer.
            this.bufsize = editor.ftBlockSize;
            this.cbuffer = new char[bufsize];

            /* Only one free text handle may be active per editor. No other
             * editor operation is allowed while this writer is still active.
             */
            editor.ftextHandle = this;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void write(char[] cbuf, final int off, final int len) throws IOException {
            synchronized (lock) {
                ensureOpen();

                int written = 0;
                
                // Each chunk returns at least 1 while len is greater than written, because a full
                // buffer is flushed and pos reset before the next chunk. The loop therefore ends
                // once exactly len chars have been taken.
                while (written != len) {
                    written += writeChunk(cbuf, off + written, len - written);
                    
                    // This guards the rule that writeChunk never takes more than was asked for.
                    if (written > len)
                        throw new Error(written + ">" + len);
                }
            }
        }

        /**
         * Writes not more than bufsize - pos characters from cbuf to 
         * this.cbuffer[pos].
         * 
         * @param cbuf the source buffer (content to write)
         * @param off offset in cbuf
         * @param len number of characters to write
         * @return the number of characters actually written
         */
        private int writeChunk(char[] cbuf, int off, int len) throws IOException {
            dirty = true;

            // copy no more than the free space left in cbuffer
            int toCopy = Math.min(len, bufsize - pos);

            System.arraycopy(cbuf, off, cbuffer, pos, toCopy);

            pos += toCopy;
            
            // flush if cbuffer is full
            if (pos == bufsize)
                flush();

            // return number of chars written from cbuf to cbuffer
            return toCopy;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void flush() throws IOException {
            synchronized (lock) {

                ensureOpen();
                
                try {
                    InternalEDPRecord<EDPRequestCommand> cmd = editor.getRequestBuilder().buildSFT(
                            field, cbuffer, 0, pos);
                    // Flushing bypasses processCommandChecked for the same reason as the reader.
                    // The checked path would reject the command while this writer holds the
                    // editor's free text handle.
                    editor.commandExecutor.processCommand(resultSet, new InternalEDPRequest(cmd));
                    // Make next write to cbuffer start at 0.
                    pos = 0;
                } catch (NegativeAcknowledgeException e) {
                    CantChangeFieldValException ccfve = 
                        new CantChangeFieldValException(e, field, new String(cbuffer, 0, pos));
                    throw new IOException(ccfve.getMessage(), ccfve);
                } catch (Exception e) {
                    throw new IOException(e.getMessage(), e);
                } finally {
                    // dirty is cleared even when the flush failed. A close() after a failed flush
                    // therefore does not send the block again.
                    dirty = false;
                }
                
            }
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void close() throws IOException {
            synchronized (lock) {

                // may only be called once
                if (editor == null) {
                    return;
                }

                try {
                    if (dirty) {
                        // The last partial block is sent before detaching. The finally block
                        // detaches the writer from the editor even when that send fails.
                        flush();
                    }
                } finally {
                    // invalidate this EDPEditor.FTextWriter's editor, which
                    // marks the editor so that it accepts further commands
                    // again
                    invalidate();
                }
            }
        }

        private void ensureOpen() throws IOException {
            if (editor == null)
                throw new IOException("Stream closed");
        }

        @Override
        public void invalidate() {
            synchronized (lock) {
                if (editor != null) {
                    // Only the handle currently registered may clear the editor's field. A stale
                    // writer whose editor still points elsewhere throws instead of detaching the
                    // newer handle.
                    if (editor.ftextHandle != null) {
                        /* This is just for safety's sake. External code might
                         * not free the reference to FTextWriter and re-request
                         * a free text writer on the same editor. Then, multiple
                         * FTextWriter objects can exist for an EDPEditor,
                         * but only one can be the ftextHandle object of record. 
                         */
                        if (editor.ftextHandle != this)
                            throw new IllegalStateException();
                    
                        editor.ftextHandle = null;
                    }
                    
                    // Dropping the buffer and editor makes every later write or flush fail with
                    // "Stream closed".
                    cbuffer = null;
                    editor = null;
                }
            }
        }

    }

    /**
     * Reader that reads directly from a (free text) field of the associated 
     * EDPEditor object.
     */
    private static class FTextReader extends Reader implements FTextHandle {
        /**
         * This reader fetches the field's text from the server in blocks through GFT, optionally
         * stopping after maxReadLen chars.
         */
        private final EDPFieldAddress field;
        private final int maxReadLen;
        private EDPEditorImpl editor;

        /** amount of data already fetched from edpserver */
        private long alreadyRead;

        /** number of blocks fetched from edpserver */
        private int blockCount;
        
        /** contains the latest block read from edpserver */ 
        private char[] block;

        /** position in block */
        private int pos;

        /** number of unread characters left in block */
        private int remaining;

        /** Holds the result set to use for all NEXT get calls. */
        private final EDPResultSet resultSet;

        /**
         * Creates a new EDPEditor.FTextReader.
         * Doesn't communicate with editor - field will be read on first call to read().
         * 
         * @param field {@linkplain EDPFieldAddress} of field to read from
         * @param editor the associated EDPEditor
         * @param maxReadLen 
         * @param result 
         * @see #read()
         */
        private FTextReader(EDPFieldAddress field, EDPEditorImpl editor, int maxReadLen, EDPResultSet result) {
            
            this.field = field;
            this.editor = editor;
            this.maxReadLen = maxReadLen;
            this.resultSet = result;

            /* Only one free text handle may be active per editor. No other
             * editor operation is allowed while this reader is still active.
             */
            editor.ftextHandle = this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read(char[] cbuf, final int off, final int len) throws IOException {
            synchronized (lock) {
                try {
                    ensureOpen();
                    
                    // The first read sends the START request. The constructor itself never talks
                    // to the server.
                    if (block == null) {
                        if (!nextBlock()) {
                            return -1;
                        }
                    }
                    
                    int copied = 0;
                    
                    // The loop stops when the caller's buffer is full, when the current block is
                    // used up and no further block came back, or when maxReadLen is reached.
                    // maxReadLen 0 means there is no limit.
                    while (remaining > 0 && copied < len && (maxReadLen == 0 || alreadyRead < maxReadLen)) {
                        int toCopy = Math.min(len - copied, remaining);
                        
                        // This caps the last copy at the read limit. For example, with maxReadLen
                        // 5000, alreadyRead 4000 and 2000 chars available, only 1000 are copied.
                        if (maxReadLen != 0 && alreadyRead + toCopy > maxReadLen) {
                            toCopy = (int) (maxReadLen - alreadyRead);
                        }
                        
                        System.arraycopy(block, pos, cbuf, off + copied, toCopy);
                        pos += toCopy;
                        copied += toCopy;
                        alreadyRead += toCopy;
                        remaining -= toCopy;
                        
                        if (remaining < 0) {
                            throw new Error("remaining < 0");
                        }
                        
                        // Once a block is used up, the next block is fetched right away. An empty
                        // block ends the loop, because nextBlock returns false and remaining stays
                        // 0.
                        if (remaining == 0) {
                            if (!nextBlock())
                                remaining = 0;
                        }
                    }
                    
                    // The reader reports -1 whenever nothing was copied. This includes a call with
                    // len 0 and a read after the limit was reached, not only the true end of the
                    // text.
                    return (copied == 0)? -1 : copied;
                } catch (CantReadFieldPropertyException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void close() throws IOException {
            synchronized (lock) {
                // may only be called once
                if (editor == null) {
                    // close() may be called repeatedly. A reader has nothing buffered to send, so
                    // closing only detaches it.
                    return;
                }
                invalidate();
            }
        }

        @Override
        public void invalidate() {
            synchronized (lock) {
                if (editor != null) {
                    // This applies the same ownership rule as the writer. Only the registered
                    // handle may clear ftextHandle.
                    if (editor.ftextHandle != null) {
                        /* This is just for safety's sake. External code might
                         * not free the reference to FTextReader and re-request
                         * a free text reader on the same editor. Then, multiple
                         * FTextReader objects can exist for an EDPEditor,
                         * but only one can be the ftextHandle object of record. 
                         */
                        if (editor.ftextHandle != this)
                            throw new IllegalStateException();
                    
                        editor.ftextHandle = null;
                    }
                    
                    block = null;
                    editor = null;
                }
            }
        }

        private void ensureOpen() throws IOException {
            if (editor == null) {
                throw new IOException("Stream closed");
            }
        }

        private boolean nextBlock() throws CantReadFieldPropertyException {
            // The block size is read from the editor on each fetch, so a later setFTextBlockSize
            // affects the next request of an open reader.
            int blockSize = editor.ftBlockSize;

            // This shrinks the request so that no more than maxReadLen chars are ever asked for.
            // For example, with block size 3900 and maxReadLen 5000, the first request asks for
            // 3900 and the second for 1100.
            if (maxReadLen != 0) {
                // Once the limit is reached, no further request is sent and the reader signals
                // that no block follows.
                if (alreadyRead >= maxReadLen) {
                    return false;
                }

                if (alreadyRead + blockSize > maxReadLen) {
                    blockSize = (int) (maxReadLen - alreadyRead);
                }
            }

            try {
                // This goes through commandExecutor directly instead of processCommandChecked. The
                // checked path would refuse the command because this reader is the registered free
                // text handle.
                EDPQueryResult result = editor.commandExecutor.processCommand(resultSet, new InternalEDPRequest(
                    editor.getRequestBuilder().buildGFT(field, blockCount == 0 ? "START" : "NEXT", 0,
                        blockSize)));
                if (result.getNextRecord()) {
                    block = result.getField(1).toCharArray();
                    remaining = block.length;
                    // blockCount only marks whether START has already been sent.
                    blockCount++;
                    pos = 0;
                    
                    // A block of zero length marks the end of the free text.
                    return remaining > 0;
                } else {
                    // A reply with no record at all is treated as an error, not as the end of the
                    // text.
                    throw new CantReadFieldPropertyException("moveNext: No Data", field, "<ftext.get(" + blockSize
                        + ")>", editor.getMsgListenerHolder().getMessageContext());
                }
            } catch (NegativeAcknowledgeException nak) {
                throw new CantReadFieldPropertyException(nak, field, "<ftext.get(" + blockSize + ")>");
            }
        }

    }    

	/**
     * {@inheritDoc}
     */
    @Override
    public void setEditorObservation(EditorObservation observation) throws CantSetEditorObservationException {
		try {
			// Header and table field lists are sent as given. A null observation fails before any
			// request is sent.
			processCommandChecked(getRequestBuilder().buildSEO(
					observation.getChangeType(),
					observation.getHeaderFields(),
					observation.getTableFields()));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantSetEditorObservationException(nak);
		}
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
    public void getEditorChanges(ChangeType changeType) throws CantReadEditorChangesException {
		getEditorChanges(changeType, null);
	}

	/**
     * {@inheritDoc}
     */
	@Override
    public void getEditorChanges(ChangeType changeType, EDPRowSet rows)
    		throws CantReadEditorChangesException
    {
		try {
			processCommandChecked(getRequestBuilder().buildGEC(changeType, rows));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantReadEditorChangesException(nak);
		}
	}

	@Override
	public void setDialogAnswer(DialogAnswer answer) throws CantSetDialogAnswerException {
		try {
			processCommandChecked(getRequestBuilder().buildSDA(answer.getDialogID(), answer.getAnswerText()));
		} catch (NegativeAcknowledgeException nak) {
			throw new CantSetDialogAnswerException(nak);
		}
	}

    @Override
    public EDPEditorAsync getAsyncAPI() {
        return new EDPEditorAsyncImpl(this);
    }

}
