/*
 * Runs read-only requests against the EDP server: each request method builds one query object,
 * fills in this instance's settings, hands it to the query executor and stores the returned result
 * in queryResult. Every later cursor and field accessor reads from that single stored result, so
 * each new request replaces the rows of the previous one, including the internal requests made by
 * helpers such as getMessageText, getRefInfo and the testFieldValue methods. The settings read
 * while a query is built are datasetSize, timeout and requestMetaData, so changing them affects
 * only queries built afterwards. Before any request has run, most accessors return 0, null or
 * false instead of failing.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.CantReadFieldPropertyException;
import de.dalrivex.ceks.jedp.EDPBoundEditField;
import de.dalrivex.ceks.jedp.EDPConstants;
import de.dalrivex.ceks.jedp.EDPEKSArtInfo;
import de.dalrivex.ceks.jedp.EDPMessage;
import de.dalrivex.ceks.jedp.EDPMessageCollector;
import de.dalrivex.ceks.jedp.EDPQuery;
import de.dalrivex.ceks.jedp.EDPQueryMetaData;
import de.dalrivex.ceks.jedp.EDPSelection;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.EDPTools;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.StandardEDPSelection;
import de.dalrivex.ceks.jedp.StandardEDPSelectionCriteria;
import de.dalrivex.ceks.jedp.internal.EDPMessageListenerHolder;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.InternalConstants;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.editor.EDPEditorImpl;
import de.dalrivex.ceks.jedp.internal.editor.EditFieldRelationImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.query.DataQuery;
import de.dalrivex.ceks.jedp.query.DatabaseQuery;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.query.EDPQueryResultFieldSet;
import de.dalrivex.ceks.jedp.query.EnumerationItemQuery;
import de.dalrivex.ceks.jedp.query.EnumerationQuery;
import de.dalrivex.ceks.jedp.query.FieldQuery;
import de.dalrivex.ceks.jedp.query.GroupQuery;
import de.dalrivex.ceks.jedp.query.InfosystemQuery;
import de.dalrivex.ceks.jedp.query.KeyQuery;
import de.dalrivex.ceks.jedp.query.MessageQuery;
import de.dalrivex.ceks.jedp.query.ReadRecordQuery;
import de.dalrivex.ceks.jedp.query.ReferenceInfoQuery;
import de.dalrivex.ceks.jedp.query.TableQuery;
import de.dalrivex.ceks.jedp.query.TestFieldValueQuery;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EDPQueryImpl extends EDPServerActionImpl implements EDPQuery {

	/**
	 * Rows fetched per data set. Every write goes through setDataSetSize, including the
	 * constructor's, so the value is never below 1.
	 */
	private int datasetSize = InternalConstants.defaultDataSetSize;
	private int maxResultSetSize;
	/**
	 * Read only by doStartQueryExecution, so it applies to the DataQuery built by startQuery,
	 * startFieldQuery and getRecordByRef, and not to catalogue, message or record-read queries.
	 */
	private int timeout = 0;
	/**
	 * Copied into each query when it is built. Turning it on after a request does not add metadata
	 * to the result that is already stored.
	 */
	private boolean requestMetaData = false;

	/**
	 * Created once in the constructor and shared by every request. readFText does not use it and
	 * goes through commandExecutor instead.
	 */
	private final EDPQueryExecutorImpl queryExecutor;

	/**
	 * Null until the first request completes. A request whose execute call throws leaves the
	 * previous result in place.
	 */
	private EDPQueryResult queryResult;

	/**
	 * Alive flag for searching all records.
	 */
	private static final int ALIVEFLAG_ALL = EDPConstants.ALIVEFLAG_ALL;

	/**
	 * Instantiates a new edp query impl.
	 *
	 * @param session
	 *            the session
	 * @param initialDatasetSize
	 *            the initial datasetSize
	 * @param extendendLifeCycle
	 *            the extended life cycle
	 * @param tag
	 *            the tag
	 * @param msgListenerHolder
	 *            the message listener holder
	 */
	public EDPQueryImpl(EDPSessionImpl session, int initialDatasetSize,
			boolean extendendLifeCycle, CharSequence tag,
			EDPMessageListenerHolder msgListenerHolder) {
		// Draws a new Tid from the session's Tid manager, so every query built through this
		// constructor has its own transaction id.
		this(session, session.getTidManager().getTid(), initialDatasetSize,
				extendendLifeCycle, tag, msgListenerHolder);
	}

	/**
	 * Instantiates a new EDP query implementation.
	 *
	 * @param session
	 *            the session
	 * @param tid
	 *            the tid
	 * @param initialDatasetSize
	 *            the initial datasetSize
	 * @param extendendLifeCycle
	 *            the extended life cycle
	 * @param tag
	 *            the tag
	 * @param msgListenerHolder
	 *            the message listener holder
	 */
	public EDPQueryImpl(EDPSessionImpl session, Tid tid, int initialDatasetSize,
			boolean extendendLifeCycle, CharSequence tag,
			EDPMessageListenerHolder msgListenerHolder) {
		// Registers this action as READ with the superclass, together with the caller's life-cycle
		// flag and tag.
		super(session, tid, EDPServerAction.ActionType.READ,
				extendendLifeCycle, tag);
		// A null holder is replaced by an empty EDPMessageListenerHolder, so the query always has
		// a holder to push error listeners onto.
		setMsgListenerHolder(msgListenerHolder == null ? new EDPMessageListenerHolder()
		: msgListenerHolder);
		this.queryExecutor = createQueryExecutor(true);
		// Goes through the clamping setter, so an initial size of 0 or -5 is stored as 1.
		setDataSetSize(initialDatasetSize);
	}

	@Override
	public void getDatabaseNames() throws InvalidQueryException {
		getDatabaseNames(null);
	}

	@Override
	public void getDatabaseNames(String searchDatabaseName)
			throws InvalidQueryException {
		DatabaseQuery dbQuery = new DatabaseQuery();
		// A null search name is passed to setDatabase unchanged. No dataset size is set on this
		// query.
		dbQuery.setDatabase(searchDatabaseName).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(dbQuery);
	}

	@Override
	public void getGroupNames() throws InvalidQueryException {
		// Uses the interface constant GROUP_SELECTION as the selection and an empty start string.
		getGroupNames(GROUP_SELECTION, "");
	}

	@Override
	public void getGroupNames(String startString) throws InvalidQueryException {
		getGroupNames(GROUP_SELECTION, startString);
	}

	@Override
	public void getGroupNames(int selection, String startString)
			throws InvalidQueryException {
		// The integer selection is mapped to a GroupQueryType by forInteger before the query is
		// built.
		GroupQuery.GroupQueryType groupQueryType = GroupQuery.GroupQueryType.forInteger(selection);
		GroupQuery groupQuery = new GroupQuery();
		// The start string is handed to setDatabaseName of the group query.
		groupQuery.setDatabaseName(startString).setGroupQueryType(groupQueryType).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(groupQuery);
	}

	@Override
	public void getEnumerations() throws InvalidQueryException {
		getEnumerations("");
	}

	@Override
	public void getEnumerations(String startString) throws InvalidQueryException {
		EnumerationQuery enumQuery = new EnumerationQuery();
		enumQuery.setName(startString).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(enumQuery);
	}

	@Override
	public void getEnumPos(String enumName) throws InvalidQueryException {
		this.getEnumPos(enumName, false);
	}

	@Override
	public void getEnumPos(String enumName, boolean emptyPos) throws InvalidQueryException {
		// An empty name is rejected before any request is sent. A null name fails here with a
		// NullPointerException from equals.
		if (enumName.equals("")) {
			throw new InvalidQueryException("Enumeration name missing");
		}
		EnumerationItemQuery enumItemQuery = new EnumerationItemQuery();
		enumItemQuery.setEnumerationName(enumName).setWithEmptyItem(emptyPos).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(enumItemQuery);
	}

	@Override
	public void getEnumPosFor(EDPBoundEditField field, boolean emptyPos) throws InvalidQueryException {
		EnumerationItemQuery enumItemQuery = new EnumerationItemQuery();
		enumItemQuery.setWithEmptyItem(emptyPos).setWithMetaData(requestMetaData);
		// No enumeration name is set. The executor receives the bound field's relation along with
		// the query.
		queryResult = queryExecutor.execute(enumItemQuery, field.getFieldRelation());
	}

	@Override
	public String getMessageText(String dictionary, int messageNumber,
			String languageCode) throws InvalidQueryException {
		// Runs the range query with equal start and end numbers, so at most one message is
		// selected. It then moves to the first row and returns its MSG_TEXT, or null if no row
		// came back, leaving the cursor on that row.
		this.getMessageText(dictionary, messageNumber, messageNumber,
				languageCode);
		if (this.queryResult.getNextRecord()) {
			return this.queryResult.getField(EDPConstants.MSG_TEXT);
		}
		return null;
	}

	@Override
	public void getMessageText(final String dictionary,
			final int startingMessageNumber, final int endingMessageNumber,
			final String languageCode) throws InvalidQueryException {
		MessageQuery msgQuery = new MessageQuery();
		// The number range and language are added to the single dictionary, and the current
		// dataset size and metadata flag are copied in.
		msgQuery.addDictionary(dictionary)
		.addMessageNumberRange(startingMessageNumber, endingMessageNumber)
		.addLanguage(languageCode).setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(msgQuery);

	}

	@Override
	public void getMessageText(final String dictionary, final int[] msgNumbers, final String language) throws InvalidQueryException {
		// Wraps the single language in a one-element array and delegates to the array overload.
		getMessageText(dictionary, msgNumbers, new String[] { language });
	}

	@Override
	public void getMessageText(final String dictionary, final int[] msgNumbers, final String[] languages) throws InvalidQueryException {
		MessageQuery msgQuery = new MessageQuery();
		// Message numbers are sent as decimal strings, so {5, 12} becomes ["5", "12"]. A null
		// number array fails in the loop with a NullPointerException.
		ArrayList<String> msgNumberList = new ArrayList<String>();
		for (final int msgNumber : msgNumbers) {
			msgNumberList.add(String.valueOf(msgNumber));
		}
		// A null language array stays a null list rather than becoming an empty list.
		final List<String> languageList = languages == null ? null : Arrays.asList(languages);
		msgQuery.addDictionary(dictionary).setMessageNumbers(msgNumberList).setLanguages(languageList).setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(msgQuery);
	}

	@Override
	public int getMessageNumber(final String dictionary, String messageCodeString, boolean ignoreCase) throws InvalidQueryException {
		// Searches one dictionary by code string with an empty, non-null language array. The
		// MSG_NUMBER of the first row is parsed as an int, and 0 is returned when nothing matches.
		// A non-numeric field would raise NumberFormatException.
		this.getMessageText(new String[] { dictionary }, messageCodeString, new String[0], ignoreCase);
		if (this.queryResult.getNextRecord()) {
			return Integer.parseInt(this.queryResult.getField(EDPConstants.MSG_NUMBER));
		}
		return 0;
	}

	@Override
	public void getMessageText(String[] dictionaryList,
			String messageCodeString, String[] languageCodes)
	throws InvalidQueryException {
		// Delegates with ignoreCase false, so this overload matches case-sensitively.
		this.getMessageText(dictionaryList, messageCodeString, languageCodes,
				false);

	}

	@Override
	public void getMessageText(final String[] dictionaries, final String messageCodeString, final String[] languages, boolean ignoreCase) throws InvalidQueryException {
		final MessageQuery msgQuery = new MessageQuery();
		// Null arrays become null lists. Non-null arrays are wrapped with Arrays.asList rather
		// than copied.
		final List<String> dictionaryList = dictionaries == null ? null : Arrays.asList(dictionaries);
		final List<String> languageList = languages == null ? null : Arrays.asList(languages);
		msgQuery.setDictionaries(dictionaryList).setMessageText(messageCodeString).setLanguages(languageList).setIgnoreCase(ignoreCase);
		msgQuery.setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(msgQuery);
	}

	@Override
	public void getTableNames(String startString) throws InvalidQueryException {
		TableQuery tableQuery = new TableQuery();
		tableQuery.setTableName(startString).setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(tableQuery);
	}

	@Override
	public void getTableNames() throws InvalidQueryException {
		// Delegates with a null start string.
		this.getTableNames(null);
	}

	@Override
	public void getFieldNames(String tableName, String fieldList,
			boolean strong) throws InvalidQueryException {
		// The comma-separated field list string is parsed into a FieldList. No list type is
		// passed, and strong checking follows the caller's flag.
		doGetFieldNames(tableName, new FieldList(fieldList), null, strong);
	}

	@Override
	public void getFieldNames(String tableName, String fieldList)
	throws InvalidQueryException {
		this.doGetFieldNames(tableName, new FieldList(fieldList), null, false);
	}

	@Override
	public void getFieldNames(String tableName, String fieldList, String listType)
	throws InvalidQueryException {
		this.doGetFieldNames(tableName, new FieldList(fieldList), listType, false);
	}

	@Override
	public void getFieldNames(String tableName) throws InvalidQueryException {
		// Requests the table's fields with an empty field list and no list type.
		this.getFieldNames(tableName, "", null);
	}

	/**
	 * In strong mode, error messages raised while the query runs are gathered instead of going to
	 * the normal listener. Any gathered message turns into an InvalidQueryException that carries
	 * them. In lenient mode, errors take the normal listener path and the call returns normally.
	 */
	private void doGetFieldNames(String tableName, FieldList fieldList, String listType, boolean strong)
	throws InvalidQueryException {

		// The collector is created on every call, but it is pushed as the error listener only in
		// strong mode.
		EDPMessageCollector errMsgCollector = new EDPMessageCollector();

		if (strong) {
			pushErrorMessageListener(errMsgCollector);
		}

		FieldQuery fieldQuery = new FieldQuery();
		fieldQuery.setTableName(tableName).setFieldList(fieldList)
				.setFieldListType(FieldQuery.FieldListType.forEDPString(listType));
		fieldQuery.setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		try {
			this.queryResult = queryExecutor.execute(fieldQuery);
		} finally {
			// The collector is popped on every path, also when execute throws.
			if (strong) {
				popErrorMessageListener();
			}
		}

		// The check runs after the pop, so the listener stack is already restored when the
		// exception is thrown. If execute itself threw, that exception propagates and any gathered
		// messages are dropped.
		if (strong) {
			List<EDPMessage> messages = errMsgCollector.getMessageList();

			if (messages.size() > 0) {
				throw new InvalidQueryException("Incorrect field list",
						messages);
			}
		}
	}

	@Override
	public void getKeyNames(String tableName, String keyName)
	throws InvalidQueryException {
		KeyQuery keyQuery = new KeyQuery();
		keyQuery.setTableName(tableName).setKeyName(keyName).setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(keyQuery);
	}

	@Override
	public void getKeyNames(String tableName) throws InvalidQueryException {
		// Delegates with a null key name.
		this.getKeyNames(tableName, null);
	}

	@Override
	public EDPEKSArtInfo getRefInfo(String refString)
	throws InvalidQueryException {
		// Picks the fields to read by server version: servers reporting below 3.01 are read
		// through one field, and newer ones through four. Both reads use German variable names. If
		// a read finds no record, or the server rejects it, control falls through to the final
		// exception.
		if (getSession().getEDPServerVersion() < 3.01) {
			if(doReadRecord(refString, new FieldList("grust"), EDPVariableLanguage.GERMAN)) {
				// Keeps the low five bits of the field, so a value of 37 gives 37 & 31 = 5.
				// Surrounding blanks are trimmed first, because parseInt rejects them.
				int grust = Integer.parseInt(this.getField(1).trim()) & 31;
				int afterFirstKomma = refString.indexOf(',') + 1;
				// Takes the text between the first and second comma of the reference, so "x,12,y"
				// yields "12". A reference with fewer than two commas makes substring throw.
				String db = refString.substring(afterFirstKomma, refString.indexOf(',',afterFirstKomma));				
				// Continuing the example, database 12 and the value 5 produce the info string
				// "P12:5".
				return new EDPEKSArtInfo("P"+Integer.parseInt(db.trim())+":"+grust);
			} 
		} else if (doReadRecord(refString, new FieldList("dnr", "gruppe", "dbez", "grbez"), EDPVariableLanguage.GERMAN)) {
            // The first field has its parentheses stripped before parsing, so "(12)" becomes 12.
            // The constructor takes the fields in the order 1, 3, 2, 4.
            return new EDPEKSArtInfo(Integer.parseInt(getField(1).trim().replace("(", "").replace(")", "")), getField(3),
                    Integer.parseInt(getField(2)), getField(4));
		}
		// Reached when either branch finds no record, since doReadRecord reports a server
		// rejection as false rather than throwing.
		throw new InvalidQueryException("record not found");
	}

	@Override
	public void getRefTypeInfo(String eksArt) throws InvalidQueryException {
		ReferenceInfoQuery refInfoQuery = new ReferenceInfoQuery();
		// Unlike getRefInfo, this leaves every matching row in queryResult for the caller to
		// iterate.
		refInfoQuery.setReferenceType(eksArt).setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(refInfoQuery);
	}

	@Override
	public EDPEKSArtInfo[] getRefTypeInfoArray(String eksArt) throws InvalidQueryException {
		List<EDPEKSArtInfo> artInfo = getRefTypeInfoList(eksArt);
		// An empty result yields an empty array, not null.
		return artInfo.toArray(new EDPEKSArtInfo[artInfo.size()]);
	}

	/**
	 * Runs getRefTypeInfo and walks every row from the current position. Each row becomes one
	 * EDPEKSArtInfo from six fields, three of them parsed with Integer.parseInt, so a non-numeric
	 * value aborts the loop with NumberFormatException.
	 */
	private List<EDPEKSArtInfo> getRefTypeInfoList(String eksArt) throws InvalidQueryException {
		this.getRefTypeInfo(eksArt);
		List<EDPEKSArtInfo> artInfo = new ArrayList<EDPEKSArtInfo>();
		while (queryResult.getNextRecord()) {
			artInfo.add(new EDPEKSArtInfo(Integer.parseInt(getField(EDPConstants.REFINFO_DBNR)), getField(EDPConstants.REFINFO_DBNAME), Integer.parseInt(getField(EDPConstants.REFINFO_GRPNR)), getField(EDPConstants.REFINFO_GRPNAME), getField(EDPConstants.REFINFO_ECHOTYPE), Integer.parseInt(getField(EDPConstants.REFINFO_ECHOLEN))));
		}
		return artInfo;
	}

	@Override
	public String testFieldValue(String abasArt, String fieldValue)
	throws InvalidQueryException {
		// Returns null only when a first row exists and its return-code token reads as true. In
		// every other case the error-message field of the current result is returned.
		if (testOneFieldValue(abasArt, fieldValue)) {
			if (InternalTools.token2Boolean(getField(EDPConstants.FLDTEST_RC))) {
				return null;
			}
		}
		return getField(EDPConstants.FLDTEST_ERRMSG);
	}

	@Override
	public EDPMessage testFieldValue2(String abasArt, String fieldValue)
	throws InvalidQueryException {
		if (testOneFieldValue(abasArt, fieldValue)) {
			if (InternalTools.token2Boolean(getField(EDPConstants.FLDTEST_RC))) {
				return null;
			}
		}
		// Failure is reported as an ERROR_MESSAGE carrying the server's text, its error number
		// converted by string2Int, and this action's message context.
		return new EDPMessage(EDPMessage.ERROR_MESSAGE, getField(EDPConstants.FLDTEST_ERRMSG), InternalTools.string2Int(getField(EDPConstants.FLDTEST_ERRNR)), getMessageContext());
	}

	@Override
	public String testGetFieldValue(String abasArt, String fieldValue)
	throws InvalidQueryException {
		// On success the value returned by the test is handed back. On failure the error is sent
		// to the error listener, if one is registered, and null is returned without any exception.
		if (testOneFieldValue(abasArt, fieldValue)) {
			if (InternalTools.token2Boolean(getField(EDPConstants.FLDTEST_RC))) {
				return getField(EDPConstants.FLDTEST_VALUE);
			}
		}
		if (getErrorMessageListener() != null) {
			EDPMessage testFieldValueError = new EDPMessage(EDPMessage.ERROR_MESSAGE, getField(EDPConstants.FLDTEST_ERRMSG), InternalTools.string2Int(getField(EDPConstants.FLDTEST_ERRNR)), getMessageContext());
			getErrorMessageListener().receivedMessage(testFieldValueError);
		}
		return null;
	}

	/**
	 * Tests if the field value is valid for the field {@code abasArt} and fills the queryResult.
	 *
	 * @param abasArt
	 *            is the abasart.
	 * @param fieldValue
	 *            is the value of the field.
	 */
	private boolean testOneFieldValue(String abasArt, String fieldValue)
			throws InvalidQueryException {
		// Tests a single pair. A true return leaves the cursor on that pair's row, which the
		// callers then read.
		TestFieldValueQuery testFieldValueQuery = new TestFieldValueQuery();
		testFieldValueQuery.addValue(abasArt, fieldValue);
		this.queryResult = queryExecutor.execute(testFieldValueQuery);
		return queryResult.getNextRecord();
	}

	@Override
	public void testFieldValues(String[] abasArten, String[] fieldValues)
			throws InvalidQueryException {
		TestFieldValueQuery testFieldValueQuery = new TestFieldValueQuery();
		// The two arrays are parallel by index. A shorter fieldValues array throws
		// ArrayIndexOutOfBoundsException, and extra values beyond abasArten's length are ignored.
		for (int idx = 0; idx < abasArten.length; idx++) {
			testFieldValueQuery.addValue(abasArten[idx], fieldValues[idx]);
		}
		// The result is not advanced, so the caller steps through one row per tested pair.
		this.queryResult = queryExecutor.execute(testFieldValueQuery);
	}

	@Override
	public void getInfosystemNames(InfosystemType sysType)
	throws InvalidQueryException {
		// No name filter or working directory is sent, only the type.
		doGetInfosystemNames(null, null, sysType);
	}

	@Override
	public void getInfosystemNames(String searchWord,
			String workingDirectory) throws InvalidQueryException {
		// Searches every infosystem type.
		doGetInfosystemNames(searchWord, workingDirectory, InfosystemType.ALL);
	}

	@Override
	public void getInfosystemNames(String searchWord,
			String workingDirectory, InfosystemType sysType)
					throws InvalidQueryException {
		doGetInfosystemNames(searchWord, workingDirectory, sysType);
	}

	@Override
	public void getInfosystemNames(String name, InfosystemType sysType)
	throws InvalidQueryException {
		doGetInfosystemNames(name, null, sysType);
	}

	/**
	 * Package-private entry point shared by all the public overloads. Null name or directory
	 * values are passed to the query unchanged.
	 */
	void doGetInfosystemNames(String name, String workingDirectory,
			InfosystemType sysType) throws InvalidQueryException {

		InfosystemQuery infosystemQuery = new InfosystemQuery();
		infosystemQuery.setInfosysName(name).setWorkingDir(workingDirectory).setInfosysType(sysType).setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(infosystemQuery);

	}

	/**
	 * Starts a query.
	 *
	 * @param selection
	 *            the criteria selection
	 * @param fieldList
	 *            list of requested fields
	 * @param offset
	 *            offset for the data set.
	 * @param datasetSize
	 *            maximum number of rows in the data set.
	 *
	 */
	private void doStartQuery(EDPSelection selection, FieldList fieldList, int offset, int datasetSize) throws InvalidQueryException {
		// Delegates with a null reference field, which selects the plain execute path.
		doStartQueryExecution(selection, fieldList, offset, datasetSize, null);
	}

	/**
	 * Starts a query with containing a field reference as start record.
	 *
	 * @param selection
	 *            the criteria selection
	 * @param fieldList
	 *            list of requested fields
	 * @param offset
	 *            offset for the data set.
	 * @param datasetSize
	 *            maximum number of rows in the data set.
	 * @param refField
	 *            field containing the reference of the start record. May not be
	 *            null!
	 *
	 */
	private void doStartFieldQuery(EDPSelection selection, FieldList fieldList, int offset, int datasetSize, EDPBoundEditField refField)
	throws InvalidQueryException {
		// Guarded explicitly, because a null here would otherwise silently select the plain query
		// path in doStartQueryExecution.
		if (refField == null) {
			throw new NullPointerException("refField is null");
		}
		doStartQueryExecution(selection, fieldList, offset, datasetSize, refField);
	}

	private void doStartQueryExecution(EDPSelection selection, FieldList fieldList, int offset, int datasetSize, EDPBoundEditField refField)
	throws InvalidQueryException {

		// The only query type in this class that receives the timeout. The datasetSize parameter
		// shadows the field, so per-call sizes override the stored one.
		DataQuery dataQuery = new DataQuery();
		dataQuery.setSelection(selection).setFieldList(fieldList)
				.setOffset(offset).setTimeout(timeout)
				.setDatasetSize(datasetSize).setWithMetaData(requestMetaData);

		if (refField == null) {
			queryResult = queryExecutor.execute(dataQuery);
		} else {
			// The cast requires refField's editor to be an EDPEditorImpl; any other editor type
			// fails with ClassCastException. The field's address ties the query to that editor
			// field.
			EditFieldRelationImpl fieldRelation = new EditFieldRelationImpl(
					(EDPEditorImpl) refField.getEditor(), refField.getAddress());
			queryResult = queryExecutor.execute(dataQuery, fieldRelation);
		}
	}

	@Override
	public void startQuery(EDPSelection criteria, String fieldList) throws InvalidQueryException {
		// The page size is read at call time, and the offset starts at the first row.
		doStartQuery(criteria, new FieldList(fieldList), 0, this.getDataSetSize());
	}

	@Override
	public void startQuery(EDPSelection criteria, String[] fieldList) throws InvalidQueryException {
		doStartQuery(criteria, new FieldList(fieldList), 0, this.getDataSetSize());
	}

	@Override
	public void startQuery(EDPSelection criteria, String[] fieldList, int offset, int datasetSize) throws InvalidQueryException {
		doStartQuery(criteria, new FieldList(fieldList), offset, datasetSize);
	}

	@Override
	public void startQuery(String tableName, String key, String fieldList)
			throws InvalidQueryException {
		// Only the key is set, so every other criteria option keeps its default.
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria().setKey(key)),
				new FieldList(fieldList), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, boolean byRows,
			String fieldList) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria().setKey(key).setByRows(byRows)),
				new FieldList(fieldList), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			String fieldList) throws InvalidQueryException {
		// The filter is appended after the key is set.
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria().setKey(key).append(filter)),
				new FieldList(fieldList), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, int aliveFlag, String fieldList)
					throws InvalidQueryException {
		// Only this overload and its variants that take an aliveFlag override the criteria's
		// default alive flag.
		doStartQuery(
				new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria()
				.setKey(key).setByRows(byRows).setAliveFlag(aliveFlag).append(filter)),
				new FieldList(fieldList), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, String fieldList) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria().setKey(key).setByRows(byRows)
				.append(filter)), new FieldList(fieldList), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean searchForward, boolean useAnd, String fieldList)
					throws InvalidQueryException {
		// Sets direction and junction but no alive flag, so the criteria default applies.
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria()
				.setKey(key).setForward(searchForward).setAndJunction(useAnd)
				.append(filter)), new FieldList(fieldList), 0, getDataSetSize());
	}

	public void startQuery(String tableName, String key, String filter,
			boolean byRows, boolean searchForward, boolean useAnd, String fieldList)
					throws InvalidQueryException {
		// Uses the full criteria constructor with ALIVEFLAG_ALL, so records are searched
		// regardless of alive state.
		StandardEDPSelection selection = new StandardEDPSelection(tableName, 
				new StandardEDPSelectionCriteria(key, byRows, ALIVEFLAG_ALL, searchForward, useAnd).append(filter));
		doStartQuery(selection, new FieldList(fieldList), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, boolean searchForward, boolean useAnd, String fieldList,
			int offset, int datasetSize) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, ALIVEFLAG_ALL, searchForward, useAnd)
		.append(filter)), new FieldList(fieldList), offset, datasetSize);
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, int aliveFlag, boolean searchForward, boolean useAnd,
			String fieldList) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, aliveFlag, searchForward, useAnd)
		.append(filter)), new FieldList(fieldList), 0, this.getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, int aliveFlag, boolean searchForward, boolean useAnd,
			String fieldList, int offset, int datasetSize)
					throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, aliveFlag, searchForward, useAnd)
		.append(filter)), new FieldList(fieldList), offset, datasetSize);
	}

	@Override
	public void startQuery(String tableName, String key, String[] fieldNames)
	throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName,
				new StandardEDPSelectionCriteria().setKey(key)), new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, boolean byRows,
			String[] fieldNames) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName,
				new StandardEDPSelectionCriteria().setKey(key).setByRows(byRows)), 
				new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			String[] fieldNames) throws InvalidQueryException {
		// Unlike the String field-list overload, the filter goes into the criteria constructor and
		// the key is set afterwards.
		doStartQuery(new StandardEDPSelection(tableName,
				new StandardEDPSelectionCriteria(filter).setKey(key)), 
				new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, String[] fieldNames) throws InvalidQueryException {
		doStartQuery(
				new StandardEDPSelection(tableName,
						new StandardEDPSelectionCriteria(filter).setKey(key).setByRows(byRows)),
						new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, int aliveFlag, String[] fieldNames)
					throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName,
				new StandardEDPSelectionCriteria(filter).setKey(key).setByRows(byRows).setAliveFlag(aliveFlag)), 
				new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean searchForward, boolean useAnd, String[] fieldNames)
					throws InvalidQueryException {
		// Same criteria as the matching String field-list overload, but the fields come from an
		// array of names.
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria().setKey(key)
				.setForward(searchForward).setAndJunction(useAnd).append(filter)),
				new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, boolean searchForward, boolean useAnd, String[] fieldNames)
					throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, ALIVEFLAG_ALL, searchForward, useAnd)
		.append(filter)), new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, boolean searchForward, boolean useAnd, String[] fieldNames,
			int offset, int datasetSize) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, ALIVEFLAG_ALL, searchForward, useAnd).append(filter)),
				new FieldList(fieldNames), offset, datasetSize);
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, int aliveFlag, boolean searchForward, boolean useAnd,
			String[] fieldNames) throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, aliveFlag, searchForward, useAnd)
		.append(filter)), new FieldList(fieldNames), 0, getDataSetSize());
	}

	@Override
	public void startQuery(String tableName, String key, String filter,
			boolean byRows, int aliveFlag, boolean searchForward, boolean useAnd,
			String[] fieldNames, int offset, int datasetSize)
					throws InvalidQueryException {
		doStartQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria(key, byRows, aliveFlag, searchForward, useAnd)
		.append(filter)), new FieldList(fieldNames), offset, datasetSize);
	}

	@Override
	public void startFieldQuery(String tableName, String key, String filter,
			String listName, EDPBoundEditField refField)
					throws InvalidQueryException {
		// Uses the stored datasetSize field directly and a zero offset. A null refField raises
		// NullPointerException in doStartFieldQuery.
		doStartFieldQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria().setKey(key).append(filter)),
				new FieldList(listName), 0, datasetSize, refField);
	}

	@Override
	public void startFieldQuery(String tableName, String key, String filter,
			String[] fieldNames, EDPBoundEditField refField)
					throws InvalidQueryException {
		doStartFieldQuery(new StandardEDPSelection(tableName, new StandardEDPSelectionCriteria()
				.setKey(key).append(filter)), new FieldList(fieldNames), 0, datasetSize, refField);
	}

	@Override
	public void breakQuery() {
		// Delegates to the inherited breakOperation.
		this.breakOperation();
	}

	private void doReadRecords(FieldList fieldList, boolean byRows, 
			CharSequence... refs) throws InvalidQueryException {
		// All references go into one request, and the stored dataset size limits each page.
		ReadRecordQuery recordQuery = new ReadRecordQuery();
		recordQuery.setIds(refs);
		recordQuery.setFieldList(fieldList);
		recordQuery.setByRows(byRows);
		recordQuery.setDatasetSize(datasetSize).setWithMetaData(requestMetaData);
		queryResult = queryExecutor.execute(recordQuery);
	}

	@Override
	public void readRecords(String refList, String fieldList, boolean byRows) 
	throws InvalidQueryException {
		// The whole reference list string is sent as a single id.
		doReadRecords(new FieldList(fieldList), byRows, refList);
	}

	@Override
	public void readRecords(String refList, String[] fieldList, boolean byRows) 
	throws InvalidQueryException {
		doReadRecords(new FieldList(fieldList), byRows, refList);
	}

	@Override
	public void readRecords(String[] refList, String[] fieldList, boolean byRows) 
	throws InvalidQueryException {
		// Only the array itself and its first element are checked for null. Later null elements
		// are passed through.
		if (refList == null || refList.length==0 || refList[0] == null) {
			throw new InvalidQueryException("reference list must not be empty");
		}

		doReadRecords(new FieldList(fieldList), byRows, refList);
	}

	private boolean doGetRecordByRef(String tableName, String refString,
			boolean byRows, FieldList fieldList)
					throws InvalidQueryException {
		// A null or null-valued reference throws even though the callers return boolean. Only
		// failures of the query itself become false.
		if (refString == null || EDPTools.isNullRef(refString)) {
			throw new InvalidQueryException("reference must not be empty");
		}

		try {
			// The criteria text is "id=" plus the reference plus ";@englvar=(Yes)". byRows is
			// applied on top of it.
			doStartQuery(new StandardEDPSelection(tableName,
					new StandardEDPSelectionCriteria("id=" + refString + ";@englvar=(Yes)").setByRows(byRows)), 
					fieldList, 0, getDataSetSize());
		} catch (InvalidQueryException iqe) {
			// A rejected query is reported as false, and queryResult keeps whatever it held
			// before.
			return false;
		}

		return true;
	}


	@Override
	public boolean getRecordByRef(String tableName, String refString, String fieldList)
	throws InvalidQueryException {
		// The overloads without byRows also move to the first row and report whether one exists.
		// The byRows overloads below only start the query, so their callers must call
		// getNextRecord themselves.
		return doGetRecordByRef(tableName, refString, false, 
				new FieldList(fieldList)) && queryResult.getNextRecord() ;
	}

	@Override
	public boolean getRecordByRef(String tableName, String refString,
			String[] fieldList) throws InvalidQueryException {
		return doGetRecordByRef(tableName, refString, false, 
				new FieldList(fieldList)) && queryResult.getNextRecord();
	}

	@Override
	public boolean getRecordByRef(String tableName, String refString,
			String fieldList, boolean byRows) throws InvalidQueryException {
		return doGetRecordByRef(tableName, refString, byRows, 
				new FieldList(fieldList));
	}

	@Override
	public boolean getRecordByRef(String tableName, String refString,
			String[] fieldList, boolean byRows) throws InvalidQueryException {
		return doGetRecordByRef(tableName, refString, byRows, 
				new FieldList(fieldList));
	}

	/**
	 * Reads one record by reference with a page size of 1 and byRows off. On true, the cursor is
	 * already on that record.
	 */
	private boolean doReadRecord(String recordRef, FieldList fieldList, EDPVariableLanguage varLang)
	throws InvalidQueryException {
		if (recordRef == null || EDPTools.isNullRef(recordRef)) {
			throw new InvalidQueryException("reference must not be empty");
		}
		ReadRecordQuery readRecQuery = new ReadRecordQuery();
		readRecQuery.setIds(recordRef);
		readRecQuery.setFieldList(fieldList);
		readRecQuery.setByRows(false);
		// A null language is passed through as well, which is what the two-argument overload does.
		readRecQuery.setVariableLanguage(varLang);
		readRecQuery.setDatasetSize(1).setWithMetaData(requestMetaData);
		try {
			queryResult = queryExecutor.execute(readRecQuery);
		} catch (InvalidQueryException iqe) {
			return false;
		}
		return queryResult.getNextRecord();
	}

	private boolean doReadRecord(String recordRef, FieldList fieldList) 
	throws InvalidQueryException {
		return doReadRecord(recordRef, fieldList, null);
	}

	@Override
	public boolean readRecord(String refString, String fieldList)
	throws InvalidQueryException {
		return this.doReadRecord(refString, new FieldList(fieldList));
	}

	@Override
	public boolean readRecord(String refString, String[] fieldList)
	throws InvalidQueryException {
		return this.doReadRecord(refString, new FieldList(fieldList));
	}

	@Override
	@Deprecated
	public void readFText(String refString, String rowSpec, String fieldName,
			Writer writer) throws CantReadFieldPropertyException, IOException {
		// The row specification is ignored and the call is forwarded to the three-argument
		// overload.
		this.readFText(refString, fieldName, writer);
	}	

	@Override
	public void readFText(String refString, String fieldName,
			Writer writer) throws CantReadFieldPropertyException, IOException {
		// Non-buffered writers are wrapped. The wrapper is never closed, so the caller's writer
		// stays open.
		if (!(writer instanceof BufferedWriter)) {
			writer = new BufferedWriter(writer);
		}
		try {
			ReadRecordQuery readRecQuery = new ReadRecordQuery();
			readRecQuery.setIds(refString);
			// The field name gets the suffix "(TEXT:0)", so "abc" is requested as "abc(TEXT:0)".
			// No dataset size or metadata flag is set on this query.
			readRecQuery.setFieldList(new FieldList(fieldName+"(TEXT:0)"));
			InternalEDPRecord<EDPRequestCommand> outCmd = getRequestBuilder().buildRequest(readRecQuery);
			// Skips queryExecutor and runs the built request through commandExecutor with the
			// writer, so the text is streamed to the writer rather than held only in the result.
			queryResult = commandExecutor.processCommand(newResultSet(), new InternalEDPRequest(outCmd), writer);
			// Flushing is needed because a wrapping BufferedWriter may still hold data that would
			// otherwise never reach the caller's writer.
			writer.flush();
		} catch (NegativeAcknowledgeException nak) {
			Throwable cause = nak.getCause();
			// An I/O failure wrapped in the negative acknowledge is rethrown as the original
			// IOException. Any other rejection becomes CantReadFieldPropertyException.
			if (cause != null && cause instanceof IOException) {
				throw (IOException) cause;
			}
			throw new CantReadFieldPropertyException(nak, null, "value");
		}
	}

	@Override
	public int getFieldCount() {
		// This and the following accessors read the current row of the last result. They fall back
		// to 0 or null while no query has run.
		return queryResult == null ? 0 : queryResult.getFieldCount();
	}

	@Override
	public String[] getFields() {
		return queryResult == null ? null : queryResult.getFields();
	}

	@Override
	public String getField(int index) {
		return queryResult == null ? null : queryResult.getField(index);
	}

	@Override
	public String getField(String name) {
		return queryResult == null ? null : queryResult.getField(name);
	}

	@Override
	public void enableQueryMetaData(boolean enable) {
		// Takes effect for queries built after this call.
		this.requestMetaData = enable;
	}

	@Override
	public boolean isQueryMetaDataEnabled() {
		return this.requestMetaData;
	}

	@Override
	public EDPQueryMetaData getMetaData() {
		return queryResult == null ? null : queryResult.getMetaData();
	}

	@Override
	public int getMaxQueryFields() {
		return InternalConstants.maxQueryFields;
	}

	@Override
	public void setDataSetSize(int datasetSize) {
		// Values below 1 are raised to 1, so 0 and -3 both store 1.
		if (datasetSize < 1) {
			datasetSize = 1;
		}
		this.datasetSize = datasetSize;
	}

	@Override
	public int getDataSetSize() {
		return datasetSize;
	}

	@Override
	public void setMaxResultsetSize(int size) {
		this.maxResultSetSize = size;
	}

	@Override
	public int getMaxResultsetSize() {
		return this.maxResultSetSize;
	}


	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public boolean getNextRecord() {
		// The cursor methods return false, and the count methods 0, while no query has run.
		// Otherwise they move within the stored result.
		return queryResult == null ? false : queryResult.getNextRecord();
	}

	@Override
	public boolean getPrevRecord() {
		return queryResult == null ? false : queryResult.getPrevRecord();
	}

	@Override
	public boolean getFirstRecord() {
		return queryResult == null ? false : queryResult.getFirstRecord();
	}

	@Override
	public boolean getLastRecord() {
		return queryResult == null ? false : queryResult.getLastRecord();
	}

	@Override
	public boolean getRecordRelative(int offset) {
		return queryResult == null ? false : queryResult.getRecordRelative(offset);
	}

	@Override
	public boolean getRecordAbsolute(int pos) {
		return queryResult == null ? false : queryResult.getRecordAbsolute(pos);
	}

	@Override
	public int getRecordCount() {
		return queryResult == null ? 0 : queryResult.getRecordCount();
	}

	@Override
	public int getRecordTotal() {
		return queryResult == null ? 0 : queryResult.getRecordTotal();
	}

	@Override
	public int getRecordNumber() {
		return queryResult == null ? 0 : queryResult.getRecordNumber();
	}

	@Override
	public List<EDPQueryResultFieldSet> getResultTable() {
		// Requires a query to have run. Unlike the cursor methods, there is no null fallback here.
		return queryResult.getResultTable();
	}

	@Override
	public List<String> getFieldsAsList() {
		// Like getResultTable, this reads queryResult without a null fallback.
		return queryResult.getFieldsAsList();
	}

	@Override
	public Map<String, String> getOptionMap(String ... options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOption(String option, String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getOptionValue(String option) {
		throw new UnsupportedOperationException();
	}

}
