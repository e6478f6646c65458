package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.log.EDPLogger;
import de.dalrivex.ceks.jedp.progress.EDPProgressMode;
import de.dalrivex.ceks.jedp.protocol.EDPQueryAsync;
import de.dalrivex.ceks.jedp.protocol.EDPSessionAsync;
import de.dalrivex.ceks.jedp.query.EDPQueryExecutor;
import de.dalrivex.ceks.jedp.session.EDPConnectionStateListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.TimeZone;

/**
 * Contract of one client session with an EDP server: connection setup, login, transactions, locks,
 * session settings, logging and listeners. The numeric and string constants below are the values
 * the setters accept and the getters return.
 */
public interface EDPSession extends EDPServerAction {

    /**
     * Application lock names; the strings are passed on to the server as given.
     */
    String APPLOCK_SINGLEUSER = "SINGLEUSER";

    String APPLOCK_INTERRUPT = "INTERRUPT";

    String APPLOCK_BACKUP = "BACKUP";

    String APPLOCK_READONLY = "READONLY";

    /**
     * Lock mode words used as the leading token of the string passed to setStringLock and
     * releaseStringLock, e.g. "MODIFY lock-record".
     */
    String LOCKMODE_READONLY = "READONLY";

    String LOCKMODE_MODIFY = "MODIFY";

    String LOCKMODE_EXCLUSIVE = "EXCLUSIVE";

    /**
     * Reference interpretation modes for setVerwMode. VERWMODE_IDENTIFIER (5) is listed as
     * equivalent to VERWMODE_NUM but is a separate value, so code comparing modes must treat both.
     */
    int VERWMODE_EXT = 0;

    int VERWMODE_REF = 1;

    int VERWMODE_NUM = 2;

    int VERWMODE_SW = 3;

    int VERWMODE_TEXT = 4;

    int VERWMODE_IDENTIFIER = 5;

    /**
     * Decimal point codes for setDecimalPoint; EDPSessionOptions only lets this change in
     * DISPLAYMODE_OPERATING with NUMMODE_EKS.
     */
    int DECPOINT_PERIOD = 0;

    int DECPOINT_COMMA = 1;

    /**
     * Date input formats: EKS "mm/dd/yy", EKS4 "mm/dd/yyyy", SORT "yyyymmdd", ISO "yyyy-mm-dd".
     */
    int DATEMODE_EKS = 0;

    int DATEMODE_EKS4 = 1;

    int DATEMODE_SORT = 2;

    int DATEMODE_ISO = 3;

    int LINEBREAK_LF = 0;

    int LINEBREAK_CRLF = 1;

    /**
     * Number output modes; EDPSessionOptions rejects NUMMODE_EKS outside DISPLAYMODE_OPERATING.
     */
    int NUMMODE_EKS = 0;

    int NUMMODE_RAW = 1;

    int NUMMODE_EXT = 2;

    int BOOLMODE_EKS = 0;

    int BOOLMODE_NUM = 1;

    int BOOLMODE_IDENTIFIER = 2;

    /**
     * ENUMMODE_NUM (4) is returned by getEnumMode but is not listed as an accepted value for
     * setEnumMode.
     */
    int ENUMMODE_TEXT = 0;

    int ENUMMODE_CODE = 1;

    int ENUMMODE_BRIEFDESC = 2;

    int ENUMMODE_IDENTIFIER = 3;

    int ENUMMODE_NUM = 4;

    /**
     * Display modes; in EDPSessionOptions each one fixes a preset of bool, reference, date, enum,
     * number and decimal point modes.
     */
    int DISPLAYMODE_OPERATING = 0;

    int DISPLAYMODE_OUTPUT = 1;

    int DISPLAYMODE_UNIVERSAL = 2;

    int DISPLAYMODE_LANGINDEP = 3;

    /**
     * CHARSET_ISO8859 and CHARSET_ISO_8859_1 share the value 1, so the two names cannot be told
     * apart once stored. The charset codes are not consecutive: 1, 2, 5, 8, 9.
     */
    @Deprecated
    int CHARSET_EKS = 0;

    int CHARSET_ISO8859 = 1;

    int CHARSET_ISO_8859_1 = 1;

    int CHARSET_ISO_8859_5 = 5;

    int CHARSET_ISO_8859_9 = 9;

    int CHARSET_UTF_8 = 8;

    int CHARSET_ANSI = 2;

    /**
     * Update mode strings for setUpdateMode.
     */
    String UPDATE_MODE_STANDARD = "STANDARD";

    String UPDATE_MODE_BATCH = "BATCH";

    String UPDATE_MODE_STRICT = "STRICT";

    String UPDATE_MODE_ERRABORT = "ERRABORT";

    /***********************************************************************************************************
     * SESSION
     **********************************************************************************************************/

    Object clone() throws CloneNotSupportedException;

    /**
     * @see #login
     */
    public enum SessionMode {
        /**
         * USER opens an ERP user session, SCHEMADB allows database access and SCHEMANODB allows
         * none.
         */
        USER, SCHEMADB, SCHEMANODB
    }

    /**
     * @see #setDialogMode
     */
    public enum DialogMode {
        /**
         * Each dialog mode carries the single-character string the server uses for it.
         */
        OFF("0"), PRESET_ANSWERS("1"), WAIT_FOR_ANSWERS("2");

        private final String serverString;

        private DialogMode(String serverString) {
            this.serverString = serverString;
        }

        public String getServerString() {
            return serverString;
        }
        
        /**
         * Reverse lookup by exact string match. An unknown string, including an empty one, raises
         * IllegalArgumentException. A null argument falls through the loop without a match and
         * raises the same exception, because equals(null) is false.
         */
        public static DialogMode forServerString(String serverString) {
            for (DialogMode dm : DialogMode.values()) {
                if (dm.serverString.equals(serverString)) {
                    return dm;
                }
            }
            throw new IllegalArgumentException(serverString + ": invalid dialog mode server string");
        }
    }

    /**
     * Clone this session to a new one running as another user.
     * 
     * @param username
     *            the name of the abas ERP user the clone should run as.
     * @param pwd
     *            that user's password.
     * @return a new EDPSession object configured to run as the desired erp user.
     * @throws CloneNotSupportedException
     *             if this session is a local or web user session which cannot be cloned.
     */
    public EDPSession cloneWebUser(String username, String pwd) throws CloneNotSupportedException;

    /**
     * Connects over TCP/IP to an EDPServer.
     * 
     * @param prop
     *            the connection properties to use for connecting to the server.
     * @throws CantBeginSessionException
     *             if the connection cannot be opened successfully.
     */
    public void connect(EDPConnectionProperties prop) throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a session.
     * 
     * @param prop
     *            the connection properties to use for connecting to the server.
     * @param mode
     *            the session mode to use for opening the session (USER mode = ERP session, SCHEMADB = database access allowed, SCHEMANODB = no database access).
     * 
     * @param credentialsProvider
     *            returns an {@link EDPCredentials} object containing username and password. Has nothing to do with the server connection credentials in
     *            {@link EDPConnectionProperties}, which are needed by the server to accept and authenticate the connection request.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSession(EDPConnectionProperties prop, EDPSession.SessionMode mode, EDPCredentialsProvider credentialsProvider)
            throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a USER mode session.
     * 
     * @param prop
     *            the connection properties to use for connecting to the server.
     * @param credentialsProvider
     *            returns an {@link EDPCredentials} object containing username and password. Has nothing to do with the server connection credentials in
     *            {@link EDPConnectionProperties}, which are needed by the server to accept and authenticate the connection request.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSession(EDPConnectionProperties prop, EDPCredentialsProvider credentialsProvider) throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a session. Uses plaintext credentials. Convenience method - for better security and for technical reasons you
     * should use the method {@link #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)} or one of the other methods which use a
     * {@link EDPCredentialsProvider}.
     * 
     * @see #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)
     * @see EDPCredentialsProvider
     * @see EDPCredentialsPlaintext
     * @param host
     *            the abas EDPServer host.
     * @param portnumber
     *            the port the EDPServer is listening at.
     * @param mandant
     *            the mandant to use
     * @param pwdref
     *            the schema database access alias, typically a three letter code. Gives access to a database schema that contains information about the mandant.
     * @param password
     *            the password for the schema database access alias pwdref.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSession(String host, int portnumber, String mandant, String pwdref, String password) throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a SCHEMADB session. Uses plaintext credentials. Convenience method - for better security and for technical
     * reasons you should use the method {@link #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)} or one of the other methods
     * which use a {@link EDPCredentialsProvider}.
     * 
     * @see #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)
     * @see EDPCredentialsProvider
     * @see EDPCredentialsPlaintext
     * @param host
     *            the abas EDPServer host.
     * @param portnumber
     *            the port the EDPServer is listening at.
     * @param mandant
     *            the mandant to use
     * @param pwdref
     *            the schema database access alias, typically a three letter code. Gives access to a database schema that contains information about the mandant.
     * @param password
     *            the password for the schema database access alias pwdref.
     * @param secure
     *            indicates if encryption should be used for transmission.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    @Deprecated
    public void beginSession(String host, int portnumber, String mandant, String pwdref, String password, boolean secure) throws CantBeginSessionException;

    /**
     * Connects over streams to an EDPServer and opens a SCHEMADB session. Uses plaintext credentials. Convenience method - for better security and for technical
     * reasons you should use the method {@link #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)} or one of the other methods
     * which use a {@link EDPCredentialsProvider}.
     * 
     * @see #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)
     * @see EDPCredentialsProvider
     * @see EDPCredentialsPlaintext
     * @param streamToServer
     *            the output stream leading to the abas EDPServer.
     * @param dataFromServer
     *            the input stream coming from the abas EDPServer.
     * @param mandant
     *            the mandant to use.
     * @param pwdref
     *            the schema database access alias, typically a three letter code. Gives access to a database schema that contains information about the mandant.
     * @param password
     *            the password for the schema database access alias pwdref.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSession(OutputStream streamToServer, InputStream dataFromServer, String mandant, String pwdref, String password)
            throws CantBeginSessionException;

    /**
     * Connects over streams to an EDPServer and opens a SCHEMADB session. Uses plaintext credentials. Convenience method - for better security and for technical
     * reasons you should use the method {@link #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)} or one of the other methods
     * which use a {@link EDPCredentialsProvider}.
     * 
     * @see #beginSession(EDPConnectionProperties, EDPSession.SessionMode, EDPCredentialsProvider)
     * @see EDPCredentialsProvider
     * @see EDPCredentialsPlaintext
     * @param streamToServer
     *            the output stream leading to the abas EDPServer.
     * @param dataFromServer
     *            the input stream coming from the abas EDPServer.
     * @param mandant
     *            the mandant to use.
     * @param pwdref
     *            the schema database access alias, typically a three letter code. Gives access to a database schema that contains information about the mandant.
     * @param password
     *            the password for the schema database access alias pwdref.
     * @param secure
     *            indicates if encryption should be used for transmission.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    @Deprecated
    public void beginSession(OutputStream streamToServer, InputStream dataFromServer, String mandant, String pwdref, String password, boolean secure)
            throws CantBeginSessionException;

    /**
     * Starts an EDPServer locally and opens a SCHEMADB session.
     * 
     * @param edpbatchPath
     *            the path to the edpbatch file (in ../abas/eks/bin/win32).
     * @param mandant
     *            the mandant to use.
     * @param pwdref
     *            the schema database access alias, typically a three letter code. Gives access to a database schema that contains information about the mandant.
     * @return the locally started server process
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public Process beginSessionLocal(String edpbatchPath, String mandant, String pwdref) throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a USER mode session with the given username and password as given, e.g. without the "ref" postfix procedure.
     * 
     * @param host
     *            the abas EDPServer host.
     * @param portnumber
     *            the port the EDPServer is listening at.
     * @param mandant
     *            the mandant to use.
     * @param user
     *            the username of the ERP user to open the session with.
     * @param password
     *            the password for the user.
     * @param language
     *            the ERP session language.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSessionUser(String host, int portnumber, String mandant, String user, String password, String language) throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a USER mode session as a web user with the given username and password and "ref" postfix procedure.
     * 
     * @param host
     *            the abas EDPServer host.
     * @param portnumber
     *            the port the EDPServer is listening at.
     * @param mandant
     *            the mandant to use.
     * @param user
     *            the username of the ERP user to open the session with.
     * @param password
     *            the password for the user.
     * @param language
     *            the ERP session language.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSessionWebUser(String host, int portnumber, String mandant, String user, String password, String language) throws CantBeginSessionException;

    /**
     * Starts an EDPServer locally and opens a USER mode session with the given username and password and "ref" postfix procedure.
     * 
     * @param edpbatchPath
     *            the path to the edpbatch file (in ../abas/eks/bin/win32).
     * @param mandant
     *            the mandant to use.
     * @param user
     *            the username of the ERP user to open the session with.
     * @param language
     *            the ERP session language.
     * @return the locally started server process
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public Process beginSessionLocalWebUser(String edpbatchPath, String mandant, String user, String language) throws CantBeginSessionException;

    /**
     * Connects over TCP/IP to an EDPServer and opens a USER mode session as a web user with the given username and password and "ref" postfix procedure.
     * 
     * @param host
     *            the abas EDPServer host.
     * @param portnumber
     *            the port the EDPServer is listening at.
     * @param mandant
     *            the mandant to use.
     * @param user
     *            the username of the ERP user to open the session with.
     * @param password
     *            the password for the user.
     * @param secure
     *            indicates whether encryption should be used for transmitting data.
     * @param language
     *            the ERP session language.
     * @throws CantBeginSessionException
     *             if the connection or session cannot be opened successfully.
     */
    public void beginSessionWebUser(String host, int portnumber, String mandant, String user, String password, boolean secure, String language)
            throws CantBeginSessionException;

    /**
     * Ends this session by closing the TCP/IP connection and/or killing any local server process started by this abas.jEDP session.
     */
    public void endSession();

    /**
     * Logs into a different {@link EDPSession.SessionMode} for this session.
     * 
     * @param mode
     *            the session mode to use.
     * @param newPasswordProvider
     *            will be asked during this login for username and password.
     * @throws CantLoginException
     */
    public void login(EDPSession.SessionMode mode, EDPCredentialsProvider newPasswordProvider) throws CantLoginException;

    /**
     * Logs into a user account.
     * 
     * @param credentialsProvider
     *            will be asked during this login for username and password.
     * @throws CantLoginException
     */
    public void loginUser(EDPCredentialsProvider credentialsProvider) throws CantLoginException;

    /**
     * Login as a web user with the given userName and password. The real username will be [ref].userName, e.g. the userName prefixed with the pwdref determined
     * before by a beginSessionXXXX() or beginSessionLocalXXXX() method.
     *
     * @param userName
     *            the user name to use.
     * @param password
     *            the password to use.
     * @throws CantLoginException
     */
    public void loginWebUser(String userName, String password) throws CantLoginException;

    /**
     * Login as a web user. The real username will be [ref].userName, e.g. the userName prefixed with the pwdref determined before by a beginSessionXXXX() or
     * beginSessionLocalXXXX() method.
     * 
     * @param credentialsProvider
     *            will be asked during this login for username and password.
     * @throws CantLoginException
     * @deprecated use {@link #loginWebUser(String, String)} instead with explicitly given {@link EDPCredentials}
     */
    @Deprecated
    public void loginWebUser(EDPCredentialsProvider credentialsProvider) throws CantLoginException;

    /**
     * @return {@code true} if there is an active connection to the ERP server, otherwise {@code false}.
     */
    public boolean isConnected();

    /**
     * @return {@code true} if this is a web user session, otherwise {@code false}.
     */
    public boolean isWebUserSession();

    /**
     * @return {@code true} if this is a session with a locally started server instance, otherwise {@code false}.
     */
    public boolean isLocalSession();

    /**
     * @return {@code true} if this is a session with a remote server instance, otherwise {@code false}.
     */
    public boolean isRemoteSession();

    /**
     * Starts a server side transaction
     * 
     * @throws TransactionException
     *             if transaction cannot be started.
     * @see #commitTransaction()
     * @see #abortTransaction()
     */
    public void startTransaction() throws TransactionException;

    /**
     * Tells the server to commit the current transaction.
     * 
     * @throws TransactionException
     *             if transaction cannot be committed.
     * @see #startTransaction()
     * @see #abortTransaction()
     */
    public void commitTransaction() throws TransactionException;

    /**
     * Tells the server to abort the current transaction.
     * 
     * @throws TransactionException
     *             if transaction cannot be aborted.
     * @see #startTransaction()
     * @see #commitTransaction()
     */
    public void abortTransaction() throws TransactionException;

    /**
     * Tells the server to abort the current transaction.
     * 
     * @param resetTId
     *            If {@code true} the server resets the transaction ID, so it can be reassigned later.
     * @throws TransactionException
     *             if transaction cannot be aborted.
     * @see #startTransaction()
     * @see #commitTransaction()
     */
    public void abortTransaction(boolean resetTId) throws TransactionException;

    /**
     * Set an application level lock
     * 
     * @param lockName
     *            the name of the lock
     * @param lockBehavior
     *            the behaviour of the lock - if the session needs to wait for the lock or if it shall return immediately
     * @throws LockException
     *             if lock cannot be acquired in the given lockBehavior
     * @see #setAppLock(String)
     * @see #releaseAppLock(String)
     */
    public void setAppLock(String lockName, EDPLockBehavior lockBehavior) throws LockException;

    /**
     * Set an application level lock. The session will block until the lock can be obtained.
     * 
     * @param lockName
     *            the name of the lock
     * @throws LockException
     *             if lock cannot be acquired
     * @see #setAppLock(String, EDPLockBehavior)
     * @see #releaseAppLock(String)
     */
    public void setAppLock(String lockName) throws LockException;

    /**
     * Release an application level lock
     * 
     * @param lockName
     *            the name of the lock
     * @throws LockException
     *             if no lock with this name exists in the session or if lock cannot be released
     * @see #setAppLock(String, EDPLockBehavior)
     * @see #setAppLock(String)
     */
    public void releaseAppLock(String lockName) throws LockException;

    /**
     * Set a string level lock
     * 
     * @param lockName
     *            EXCLUSIVE or MODIFY + the command string, separated by blanks.
     * @param lockBehavior
     *            the behaviour of the lock - if the session needs to wait for the lock or if it shall return immediately
     * @throws LockException
     *             if lock cannot be acquired in the given lockBehavior
     * @see #setStringLock(String)
     * @see #releaseStringLock(String)
     */
    public void setStringLock(String lockName, String lockMode, EDPLockBehavior lockBehavior) throws LockException;

    /**
     * Set a string level lock. The session will block until the lock can be obtained.
     * 
     * @param lockName
     *            READONLY or MODIFY + the command string, separated by blanks.
     * @throws LockException
     *             if lock cannot be acquired
     * @see #setStringLock(String, String, EDPLockBehavior)
     * @see #releaseStringLock(String)
     */
    public void setStringLock(String lockName) throws LockException;

    /**
     * Release a string level lock
     * 
     * @param lockName
     *            the lock mode + the command (eg: "MODIFY lock-record")
     * @throws LockException
     *             if no lock with this name exists in the session or if lock cannot be released
     * @see #setStringLock(String, String, EDPLockBehavior)
     * @see #setStringLock(String)
     */
    public void releaseStringLock(String lockName) throws LockException;

    /**
     * Tells the server to break the current operation started by this session
     */
    public void breakOperation();

    /**
     * Creates a query on this session; the two-argument form also sends the query, hence
     * ServerActionException.
     */
    public EDPQuery createQuery();

    public EDPQuery createQuery(boolean extendedLifeCycle, CharSequence tag) throws ServerActionException;

    /**
     * Creates an editor on this session; the two-argument form also sends the query, hence
     * ServerActionException.
     */
    public EDPEditor createEditor();

    public EDPEditor createEditor(boolean extendedLifeCycle, CharSequence tag) throws ServerActionException;

    public EDPQueryExecutor createQueryExecutor();

    /**
     * Version of this client library, returned as a number without a server round trip;
     * getEDPVersion asks the server instead.
     */
    public double getClientEDPVersion();

    public String getEDPVersion() throws CantReadSettingException;

    @Deprecated
    public String getEKSVersion() throws CantReadSettingException;

    public String getABASVersion() throws CantReadSettingException;

    public String getABASVersionNumber() throws CantReadSettingException;

    public String getMandantName() throws CantReadSettingException;

    public String getMandantID() throws CantReadSettingException;

    public String getMandantDir() throws CantReadSettingException;

    public String getMandantDirUNC() throws CantReadSettingException;

    public String getHomeDir() throws CantReadSettingException;

    public String getHomeDirUNC() throws CantReadSettingException;

    public String getPasswordRef() throws CantReadSettingException;

    public String getWebUser() throws CantReadSettingException;

    public String getOperatorCode() throws CantReadSettingException;

    public SessionMode getSessionMode() throws CantReadSettingException;

    public String getGUIDDESrvName() throws CantReadSettingException;

    /**
     * Boxed so that it can report no exit code, for instance while no local server process has
     * ended.
     */
    public Integer getServerExitCode();

    public String getServerPID() throws CantReadSettingException;

    /**
     * Check maintenance mode.
     * 
     * @return <b>true</b> if eks is running in maintenance mode, otherwise <b>false</b>.
     */
    public boolean isMaintMode() throws CantReadSettingException;

    /***********************************************************************************************************
     * SETTINGS
     **********************************************************************************************************/

    /**
     * Set manner of interpretation for Reference input.
     * <ul>
     * <li>{@link EDPSession#VERWMODE_NUM}: reference is interpreted in internal Reference format.</li>
     * <li>{@link EDPSession#VERWMODE_REF}: reference is interpreted in external Reference format (eg.: 1000 as allotment number)</li>
     * <li>{@link EDPSession#VERWMODE_EXT}: reference is interpreted successively in internal, then external Reference format.</li>
     * <li>{@link EDPSession#VERWMODE_SW}: reference is interpreted in external, then internal Reference format.</li>
     * <li>{@link EDPSession#VERWMODE_TEXT}: reference is interpreted in external, then internal Reference format (departing from external if no matched, then using
     * transmitted value as the external ref code).</li>
     * <li>{@link EDPSession#VERWMODE_IDENTIFIER}: Equivalent to {@link #VERWMODE_NUM}</li>
     * </ul>
     * 
     * @param verwMode
     *            {@link EDPSession#VERWMODE_NUM}, {@link EDPSession#VERWMODE_REF}, {@link EDPSession#VERWMODE_EXT}, {@link EDPSession#VERWMODE_SW} or
     *            {@link EDPSession#VERWMODE_TEXT}
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     * 
     */
    public void setVerwMode(int verwMode) throws InvalidSettingValueException;

    /**
     * Get the Reference mode.
     * 
     * @return {@link EDPSession#VERWMODE_NUM}, {@link EDPSession#VERWMODE_REF}, {@link EDPSession#VERWMODE_EXT}, {@link EDPSession#VERWMODE_SW},
     *         {@link EDPSession#VERWMODE_TEXT} or {@link EDPSession#VERWMODE_IDENTIFIER}
     */
    public int getVerwMode() throws CantReadSettingException;

    /**
     * Set the decimal point for the interpretation of Decimal input.
     * 
     * @param decPoint
     *            {@link EDPSession#DECPOINT_PERIOD} or {@link EDPSession#DECPOINT_COMMA}
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    public void setDecimalPoint(int decPoint) throws InvalidSettingValueException;

    /**
     * Get the decimal point for the interpretation of Decimal input.
     * 
     * @return {@link EDPSession#DECPOINT_PERIOD} or {@link EDPSession#DECPOINT_COMMA}
     */
    public int getDecimalPoint() throws CantReadSettingException;

    /**
     * Set the manner of interpretation for Date input.
     * 
     * @param dateMode
     *            <p>
     *            {@link EDPSession#DATEMODE_EKS}: date "mm/dd/yy"
     *            </p>
     *            <p>
     *            {@link EDPSession#DATEMODE_EKS4}: date "mm/dd/yyyy"
     *            </p>
     *            <p>
     *            {@link EDPSession#DATEMODE_SORT}: date "yyyymmdd"
     *            </p>
     *            <p>
     *            {@link EDPSession#DATEMODE_ISO}: date "yyyy-mm-dd"
     *            </p>
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    public void setDateMode(int dateMode) throws InvalidSettingValueException;

    /**
     * Get the Date mode.
     * 
     * @return {@link EDPSession#DATEMODE_EKS}, {@link EDPSession#DATEMODE_EKS4}, {@link EDPSession#DATEMODE_SORT}, {@link EDPSession#DATEMODE_ISO}
     */
    public int getDateMode() throws CantReadSettingException;

    /**
     * Sets the F-text mode
     * 
     * @param fTextMode
     *            Formatted Text Mode
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     * 
     * @see EDPFTextMode
     */
    public void setFTMode(EDPFTextMode fTextMode) throws InvalidSettingValueException;

    /**
     * Get the F-text mode
     * 
     * @return Formatted Text Mode
     * @see EDPFTextMode
     */
    public EDPFTextMode getFTMode() throws CantReadSettingException;

    /**
     * set line linebreak
     * 
     * @param lineBreak
     *            edp line break: LF = {@link EDPSession#LINEBREAK_LF} or CR+LF = {@link EDPSession#LINEBREAK_CRLF}
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    public void setLineBreak(int lineBreak) throws InvalidSettingValueException;

    /**
     * get line linebreak
     * 
     * @return edp line break: LF = {@link EDPSession#LINEBREAK_LF} or CR+LF = {@link EDPSession#LINEBREAK_CRLF}
     */
    public int getLineBreak() throws CantReadSettingException;

    /**
     * Set trim mode
     * 
     * @param trimValues
     *            {@code true} turns on trim mode. {@link String} values delivered in FORMAT 1 will be trimmed of leading and trailing whitespace. {@code false}
     *            turns off trim mode (factory default).
     */
    public void setTrimValues(boolean trimValues);

    /**
     * Get trim mode
     * 
     * @return {@code true} if String values delivered in FORMAT 1 will be trimmed of leading and trailing whitespace, otherwise {@code false}.
     */
    public boolean isTrimValues() throws CantReadSettingException;

    /**
     * Set truncate text values mode
     * 
     * @param truncateTextValues
     *            {@code true} turns on text value truncation mode. String values used to write text fields will be truncated to the field size. {@code false} turns off
     *            text value truncation mode.
     */
    public void setTruncateTextValues(boolean truncateTextValues);

    /**
     * Determine whether truncate text values mode is enabled.
     * 
     * @return {@code true} if text value truncation mode is on, {@code false} if it is off.
     */
    public boolean isTruncateTextValues() throws CantReadSettingException;

    /**
     * Set round mode. Only has an effect in client west locale.
     * 
     * @param autoRound
     *            turn on or off auto round mode.
     * @throws CantChangeSettingException
     *             if the round mode cannot be changed on server-side (e.g. the server is an old one and does not support that setting).
     */
    public void setAutoRound(boolean autoRound) throws CantChangeSettingException;

    /**
     * Determine whether round mode is on or off. Only has an effect in client west locale.
     * 
     * @return <b>true</b> if round mode is on, otherwise <b>false</b>.
     * @throws CantReadSettingException
     *             if the round mode cannot be read from server-side (e.g. the server is an old one and does not support that setting).
     */
    public boolean isAutoRound() throws CantReadSettingException;

    /**
     * Set the manner of output for Numbers and Dates
     * 
     * @param numberMode
     *            {@link EDPSession#NUMMODE_EKS}, {@link EDPSession#NUMMODE_EXT}, {@link EDPSession#NUMMODE_RAW}
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    public void setNumberMode(int numberMode) throws InvalidSettingValueException;

    /**
     * Get the Number mode
     * 
     * @return {@link EDPSession#NUMMODE_EKS}, {@link EDPSession#NUMMODE_RAW}, {@link EDPSession#NUMMODE_EXT}
     */
    public int getNumberMode() throws CantReadSettingException;

    /**
     * Sets the Boolean mode
     * 
     * @param boolMode
     *            {@link EDPSession#BOOLMODE_EKS}, {@link EDPSession#BOOLMODE_NUM}, {@link EDPSession#BOOLMODE_IDENTIFIER}
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    public void setBoolMode(int boolMode) throws InvalidSettingValueException;

    /**
     * Get the Boolean mode
     * 
     * @return {@link EDPSession#BOOLMODE_EKS}, {@link EDPSession#BOOLMODE_NUM}, {@link EDPSession#BOOLMODE_IDENTIFIER}
     */
    public int getBoolMode() throws CantReadSettingException;

    /**
     * Sets the manner of output for Values of type ENUM.
     * <ul>
     * <li>{@link EDPSession#ENUMMODE_TEXT}: e.g. "List"</li>
     * <li>{@link EDPSession#ENUMMODE_CODE}: Values are transmitted as strings containing the number code (alternative codes have alphanumerical characters)</li>
     * <li>{@link EDPSession#ENUMMODE_BRIEFDESC}: Equivalent to {@link #ENUMMODE_TEXT} if the short descriptions are identical to the long descriptions in the
     * enumeration field; otherwise this is the editing mode and accesses the short description.</li>
     * <li>{@link EDPSession#ENUMMODE_IDENTIFIER}: Values are transmitted as an internal code (0 or 1 to n)</li>
     * <ul>
     * 
     * @param enumMode
     *            {@link EDPSession#ENUMMODE_TEXT}, {@link EDPSession#ENUMMODE_CODE}, {@link EDPSession#ENUMMODE_BRIEFDESC}, {@link EDPSession#ENUMMODE_IDENTIFIER}
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    public void setEnumMode(int enumMode) throws InvalidSettingValueException;

    /**
     * Get the Enumeration mode
     * 
     * @return {@link EDPSession#ENUMMODE_TEXT}, {@link EDPSession#ENUMMODE_CODE}, {@link EDPSession#ENUMMODE_BRIEFDESC}, {@link EDPSession#ENUMMODE_IDENTIFIER} or
     *         {@link EDPSession#ENUMMODE_NUM}
     */
    public int getEnumMode() throws CantReadSettingException;

    /**
     * Sets the DisplayMode
     * 
     * @param displayMode
     *            {@link EDPSession#DISPLAYMODE_OPERATING}, {@link EDPSession#DISPLAYMODE_OUTPUT}, {@link EDPSession#DISPLAYMODE_UNIVERSAL},
     *            {@link EDPSession#DISPLAYMODE_LANGINDEP}
     */
    public void setDisplayMode(int displayMode);

    /**
     * Get the DisplayMode.
     * 
     * @return {@link EDPSession#DISPLAYMODE_OPERATING}, {@link EDPSession#DISPLAYMODE_OUTPUT}, {@link EDPSession#DISPLAYMODE_UNIVERSAL} or
     *         {@link EDPSession#DISPLAYMODE_LANGINDEP}
     */
    public int getDisplayMode() throws CantReadSettingException;

    /**
     * Set the FOP-Mode. In FOP mode dates and numbers will be formatted according reference implementation.
     * 
     * @param fopMode
     *            FOP-Mode
     */
    public void setFOPMode(boolean fopMode);

    /**
     * Get the FOP-Mode
     * 
     * @return FOP-Mode
     */
    public boolean getFOPMode() throws CantReadSettingException;

    /**
     * Set the language info used by the EDPServer for operating values
     * 
     * @param language
     *            language
     */
    public void setEKSLanguage(String language);

    /**
     * Get the language info used by the EDPServer for operating values
     * 
     * @return language
     */
    public String getEKSLanguage() throws CantReadSettingException;

    /**
     * @return language ISO set for this session
     */
    public String getLanguageISO() throws CantReadSettingException;

    /**
     * @return language code set for this session
     */
    public String getLanguageCode() throws CantReadSettingException;

    /**
     * Set the language used for variable access and data dictionary access.
     * 
     * @param variableLanguage
     *            language for coded variable access
     * @throws CantChangeSettingError
     *             if the language cannot be changed on server-side (older abas ERP version without language support)
     */
    public void setVariableLanguage(EDPVariableLanguage variableLanguage) throws CantChangeSettingError;

    /**
     * Priority 1: if, this session object is the originating session (not cloned): spawns from one of the beginSession...() methods, the language is read from
     * the current server, either from the mandant or the user file (determined by the used beginSession...() method variant).<br>
     * Priority 2: if this session is a cloned one, attempt to fully clone e.g. language and lock behavior settings from the originating session. On Failure to
     * clone both settings, the current lock behavior setting is preserved, and the language is read from the current server, either from the mandant or the user
     * file, determined by this session's sessionMode property and the current server's feature set.
     * 
     * @return the language code in use for variable and data dictionary access.
     */
    public EDPVariableLanguage getVariableLanguage() throws CantReadSettingException;

    /**
     * Set the behavior for the server to react when an object is locked. Convenience method for setting the behavior for RECORD LOCK, CONCURRENT CHANGE and LOCK
     * TABLE conditions at once.
     * 
     * @param lockBehavior
     *            the behavior to use when facing a lock situation in the edp server.
     */
    public void setLockBehavior(EDPLockBehavior lockBehavior) throws CantChangeSettingError;

    /**
     * Priority 1: if, this session object is the originating session (not cloned): spawns from one of the beginSession...() methods, the lock behavior is read
     * from the current server, either from the mandant or the user file, determined by the used beginSession...() method variant.<br>
     * Priority 2: if this session is a cloned one, attempt to fully clone e.g. language and lock behavior settings from the originating session. On Failure to
     * clone both settings, the current lock behavior setting is preserved, and the language is read from the current server, either from the mandant or the user
     * file, determined by this session's sessionMode property and the current server's feature set.
     * 
     * @return the current lock behavior that is set for locking failures in server interactions,
     */
    public EDPLockBehavior getLockBehavior() throws CantReadSettingException;

    /**
     * This token will be sent by the server in client/server conversations (editors, queries etc.). You can set it to a value which you can later use for finding
     * that session when it shows up in the process list of the server. A value of {@code null} turns this functionality off.
     * 
     * @param tag
     *            a String which the server will transmit in conversations to identify this session.
     */
    public void setSessionTag(String tag);

    /**
     * @return the session tag currently set.
     * @see #setSessionTag
     */
    public String getSessionTag();

    /**
     * Sets the flag according to the given bitmask. Any combination of flags can be set and reset in a single call.
     * 
     * @see EDPSessionFlags#TRACE
     * @see EDPSessionFlags#INTERACTIVE
     * @param mask
     *            one of the EDP flag constants.
     * @param enable
     *            {@code true} for turning on, {@code false} for turning off.
     * @throws CantChangeSettingError
     *             if the flag cannot be changed on server-side (e.g. not all flags are supported in all EDP versions)
     */
    public void setFlag(int mask, boolean enable) throws CantChangeSettingError;

    /**
     * Returns true if the flag according to the given bitmask has been set. Only one flag can be passed at a time.
     * 
     * @see EDPSessionFlags#TRACE
     * @see EDPSessionFlags#INTERACTIVE
     * @param mask
     *            one of the flag values to query.
     * @return {@code true} if that flag is set, {@code false} if not.
     */
    public boolean isFlagSet(int mask) throws CantReadSettingException;

    /**
     * Set the character set used for communication encoding
     * 
     * @deprecated client-side charset conversion is no longer desirable. Default and recommended Charset is UTF-8. EDPServer does automatic detection on Text
     *             encoding (UTF-8, ANSI, or ISO-8859-1)
     * @param charset
     *            CHARSET_ISO_8859_1, CHARSET_UTF_8 or CHARSET_ANSI
     * @throws InvalidSettingValueException
     *             if invalid setting is given.
     */
    @Deprecated
    public void setCharSet(int charset) throws InvalidSettingValueException;

    /**
     * Get the character set used for communication encoding
     * 
     * @return character set used for communication encoding: CHARSET_UTF_8, (standard Charset) CHARSET_ISO_8859_1 or CHARSET_ANSI
     */
    public int getCharSet() throws CantReadSettingException;

    /*
     * ENVIRONMENT
     */
    /**
     * Get an eks one time password (OTP)
     * 
     * @return an OTP for the current user
     */
    public String getOneTimePWD() throws CantReadSettingException;

    /**
     * Get an eks one time password (OTP) for a specific user
     * 
     * @param user
     *            ERP username to create the OTP for (if null, current user).
     * @param resetPassword
     *            determines whether the users current password should be changed, so that only the OTP can be used for future logins.
     * @return an OTP for the user.
     */
    public String getOneTimePWD(String user, boolean resetPassword) throws CantReadSettingException;

    /**
     * Returns the current version info if a new version is available. If no new version is available, an empty String ("") will be returned.
     * 
     * @return empty string if no new version is available, version info otherwise.
     * @throws CantReadSettingException
     *             if the version cannot be queried.
     */
    public String getNewVersionString() throws CantReadSettingException;

    /**
     * Get the ISO format current server date and time
     * 
     * @return current server date.
     */
    public String getDate() throws CantReadSettingException;

    /**
     * 
     * @return database client id
     */
    public String getDBClientID() throws CantReadSettingException;

    /**
     * Get the current server date in the given format.
     * 
     * @param format requested date format - such as {@link EDPSession#DATEMODE_EKS4}
     * @return current server date
     * @throws CantReadSettingException error requesting date on server
     * @throws InvalidSettingValueException invalid format specified (must be one of DATEMODE_*)
     */
    public String getDate(int format) throws CantReadSettingException, InvalidSettingValueException;

    /**
     * Get the time zone used by EDP.
     * @throws CantReadSettingException if there was a problem retrieving the timezone from the server.
     */
    public TimeZone getTimeZone() throws CantReadSettingException;

    /**
     * Execute a shell command on the Server
     * 
     * @param cmd
     *            shell command line
     * @return exit code
     * @throws CantExecuteShellException
     *             if shell command cannot be executed (e.g. no such command, command crashed etc.)
     */
    public int executeShell(String cmd) throws CantExecuteShellException;

    /**
     * Execute a shell command on the Server
     * 
     * @param cmd
     *            shell command line
     * @param waitFor
     *            <b>false</b> if not to wait for execution. In that case the return code will be <b>0</b>.
     * @return exit code
     * @throws CantExecuteShellException
     *             if shell command cannot be executed (e.g. no such command, command crashed etc.)
     */
    public int executeShell(String cmd, boolean waitFor) throws CantExecuteShellException;

    /*
     * COMMUNICATION
     */

    /**
     * Enable the transmission of notes from server to client. Notes are not available in the local session.
     * 
     * @param value {@code true} for on, {@code false} for off.
     */
    public void enableNotes(boolean value);

    /**
     * Check if notes have been enabled.
     * 
     * @return {@code true} if notes have been enabled, otherwise {@code false}.
     */
    public boolean notesEnabled() throws CantReadSettingException;

    /**
     * Enable the transmission of text messages from server to client.
     * 
     * @param value {@code true} for on, {@code false} for off.
     */
    public void enableTextMessages(boolean value);

    /**
     * Check if text messages have been enabled.
     * 
     * @return {@code true} if text messages have been enabled, otherwise {@code false}
     */
    public boolean textMessagesEnabled() throws CantReadSettingException;

    /**
     * @param progressMode
     * @see #getProgressMode
     * @see EDPProgressMode
     */
    public void setProgressMode(EDPProgressMode progressMode);

    /**
     * Each time the server and client switch roles (editor, query, etc.) there is a divergence in the way that natural progress is communicated back to the
     * client.<br/>
     * As a possible solution, this setting changes the behaviour for transmission of WAIT and PROGRESS messages. EDP does not have to send messages between each
     * statement, which increases speed if WAIT and PROGRESS messages are not required.
     * 
     * @return progress mode in use - {@link EDPProgressMode#EDP} by default. Returns null, if abas ERP version does not support this feature.
     */
    public EDPProgressMode getProgressMode() throws CantReadSettingException;

    /**
     * If enabled, use of row lock or editor lock for more than one second results in a message from edpserver to client.
     * 
     * @param value
     *            flag to enable/disable long lock modus.
     */
    public void enableLongLockMessages(boolean value);

    /**
     * @return true if long lock message for row locks or editor locks are supposed to be sent from server to client, otherwise false.
     */
    public boolean longLockMessagesEnabled() throws CantReadSettingException;

    /**
     * @param updateMode
     *            one of {@link #UPDATE_MODE_BATCH}, {@link #UPDATE_MODE_STRICT}, {@link #UPDATE_MODE_ERRABORT} or {@link #UPDATE_MODE_STANDARD}
     */
    public void setUpdateMode(String updateMode) throws InvalidSettingValueException;

    /**
     * @return the current update mode {@link #UPDATE_MODE_BATCH} or {@link #UPDATE_MODE_STANDARD}.
     */
    public String getUpdateMode() throws CantReadSettingException;

    /**
     * Sets the way EDPServer deals with the tail of an editor table when it is updated, in order to make the number of table entries in abas identical to the
     * number of those in Java.
     * 
     * @param storeRowMode {@link EDPStoreRowMode#DELETE_TAIL} by default
     * @throws CantChangeSettingException if the server does not support this setting
     */
    public void setStoreRowMode(EDPStoreRowMode storeRowMode) throws CantChangeSettingException;

    /**
     * Returns the way EDPServer deals with the tail of an editor table when it is updated, in order to make the number of table entries in abas identical to the
     * number of those in Java.
     * 
     * @see "Guide for Developers - EDP Alignment of Tables"
     * @return {@link EDPStoreRowMode#DELETE_TAIL} by default
     * @throws CantReadSettingException if the server does not support this setting
     */
    public EDPStoreRowMode getStoreRowMode() throws CantReadSettingException;

    /**
     * Determines the message context to use. This has effect on the messages and is used to differentiate between multiple applications.
     * 
     * @param messageContext
     *            name of the current message context.
     * @throws CantChangeSettingException if the server does not support this setting
     */
    public void setMessageContext(String messageContext) throws CantChangeSettingException;

    /**
     * returns the name of the message context used.
     * 
     * @return current message context
     * @throws CantReadSettingException if the server does not support this setting
     */
    public String getMessageContext() throws CantReadSettingException;


    /**
     * Sets the dialog mode.
     * 
     * @param dialogMode
     * @see DialogMode
     */
    public void setDialogMode(DialogMode dialogMode);
    
    /**
     * @return the current dialog mode.
     * @throws CantReadSettingException  if current version of abas ERP does not support dialogs.
     */
    public DialogMode getDialogMode() throws CantReadSettingException;
    
    /**
     * Extract all options from this session and store them in an object.
     * @return all session options gathered in one object.
     * @throws CantReadSettingException if one of the options cannot be read from server.
     */
    public EDPSessionOptions getSessionOptions() throws CantReadSettingException;

    /**
     * Use an {@link EDPSessionOptions} object for initializing this session´s options.
     * @param options all session options gathered in one object.
     * @throws InvalidSettingValueException if one of the values in the object is invalid or outdated.
     */
    public void setSessionOptions(EDPSessionOptions options) throws InvalidSettingValueException;

    /**
     * Set a session option.
     * 
     * @param key
     *            the key of the option to use.
     * @param value
     *            the value of the option to use.
     */
    public void setSessionOption(String key, String value);

    /**
     * Set a session option based on the enumeration for all available session options. Please take note that a key which shall be send to the server must go
     * first.
     * 
     * <pre>
     * mySession.setSessionOption(EDPSessionOption.LOCKBEHAVIOR, EDPLockBehavior.RETURN_NO_WAIT.name());
     * </pre>
     * 
     * @param key
     *            the option to set.
     * @param value
     *            the value of the option to set.
     */
    public void setSessionOption(EDPSessionOption key, String value);

    /**
     * Reset all session options to factory defaults.
     */
    public void resetSessionOptions() throws CantChangeSettingException;

    /**
     * Get a session option.
     * 
     * @param key
     *            the option to request.
     * @return the option that has been requested or null.
     */
    public String getSessionOption(String key) throws CantReadSettingException;

    /**
     * Get a session option based on the enumeration for all available session options.
     * 
     * <pre>
     * myEDPSession.getSessionOption(EDPSessionOption.LOCKBEHAVIOR);
     * </pre>
     * 
     * @param key
     *            the option to request.
     * @return the option that has been requested or null.
     */
    public String getSessionOption(EDPSessionOption key) throws CantReadSettingException;

    /**
     * Get a map containing the given session options.
     * 
     * @param options
     *            a List containing the keys of the options to extract.
     * @return a Map containing the options that have been requested; the keys are the given options keys, the values are the currently set values of those
     *         options.
     */
    public Map<EDPSessionOption, String> getSessionOptionMap(EDPSessionOption... options) throws CantReadSettingException;

    /**
     * Get a map containing the server states described by the given state keys.
     * 
     * @param stateKeys
     *            a List containing the keys of the states to extract.
     * @return a Map containing the state info that has been requested; the keys are the given states`keys, the values are the corresponding states`values.
     */
    public Map<EDPSessionState, String> getSessionStateMap(EDPSessionState... stateKeys) throws CantReadSettingException;

    /**
     * Returns a session state described by the given state key.
     * @param state the key of the state to extract.
     * @return the state which has been requested or null.
     */
    public String getSessionState(EDPSessionState state) throws CantReadSettingException;

    /**
     * Get a map containing all session options.
     * 
     * @return a Map containing all session options: the keys are the session option keys, the values are their respectively set values.
     */
    public Map<String, String> getAllSessionOptions() throws CantReadSettingException;

    /***********************************************************************************************************
     * LOGGING
     **********************************************************************************************************/

    /**
     * Enables internal EDP logging into a file
     * 
     * @param fileName
     *            Logfile name
     * @return {@code true} if the file can be written, otherwise {@code false}
     */
    public boolean loggingOn(String fileName);

    /**
     * Enables internal EDP logging for a given PrintWriter
     * 
     * @param printWriter
     *            PrintWriter
     * @return {@code true} if the Writer is ready for output, otherwise {@code false}
     */
    public boolean loggingOn(Writer printWriter);

    /**
     * Enables internal EDP logging for a given {@link EDPLogger} (which encapsulates a printWriter)
     * 
     * @param logger
     *            {@link EDPLogger}
     * @return {@code true} if the EDPLogger is ready for output, otherwise {@code false}
     */
    public boolean loggingOn(EDPLogger logger);

    /**
     * Disables internal EDP logging
     */
    public void loggingOff();

    /***********************************************************************************************************
     * LEGACY
     **********************************************************************************************************/

    public void setDataSetSize(int size);

    /**
     * The size of data sets read per server request.
     */
    public int getDataSetSize();

    /**
     * Sets the connection time out value.
     * 
     * @param timeout
     *            timeout in milliseconds.
     */
    public void setConnectTimeout(int timeout);

    /**
     * Getter for the connection timeout parameter. If one is set by the user it is returned otherwise the default timeout is returned. Do not use this method to
     * to get the effective time out of the connection.
     * 
     * @return timeout in milliseconds.
     */
    public int getConnectTimeout();

    /**
     * Specifies if a transaction id for the current session can be reassigned if the session is reused. In default mode abas ERP will return an error message
     * {@code TransactionIdAssignedException} if a transaction id has already been assigned.
     * 
     * @param reuseTID Mode for reuse of transaction identifier.
     */
    public void reuseTID(boolean reuseTID);

    /**
     * The state change listener call-back interface is used to inform clients of their state.<br>
     * You might for example want the GUI to react on an eventual disconnect - this is also useful e.g. for monitoring a connection for desktop applets. In general, an
     * Listener could be used for reacting on changes in the session you have just established - there does not have to be a connection
     * issues involved. 
     *
     */
    
    public void addConnectionStateListener(EDPConnectionStateListener listener);
    /**
     * Removes a passed listener again. Please take note that you have to pass the listener which you have also passed for adding.
     * 
     * @param listener listener
     * @return <b>true</b> if unregistering was successful, otherwise <b>false</b>
     */
    public boolean removeConnectionStateListener(EDPConnectionStateListener listener);
    /**
     *  Unregister all listener who have registered	
     */
    public void removeConnectionStateListeners();
    /**
     * Will return a collection of all {@link EDPConnectionStateListener} instances which have been registered previously.
     * @return collection of listeners.
     */
    public Collection<EDPConnectionStateListener> findConnectionStateListeners();

    /***********************************************************************************************************
     * ASYNC
     **********************************************************************************************************/

    /**
     * Get the asynchronous API for this session.
     * 
     * @return EDPSessionAsync
     */
    @Override
    EDPSessionAsync getAsyncAPI();
    
    /**
     * Get the asynchronous API for queries in this session.
     * @return EDPQueryAsync
     */
    public EDPQueryAsync getQueryAsyncAPI();

}
