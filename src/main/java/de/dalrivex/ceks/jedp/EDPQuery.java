package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.query.GroupQuery;

import java.io.IOException;
import java.io.Writer;

/**
 * Interface for querying data from EKS or reading records.
 */
@Deprecated
public interface EDPQuery extends EDPServerAction, EDPQueryResult {

    /**
     * The group type codes come from GroupQuery.GroupQueryType, so these constants follow that
     * enum if its codes change.
     */
    int GROUP_SELECTION = GroupQuery.GroupQueryType.SEL.getGroupType();

    int GROUP_NEW = GroupQuery.GroupQueryType.NEW.getGroupType();

    int GROUP_ALL = GroupQuery.GroupQueryType.ALL.getGroupType();

    /**
     * The FIELDLIST_ strings are plain field list names passed to the server as given, not
     * resolved on the client side.
     */
    String FIELDLIST_QUERY = "QUERY";

    String FIELDLIST_EDIT = "EDIT";

    String FIELDLIST_DBALL = "DBALL";

    String FIELDLIST_INFOSYS = "INFOSYS";

    String FIELDLIST_REF = "REF";

    String FIELDLIST_PROCEDURE = "PROCEDURE";

    /**
     * The get...Names and get...Info methods with no return value only start a query; their rows
     * are read afterwards through the EDPQueryResult methods this interface inherits.
     */
    void getDatabaseNames() throws InvalidQueryException;

    void getDatabaseNames(String searchDatabaseName) throws InvalidQueryException;

    void getGroupNames() throws InvalidQueryException;

    void getGroupNames(String database) throws InvalidQueryException;

    /**
     * The type parameter is meant to take one of the GROUP_SELECTION, GROUP_NEW or GROUP_ALL
     * codes.
     */
    void getGroupNames(int type, String database) throws InvalidQueryException;

    void getEnumerations() throws InvalidQueryException;

    void getEnumerations(String startString) throws InvalidQueryException;

    /**
     * Retrieves all the possible string values for a given enum field in the result set of this EDPTable object.
     *
     * @param enumName
     *        the name of the enum field for which the possible string values are requested,
     *        with the restriction that it must be of type {@code TYPE_ENUM} or {@code TYPE_PSEUDOENUM}.
     * @exception InvalidQueryException
     *            if {@code enumName} is not of type {@code TYPE_ENUM} or {@code TYPE_PSEUDOENUM}
     * @exception EDPException
     *            if an error occurred during the database operation
     */
    void getEnumPos(String enumName) throws InvalidQueryException;

    /**
     * Retrieves all the possible string value lines for a given enum field in the result set of this
     * EDPTable object.
     *
     * @param enumName
     *        the name of the enum field for which the possible string value lines are requested,
     *        with the restriction that it must be of type {@code TYPE_ENUM} or {@code TYPE_PSEUDOENUM}.
     * @param emptyPos
     *        String if {@code true}, all possible enum position values for the given enum field will also be retrieved,
     *        or just the enum text if {@code false}
     * @exception InvalidQueryException
     *            if {@code enumName} was not of the type {@code TYPE_ENUM} or {@code TYPE_PSEUDOENUM}
     * @exception EDPException
     *            if an error occurred during the database operation
     */
    void getEnumPos(String enumName, boolean emptyPos) throws InvalidQueryException;

    /**
     * Retrieves all the possible string value lines for some given enum field
     * in the result set of this EDPTable object.
     *
     * @param enumField
     *        the field for which the possible string value lines are requested,
     *        with the restriction that it must be of type {@code TYPE_ENUM} or {@code TYPE_PSEUDOENUM}.
     * @param emptyPos
     *        String if {@code true}, all possible enum position values for the given enum field will also be retrieved,
     *        or just the enum text line if {@code false}
     * @throws InvalidQueryException
     *         if {@code enumField} was not of the type {@code TYPE_ENUM} or {@code TYPE_PSEUDOENUM}
     * @throws EDPException
     *         if an error occurred during the database operation
     */
    void getEnumPosFor(EDPBoundEditField enumField, boolean emptyPos) throws InvalidQueryException;

    /**
     *
     * @return the information for the record
     */
    EDPEKSArtInfo getRefInfo(String refName) throws InvalidQueryException;

    /**
     * Like getRefInfo, but it returns nothing; the result is read through the inherited result
     * methods.
     */
    void getRefTypeInfo(String refType) throws InvalidQueryException;

    /**
     *
     * @return infos of types
     */
    EDPEKSArtInfo[] getRefTypeInfoArray(String refType) throws InvalidQueryException;

    /**
     *
     * @return converted value of field
     */
    String testFieldValue(String eksArt, String fieldValue) throws InvalidQueryException;

    /**
     *
     * @return message containing the information about field test
     */
    EDPMessage testFieldValue2(String eksArt, String fieldValue) throws InvalidQueryException;

    /**
     *
     * @return queried value of a field
     */
    String testGetFieldValue(String eksArt, String fieldValue) throws InvalidQueryException;

    /**
     * Both arrays are passed side by side, so eksArten and fieldValues are expected to have the
     * same length.
     */
    void testFieldValues(String[] eksArten, String[] fieldValues) throws InvalidQueryException;

    /**
     *
     * @return part of a message
     */
    String getMessageText(String dictionary, int messageNumber, String languageCode) throws InvalidQueryException;

    void getMessageText(String dictionary, int startingMessageNumber, int endingMessageNumber, String languageCode) throws InvalidQueryException;

    void getMessageText(String dictionary, int[] msgNumbers, String language) throws InvalidQueryException;

    void getMessageText(String dictionary, int[] msgNumbers, String[] languages) throws InvalidQueryException;

    /**
     *
     * @return corresponding number
     */
    int getMessageNumber(String dictionary, String messageCodeString, boolean ignoreCase) throws InvalidQueryException;

    void getMessageText(String[] dictionaries, String messageCodeString, String[] languages) throws InvalidQueryException;

    void getMessageText(String[] dictionaries, String messageCodeString, String[] languages, boolean isIgnoreCase) throws InvalidQueryException;

    /**
     * InfosystemType narrows the listed infosystems to standard or custom ones, or lists all of
     * them.
     */
    void getInfosystemNames(InfosystemType sysType) throws InvalidQueryException;

    void getInfosystemNames(String searchWord, String workingDirectory) throws InvalidQueryException;

    void getInfosystemNames(String searchWord, String workingDirectory, InfosystemType sysType) throws InvalidQueryException;

    void getInfosystemNames(String name, InfosystemType sysType) throws InvalidQueryException;

    void getTableNames() throws InvalidQueryException;

    void getTableNames(String startString) throws InvalidQueryException;

    void getFieldNames(String tableName, String fieldList, boolean strong) throws InvalidQueryException;

    void getFieldNames(String tableName, String fieldList, String listType) throws InvalidQueryException;

    void getFieldNames(String tableName, String fieldList) throws InvalidQueryException;

    void getFieldNames(String tableName) throws InvalidQueryException;

    void getKeyNames(String tableName, String keyName) throws InvalidQueryException;

    void getKeyNames(String tableName) throws InvalidQueryException;

    /**
     * All startQuery overloads take a selection and the fields to fetch, given either as one
     * string or as an array of field names.
     */
    void startQuery(EDPSelection criteria, String fieldList) throws InvalidQueryException;

    void startQuery(EDPSelection criteria, String[] fieldList) throws InvalidQueryException;

    void startQuery(EDPSelection criteria, String[] fieldList, int offset, int datasetSize) throws InvalidQueryException;

    void startQuery(String tableName, String key, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, boolean byRows, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, int aliveFlag, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean searchForward, boolean useAnd, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, boolean searchForward,
                    boolean useAnd, String fieldList, int offset, int datasetSize) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, int aliveFlag,
                    boolean searchForward, boolean useAnd, String fieldList) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, int aliveFlag,
                    boolean searchForward, boolean useAnd, String fieldList, int offset, int datasetSize) throws InvalidQueryException;

    void startQuery(String tableName, String key, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, boolean byRows, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, int aliveFlag, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean searchForward, boolean useAnd, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, boolean searchForward, boolean useAnd, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, boolean searchForward,
                    boolean useAnd, String[] fieldNames, int offset, int datasetSize) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, int aliveFlag,
                    boolean searchForward, boolean useAnd, String[] fieldNames) throws InvalidQueryException;

    void startQuery(String tableName, String key, String filter, boolean byRows, int aliveFlag,
                    boolean searchForward, boolean useAnd, String[] fieldNames, int offset, int datasetSize) throws InvalidQueryException;

    void startFieldQuery(String tableName, String key, String filter, String listName, EDPBoundEditField refField) throws InvalidQueryException;

    void startFieldQuery(String tableName, String key, String filter, String[] fieldNames, EDPBoundEditField refField) throws InvalidQueryException;

    /**
     * Returns whether a record was found; a miss gives false and not an exception.
     */
    boolean getRecordByRef(String tableName, String refString, String fieldList) throws InvalidQueryException;

    boolean getRecordByRef(String tableName, String refString, String[] fieldList) throws InvalidQueryException;

    boolean getRecordByRef(String tableName, String refString, String fieldList, boolean byRows) throws InvalidQueryException;

    boolean getRecordByRef(String tableName, String refString, String[] fieldList, boolean byRows) throws InvalidQueryException;

    /**
     * Returns whether the record was found, like getRecordByRef.
     */
    boolean readRecord(String refString, String fieldList) throws InvalidQueryException;

    boolean readRecord(String refString, String[] fieldList) throws InvalidQueryException;

    void readRecords(String refList, String fieldList, boolean byRows) throws InvalidQueryException;

    void readRecords(String refList, String[] fieldList, boolean byRows) throws InvalidQueryException;

    void readRecords(String[] refList, String[] fieldList, boolean byRows) throws InvalidQueryException;

    /**
     *
     * @throws CantReadFieldPropertyException if field property couldn't be read
     * @throws IOException in case of write error
     */
    @Deprecated
    void readFText(String refString, String rowSpec, String fieldName, Writer out) throws CantReadFieldPropertyException,
        IOException;

    /**
     * Reads the FTEXT property of a record identified by the server language or the database server tag.
     * The text field will be written into the Writer argument.
     *
     * @throws CantReadFieldPropertyException if field property couldn't be read
     * @throws IOException in case of write error
     */
    void readFText(String refString, String fieldName, Writer out) throws CantReadFieldPropertyException, IOException;

    /**
     * Turns on the collection of query meta data; isQueryMetaDataEnabled reports the current
     * setting.
     */
    void enableQueryMetaData(boolean flag);

    /**
     *
     * @return true, if the meta data entries are enabled
     */
    boolean isQueryMetaDataEnabled();

    /**
     *
     * @return maximum number of queried fields
     */
    int getMaxQueryFields();

    /**
     *
     * @return session associated with this query
     */
    EDPSession getSession();

    /**
     * The dataset size and the maximum result set size are separate limits, each with its own
     * getter.
     */
    void setDataSetSize(int datasetSize);

    /**
     *
     * @return current dataset size
     */
    int getDataSetSize();

    void setMaxResultsetSize(int size);

    /**
     *
     * @return current maximum resultset size
     */
    int getMaxResultsetSize();

    /**
     * Timeout as an int; the unit is set by the implementation.
     */
    void setTimeout(int timeout);

    /**
     *
     * @return current timeout
     */
    int getTimeout();

    /**
     * there are three types of infosystems ALL, STANDARD and CUSTOM
     */
    public static enum InfosystemType {
        ALL,
        STANDARD,
        CUSTOM;
    }
}
