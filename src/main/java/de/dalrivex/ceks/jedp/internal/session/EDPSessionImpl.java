package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.CantChangeSettingError;
import de.dalrivex.ceks.jedp.CantChangeSettingException;
import de.dalrivex.ceks.jedp.CantExecuteShellException;
import de.dalrivex.ceks.jedp.CantLoginException;
import de.dalrivex.ceks.jedp.CantReadSettingException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.DefaultEDPCredentialsProvider;
import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.EDPCredentialsProvider;
import de.dalrivex.ceks.jedp.EDPEditor;
import de.dalrivex.ceks.jedp.EDPFTextMode;
import de.dalrivex.ceks.jedp.EDPFactory;
import de.dalrivex.ceks.jedp.EDPLockBehavior;
import de.dalrivex.ceks.jedp.EDPMessageCollector;
import de.dalrivex.ceks.jedp.EDPQuery;
import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.EDPSession;
import de.dalrivex.ceks.jedp.EDPSessionOption;
import de.dalrivex.ceks.jedp.EDPSessionOptions;
import de.dalrivex.ceks.jedp.EDPSessionState;
import de.dalrivex.ceks.jedp.EDPStoreRowMode;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.InvalidSettingValueException;
import de.dalrivex.ceks.jedp.LockException;
import de.dalrivex.ceks.jedp.ServerActionException;
import de.dalrivex.ceks.jedp.TransactionException;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.InternalConstants;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.UnknownServerAnswerError;
import de.dalrivex.ceks.jedp.internal.editor.EDPEditorImpl;
import de.dalrivex.ceks.jedp.internal.protocol.EDPListener;
import de.dalrivex.ceks.jedp.internal.protocol.EDPQueryAsyncImpl;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordParserFactory;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordParserFactoryImpl;
import de.dalrivex.ceks.jedp.internal.protocol.EDPSessionAsyncImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPResponseCommands;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.protocol.TidManager;
import de.dalrivex.ceks.jedp.internal.query.EDPQueryImpl;
import de.dalrivex.ceks.jedp.log.EDPLogger;
import de.dalrivex.ceks.jedp.log.WriterEDPLogger;
import de.dalrivex.ceks.jedp.progress.EDPProgressMode;
import de.dalrivex.ceks.jedp.protocol.EDPQueryAsync;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;
import de.dalrivex.ceks.jedp.protocol.EDPSessionAsync;
import de.dalrivex.ceks.jedp.query.EDPQueryExecutor;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.session.EDPConnectionStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of an EDPSession.
 */
public class EDPSessionImpl extends EDPServerActionImpl implements EDPSessionInternal, Cloneable {

    /**
     * Maps display mode numbers 0 to 3 to server names. An unknown number throws
     * IllegalArgumentException before a SET is sent.
     */
    private static enum DISPLAYMODE {

        OPERATING(0),
        OUTPUT(1),
        UNIVERSAL(2),
        LANGINDEP(3);

        private final int modeNumber;

        private DISPLAYMODE(int modeNumber) {
            this.modeNumber = modeNumber;
        }

        static DISPLAYMODE forModeNumber(int modeNumber) {
            for (DISPLAYMODE dm : values()) {
                if (dm.getModeNumber() == modeNumber) {
                    return dm;
                }
            }
            throw new IllegalArgumentException("invalid DISPLAYMODE number: " + modeNumber);
        }

        int getModeNumber() {
            return modeNumber;
        }
    }
    private final TidManager tidManager;
    public static final int CHARSET_DEFAULT = -1;
    /**
     * minimum version of the editor api.
     */
    private static final double minEditorAPIVersion = 2.2;
    private double clientVersion;
    private double edpServerVersion;
    private Integer serverExitCode;
    private int charset;
    private int dataSetSize = InternalConstants.defaultDataSetSize;
    private static final String HOMESRC = System.getenv("HOMESRC");
    private EDPDataDispatcher dataDispatcher;
    private final EDPDataConnectionFactory connectionFactory;
    private EDPDataConnection connection;
    private LoginType loginType;

    private enum LoginType {

        /**
         * withCHM means the mandant is chosen by a CHM command. canInitialSET means SET may be
         * sent before that.
         */
        MAND_WITH_LGN(false, true), MAND_WITH_CHM(true, false), MAND_WITH_CHM2(true, true), RELOGIN(
        false, false);
        final boolean withCHM;
        final boolean canInitialSET;

        private LoginType(boolean withCHM, boolean canInitialSET) {
            this.withCHM = withCHM;
            this.canInitialSET = canInitialSET;
        }
    }
    private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
    /**
     * Editors are held weakly, so tracking them here does not keep released editors from being
     * garbage collected; the map is synchronized for concurrent access.
     */
    private final Map<EDPEditorImpl, Boolean> activeEditors =
            Collections.synchronizedMap(new WeakHashMap<EDPEditorImpl, Boolean>());
    private final DefaultEDPLogConfiguration logConfig = new DefaultEDPLogConfiguration();

    public EDPSessionImpl(EDPDataConnectionFactory connectionFactory, double apiVersion, int charset, String defaultSessionTag, TidManager tidManager) {
        // The session takes a tid from the manager for itself, like any other server action.
        super(tidManager.getTid(), EDPServerAction.ActionType.MISC, defaultSessionTag);
        // the session itself is a server action with its own tid
        this.tidManager = tidManager;
        clientVersion = apiVersion;
        edpServerVersion = clientVersion;
        // Default charset with client API 3.1 or newer means UTF-8 (code 8). Older clients keep
        // CHARSET_DEFAULT and no charset is configured.
        if (charset == CHARSET_DEFAULT && clientVersion >= 3.1) {
            this.charset = CharSet.UTF_8.code;
        } else {
            this.charset = charset;
        }
        // Only an explicit charset is applied to the connection configuration; with
        // CHARSET_DEFAULT the connection's own default stays.
        if (this.charset != CHARSET_DEFAULT) {
            connectionConfiguration.setCharset(CharSet.forCode(this.charset).charset);
        }

        /*
         * store the creation stack when HOMESRC is set. When such a session remains unreleased, then the
         * leak detection provides this stack to identify the leak
         */
        if (HOMESRC != null && HOMESRC.length() > 0) {
            Thread curr = Thread.currentThread();
            if (curr != null) {
                this.creationStack = Thread.currentThread().getStackTrace();
            }
        }
        // The null check comes after super() and the charset setup because super() must be the
        // first statement; nothing before it uses connectionFactory.
        if (connectionFactory == null) {
            throw new NullPointerException();
        }
        this.connectionFactory = connectionFactory;
        dataDispatcher = new EDPDataDispatcher(this);
        setSessionTag(defaultSessionTag);
    }

    @Override
    public EDPSessionImpl getSession() {
        return this;
    }
    private boolean cloneSupported = true;
    private EDPConnectionProperties sessionConnectionProperties =
            new EDPConnectionProperties(null, (String) null);
    private EDPCredentialsProvider sessionCredentialsProvider;
    private EDPCredentialsProvider.CredentialsType sessionCredentialsType;

    private boolean sessionIsWebLogin() {
        return sessionCredentialsType == EDPCredentialsProvider.CredentialsType.WEB_LOGIN;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A session without credentials type was never logged in. It is cloned without user or
        // password, and doClone then only connects if this session is connected.
        if (sessionCredentialsType == null) {
            // session has not been logged in (yet)
            return doClone(null, null, false);
        }
        String sessionUsername = "";
        String sessionPasswort = "";

        if (sessionCredentialsProvider != null) {
            sessionUsername = sessionCredentialsProvider.getUserName();
        }

        String oneTimePWD = null;
        // From server version 3.11, non-web sessions prefer a one-time password, so the clone does
        // not depend on the stored password. If reading it fails, cloning fails.
        if (edpServerVersion >= 3.11 && !sessionIsWebLogin()) {
            try {
                oneTimePWD = getOneTimePWD();
            } catch (CantReadSettingException crse) {
                throw new CloneNotSupportedException("Can't get OneTimePasswd: " + crse.getMessage());
            }
        }
        // Falls back to the provider's password when no one-time password was obtained, and to ""
        // when there is no provider.
        if (oneTimePWD != null) {
            sessionPasswort = oneTimePWD;
        } else if (sessionCredentialsProvider != null) {
            sessionPasswort = sessionCredentialsProvider.getPassword();
        }
        return doClone(sessionUsername, sessionPasswort, sessionIsWebLogin());
    }

    @Override
    public EDPSession cloneWebUser(String username, String password) throws CloneNotSupportedException {
        return doClone(username, password, true);
    }

    public TidManager getTidManager() {
        return tidManager;
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public EDPDataDispatcher getDataDispatcher() {
        return dataDispatcher;
    }

    public void setDataConnection(EDPDataConnection connection) throws CantBeginSessionException {
        // Each connection gets a new dispatcher, so status messages queued from an earlier
        // connection are not read as this connection's greeting.
        dataDispatcher = new EDPDataDispatcher(this);
        // The exit code from a previous connection is cleared, so getServerExitCode reflects only
        // the new one.
        serverExitCode = null;
        // make sure we do not keep the old connection when switching to a new one
        this.connection = connection;
        this.connection.setListener(dataDispatcher);
        if (!this.connection.isConnected()) {
            this.connection.connect();
        }
    }

    public EDPDataConnection getDataConnection() {
        if (connection == null) {
            throw new ConnectionLostException("not yet connected", null);
        }
        return connection;
    }

    public EDPLogConfiguration getLogConfiguration() {
        return logConfig;
    }

    public EDPConnectionProperties getConnectionProperties() {
        return sessionConnectionProperties;
    }

    public void setConnectionProperties(EDPConnectionProperties connectionProperties) {
        this.sessionConnectionProperties = connectionProperties != null ?
                connectionProperties : new EDPConnectionProperties(null, (String) null);
        logConfig.setConnectionProperties(sessionConnectionProperties);
    }

    /**
     * Creates a new session which is equivalent to the current session; that is, it contains
     * the same parameter settings and, if the current session is connected, logs in with the
     * given credentials. The message listeners and the data set size are copied as well.<br>
     * If the current session is not connected, the new session is not connected either.
     * A session whose connection was established via streams can not be cloned while connected.
     *
     * @return the cloned session
     * @throws CloneNotSupportedException if the session is connected via streams or the new
     * session could not be started or configured
     */
    private EDPSession doClone(String username, String password, boolean isWebLogin) throws CloneNotSupportedException {
        // A session opened over raw streams cannot open a second connection, so cloning it while
        // connected is refused. A disconnected stream session may still be cloned, unconnected.
        if (isConnected() && !cloneSupported) {
            throw new CloneNotSupportedException("clone with stream connection is invalid");
        }
        EDPSessionImpl newSession =
                (EDPSessionImpl) EDPFactory.createEDPSession(edpServerVersion, charset);

        // Listeners are cloned, not shared, so later changes on either session do not affect the
        // other.
        newSession.setMsgListenerHolder(getMsgListenerHolder().clone());
        newSession.setDataSetSize(getDataSetSize());
        if (isConnected()) {
            try {
                // Without stored credentials the clone only connects and does not log in.
                if (sessionCredentialsType == null) { // no login information available
                    newSession.connect(sessionConnectionProperties);
                } else {
                    newSession.beginSession(sessionConnectionProperties,
                            new DefaultEDPCredentialsProvider(username, password, isWebLogin));
                }
            } catch (CantBeginSessionException cbse) {
                throw new CloneNotSupportedException(cbse.getMessage());
            }

            try {
                // Options are copied only after the new session is connected. If copying fails,
                // the new session is ended so no connection leaks from a failed clone.
                newSession.setSessionOptions(getSessionOptions());
            } catch (CantReadSettingException e) {
                newSession.endSession();
                throw new CloneNotSupportedException("Can't read setting: " + e.getMessage());
            } catch (InvalidSettingValueException e) {
                newSession.endSession();
                throw new CloneNotSupportedException("Can't change setting: " + e.getMessage());
            }
        }
        return newSession;
    }

    @Override
    public void beginSession(EDPConnectionProperties connectionProperties,
            EDPCredentialsProvider credentialsProvider) throws CantBeginSessionException {
        // A null provider selects SCHEMADB mode. A non-null provider leaves the mode null, which
        // processEDPLogin treats as a normal login.
        beginSession(connectionProperties, credentialsProvider == null ? SessionMode.SCHEMADB : null, credentialsProvider);
    }

    @Override
    public void beginSession(EDPConnectionProperties connectionProperties,
            SessionMode sessionMode,
            EDPCredentialsProvider credentialsProvider)
            throws CantBeginSessionException {
        doBeginSession(connectionProperties, sessionMode, credentialsProvider);
    }

    @Override
    public void connect(EDPConnectionProperties connectionProperties)
            throws CantBeginSessionException {
        if (connectionProperties == null) {
            connectionProperties = new EDPConnectionProperties(null, (String) null);
        }
        EDPDataConnection connection = getEDPConnectionFactory().newConnection(connectionProperties, connectionConfiguration, tidManager, getLogConfiguration());
        connectAndPrepare(connection, connectionProperties);
    }

    @Override
    public void beginSession(String host, int port, String mandant, String passwort, String appName) throws CantBeginSessionException {
        doBeginSession(host, port, mandant, "", passwort, false, appName, false);
    }

    @Override
    @Deprecated
    public void beginSession(String host, int port, String mandant, String passwort, String appName, boolean readOnly) throws CantBeginSessionException {
        // readOnly is ignored
        beginSession(host, port, mandant, passwort, appName);
    }

    @Override
    public void beginSessionUser(String host, int port, String mandant, String username, String passwort, String appName) throws CantBeginSessionException {
        doBeginSession(host, port, mandant, username, passwort, false, appName, false);
    }

    @Override
    public void beginSessionWebUser(String host, int port, String mandant, String username, String passwort, String appName) throws CantBeginSessionException {
        beginSessionWebUser(host, port, mandant, username, passwort, false, appName);
    }

    @Override
    public void beginSessionWebUser(String host, int port, String mandant,
            String username, String passwort, boolean forceLicence, String appName)
            throws CantBeginSessionException {
        doBeginSession(host, port, mandant, username, passwort, forceLicence, appName, true);
    }

    void doBeginSession(String host, int port, String mandant,
            String username, String passwort, boolean forceLicence,
            String appName, boolean webUser)
            throws CantBeginSessionException {
        doBeginSession(new EDPConnectionProperties(host, port, mandant, appName),
                null, new DefaultEDPCredentialsProvider(username, passwort, webUser, forceLicence));
    }

    void doBeginSession(EDPConnectionProperties connectionProperties,
            SessionMode sessionMode,
            EDPCredentialsProvider credentialsProvider)
            throws CantBeginSessionException {
        connect(connectionProperties);
        login(sessionMode, credentialsProvider);
    }

    /**
     * Establishes a new session via two streams. The two streams represent the sending and
     * receiving streams to communicate with the EKS. This constructor can be used to create a new
     * Bridge.
     *
     * @param outStream Stream via which the EKS is called
     * @param inStream Stream via which the EKS answers
     * @param mandant name of the database
     * @param passwort password
     * @param appName name of the application
     * @throws CantBeginSessionException Unable to establish the session because the session for
     * database mandant could not be opened.
     */
    @Override
    public void beginSession(OutputStream outStream, InputStream inStream, String mandant,
            String passwort, String appName) throws CantBeginSessionException {
        // Marks this as a stream session before connecting; doClone relies on this to refuse
        // cloning while connected.
        cloneSupported = false;
        doBeginSession(outStream, inStream, mandant, "", passwort, appName, false);
    }

    @Override
    @Deprecated
    public void beginSession(OutputStream outStream, InputStream inStream, String mandant,
            String passwort, String appName, boolean readOnly) throws CantBeginSessionException {
        // readOnly is ignored
        beginSession(outStream, inStream, mandant, passwort, appName);
    }

    private void doBeginSession(OutputStream outStream, InputStream inStream,
            String mandant, String username, String passwort,
            String appName, boolean isWebLogin) throws CantBeginSessionException {
        EDPConnectionProperties connectionProperties =
                new EDPConnectionProperties(mandant, appName);

        EDPDataConnection connection = getEDPConnectionFactory().newConnection(outStream, inStream,
                connectionConfiguration, tidManager, getLogConfiguration());
        connectAndLogin(connection, connectionProperties, null, new DefaultEDPCredentialsProvider(username, passwort, isWebLogin));
    }

    /**
     * Initializes a new local session or Bridge instead of a remote session or Bridge.
     */
    @Override
    public Process beginSessionLocal(String mandant, String passwort, String appName)
            throws CantBeginSessionException {
        doBeginSession(new EDPConnectionProperties(mandant, appName), null,
                new DefaultEDPCredentialsProvider(passwort));
        // The connection exposes its local server process under the property "process". The cast
        // yields null if the property is absent.
        return (Process) connection.getProperty("process");
    }

    @Override
    public Process beginSessionLocalWebUser(String mandant, String username,
            String passwort, String appName)
            throws CantBeginSessionException {
        doBeginSession(new EDPConnectionProperties(mandant, appName), null,
                new DefaultEDPCredentialsProvider(username, passwort, true));
        return (Process) connection.getProperty("process");
    }

    private EDPDataConnectionFactory getEDPConnectionFactory() {
        return connectionFactory;
    }

    private void connectAndLogin(EDPDataConnection connection, EDPConnectionProperties connectionProperties,
            SessionMode sessionMode, EDPCredentialsProvider credentialsProvider) throws CantBeginSessionException {
        connectAndPrepare(connection, connectionProperties);
        login(sessionMode, credentialsProvider);
    }

    private void connectAndPrepare(EDPDataConnection connection,
            EDPConnectionProperties connectionProperties)
            throws CantBeginSessionException {
        try {
            setConnectionProperties(connectionProperties);

            connect(connection, connectionProperties);

            prepareConnectionForLogin(connectionProperties.getMandant());

            try {
                // The server version must be read before options are applied, because other
                // methods compare edpServerVersion against thresholds such as 2.2, 3.11, 3.24 and
                // 3.27.
                receiveEDPServerVersion();
            } catch (Exception e) {
                throw new CantBeginSessionException("Error receiving edp server version: " + e.getMessage(), e);
            }

            // Session options from the connection properties are sent only after the server
            // version is known. A rejected option throws CantChangeSettingError and triggers the
            // disconnect below.
            for (EDPConnectionProperties.SessionOption sessionOption : connectionProperties.getSessionOptions()) {
                setSessionOption(sessionOption.getName(), sessionOption.getValue());
            }
        } catch (CantBeginSessionException | CantChangeSettingError e) {
            disconnect();
            throw e;
        }
    }

    /**
     * This works on the connection that is already set. The login type is fixed to MAND_WITH_CHM2
     * instead of being read from a greeting, so both the encoding SET and CHM are sent.
     */
    public void prepare(EDPConnectionProperties connectionProperties) throws CantBeginSessionException {
        try {
            loginType = LoginType.MAND_WITH_CHM2;
            setConnectionProperties(connectionProperties);

            prepareConnectionForLogin(connectionProperties.getMandant());

            try {
                receiveEDPServerVersion();
            } catch (Exception e) {
                throw new CantBeginSessionException("Error receiving edp server version: " + e.getMessage(), e);
            }

            for (EDPConnectionProperties.SessionOption sessionOption : connectionProperties.getSessionOptions()) {
                setSessionOption(sessionOption.getName(), sessionOption.getValue());
            }
        } catch (CantBeginSessionException | CantChangeSettingError e) {
            disconnect();
            throw e;
        }
    }

    /**
     * Returns the version number of EDP on the server side
     *
     * @return EDP version number of EDP on the server side
     */
    public double getEDPServerVersion() {
        return edpServerVersion;
    }

    private void receiveEDPServerVersion() throws NumberFormatException, CantReadSettingException {
        // The version string is trimmed and parsed as a double, for example " 3.27 " becomes 3.27.
        // A non-numeric answer throws NumberFormatException.
        edpServerVersion = Double.parseDouble(getEDPVersion().trim());
    }

    private void connect(EDPDataConnection connection,
            EDPConnectionProperties connectionProperties)
            throws CantBeginSessionException {
        // Properties are set again here so the logging configuration matches this connection even
        // when connect is reached directly.
        setConnectionProperties(connectionProperties);
        // The charset is pushed into the connection's own configuration before it connects, so the
        // first bytes are already decoded correctly.
        if (charset != CHARSET_DEFAULT) {
            connection.configuration().setCharset(CharSet.forCode(charset).charset);
        }
        setDataConnection(connection);
        // Listeners hear CONNECTED before the greeting is read, so they can be notified even when
        // the greeting later fails.
        connectionStateChanged(EDPConnectionStateListener.ConnectionState.CONNECTED);
        // The greeting decides the login type and has to be read before prepareConnectionForLogin
        // uses loginType.
        loginType = readInitialServerMessage();
    }

    private void setServerEncoding() throws CantBeginSessionException {
        if (charset != CHARSET_DEFAULT) {
            try {
                // The server gets the edpName form, for example "UTF-8" for code 8.
                setSessionOption("CHARSET", CharSet.forCode(charset).edpName);
            } catch (IllegalArgumentException iae) {
                throw new CantBeginSessionException(iae);
            } catch (EDPRuntimeException ere) {
                throw new CantBeginSessionException(ere);
            }
        }
    }

    private void prepareConnectionForLogin(String mandant) throws CantBeginSessionException {

        // Which SET may be sent before CHM depends on the login type. Types that allow an initial
        // SET get the encoding immediately. MAND_WITH_CHM sets it only after CHM has selected the
        // mandant.
        if (loginType.canInitialSET) {
            setServerEncoding();
        }
        if (loginType.withCHM) {
            try {
                // CHM selects the mandant. Both its transport failure and its negative answer
                // become CantBeginSessionException, so connectAndPrepare disconnects.
                processCommand(requestBuilder.buildCHM(mandant));
            } catch (ConnectionLostException cle) {
                throw new CantBeginSessionException(cle);
            } catch (NegativeAcknowledgeException nak) {
                throw new CantBeginSessionException(nak);
            }

            // This runs only for MAND_WITH_CHM, the one CHM type that could not send SET
            // beforehand.
            if (!loginType.canInitialSET) {
                setServerEncoding();
            }
        }
    }

    /**
     * Establishes the new session by sending an LGN command
     *
     * @throws CantLoginException creating a session failed
     */
    private synchronized void processEDPLogin(SessionMode sessionMode, EDPCredentialsProvider credentialsProvider) throws CantLoginException {
        // Rules for the arguments. With no mode, a null provider becomes an empty default
        // provider. USER mode requires a provider. Every other mode requires a null provider and
        // substitutes the default one.
        if (sessionMode == null) {
            if (credentialsProvider == null) {
                credentialsProvider = new DefaultEDPCredentialsProvider(null);
            }
        } else {
            if (sessionMode == SessionMode.USER) {
                if (credentialsProvider == null) {
                    throw new IllegalArgumentException("credentialsProvider must not be null");
                }
            } else if (credentialsProvider == null) {
                credentialsProvider = new DefaultEDPCredentialsProvider(null);
            } else {
                throw new IllegalArgumentException("credentialsProvider must be null with sessionMode==" + sessionMode.name());
            }
        }
        // The provider and type are kept so clone() can later log in a copy with the same user.
        sessionCredentialsProvider = credentialsProvider;
        String username = null;
        String passwort = credentialsProvider.getPassword();
        switch (credentialsProvider.getCredentialsType()) {
            case ERP_LOGIN:
                username = credentialsProvider.getUserName();
                break;
            case OAUTH2_ACCESS_TOKEN:
                break;
            case WEB_LOGIN:
                String webApplication = credentialsProvider.getWebApplication();
                StringBuilder usernamebuilder = new StringBuilder().append(credentialsProvider.getUserName());
                if (webApplication != null && webApplication.length() > 0) {
                    // For web logins the web application is appended to the user name, separated
                    // by a tab, for example "alice\tshop". An empty or null application adds
                    // nothing.
                    usernamebuilder.append("\t").append(webApplication);
                }
                username = usernamebuilder.toString();
                break;
            default:
                throw new IllegalArgumentException("Unsupported credentials type: " + credentialsProvider.getCredentialsType());
        }
        String appName = getConnectionProperties().getAppName();
        // The mandant travels in LGN only when the greeting asked for it. For CHM logins and
        // relogins it is null, because CHM already chose it.
        String mandant = loginType == LoginType.MAND_WITH_LGN ?
                getConnectionProperties().getMandant() : null;
        sessionCredentialsType = credentialsProvider.getCredentialsType();
        EDPMessageCollector msgColl = new EDPMessageCollector();
        // The collector gathers server error messages during LGN so they can be appended to the
        // exception text. The finally block always pops it again, keeping the listener stack
        // balanced.
        pushErrorMessageListener(msgColl);
        String terminalID = null;
        // Forcing a licence sends no terminal id at all, so the id is left null.
        if (!credentialsProvider.forceLicence()) {
            // Computed from the provider's password, which may contain a '#' terminal id.
            terminalID = getTerminalID(username, passwort, getConnectionProperties().isRemote());
        }
        String sessionModeStr = sessionMode == null ? null : sessionMode.toString();
        try {
            InternalEDPRecord<EDPRequestCommand> cmd = getRequestBuilder().
                    buildLGN(mandant, username, passwort, String.valueOf(clientVersion),
                    getLocalHostName(), getLocalIPAddr(), appName, terminalID,
                    sessionCredentialsType.getEDPCode(), sessionModeStr, null);
            // Uses a fresh result set. LGN answers are not kept beyond detecting failure.
            getCommandExecutor().processCommand(newResultSet(), new InternalEDPRequest(cmd));
        } catch (ConnectionLostException cle) {
            String msg = cle.getMessage();
            if (msgColl.getMessageCount() > 0) {
                // Server messages are added only when any were collected, keeping the plain
                // exception message otherwise.
                msg = cle.getMessage() + "\n" + msgColl.getAllMessagesText();
            }
            throw new CantLoginException(msg, cle);
        } catch (NegativeAcknowledgeException nak) {
            String msg = nak.getMessage();
            if (msgColl.getMessageCount() > 0) {
                msg = nak.getMessage() + "\n" + msgColl.getAllMessagesText();
            }
            throw new CantLoginException(msg, nak);
        } finally {
            popErrorMessageListener();
        }
    }

    public void disconnect() {
        if (connection != null) {
            // The exit code is copied after disconnecting and before the reference is dropped.
            // This lets getServerExitCode still report it once connection is null.
            connection.disconnect();
            serverExitCode = connection.getServerExitCode();
            connection = null;
        }
    }

    private InternalEDPRecord<EDPResponseCommand> doReadInitialServerMessage() throws CantBeginSessionException {
        try {
            // Waits at most 60 seconds for the greeting. A null event is turned into
            // ConnectionLostException carrying the server exit code, then wrapped by the catch-all
            // below.
            EDPRecordEvent event = getDataDispatcher().pollStatusMessage(60, TimeUnit.SECONDS);
            if (event == null) {
                throw new ConnectionLostException("Empty server answer (null)", getServerExitCode());
            }
            return event.getRecord();
        } catch (UnknownServerAnswerError e) {
            throw new CantBeginSessionException("Unexpected Server Answer: " + e.getMessage());
        } catch (TimeoutException e) {
            throw new CantBeginSessionException("Timeout: The server did not respond within 60 seconds.");
        } catch (Throwable e) {
            throw new CantBeginSessionException(e);
        }
    }

    /**
     * Receives the first answer from the server. This first message provides the information of which login method is
     * used: via
     * LGN or CHM.
     *
     * @return the loginType
     * @throws CantBeginSessionException connection fails because the connection could not be established
     */
    private LoginType readInitialServerMessage() throws CantBeginSessionException {
        InternalEDPRecord<EDPResponseCommand> data = doReadInitialServerMessage();
        // The very first record must be an S status record; anything else aborts the connect
        // before login is tried.
        if (data.getCommand() != InternalEDPResponseCommands.S) {
            throw new CantBeginSessionException("Unexpected Server Answer: " + data.getLine());
        }
        String msgCat = data.getField(2);
        // A "VERSION" status line means the server expects the mandant to be selected with CHM.
        // Any other category means the mandant is sent inside LGN.
        if (msgCat.equals("VERSION")) {
            // VERSION message: the mandant is selected with CHM
            int loginVersion = Integer.parseInt(data.getField(1));
            // The first field is parsed as an int and compared against 2.1, so only 3 and above
            // select MAND_WITH_CHM2. A value of 2 or less selects MAND_WITH_CHM. A non-numeric
            // field throws NumberFormatException.
            return loginVersion >= 2.1 ? LoginType.MAND_WITH_CHM2 : LoginType.MAND_WITH_CHM;

        } else {
            return LoginType.MAND_WITH_LGN;
        }
    }

    /**
     * Ends all open actions and disconnects the session from the server.
     */
    @Override
    public void endSession() {
        try {
            // END failures are ignored, so disconnect always runs even when the server is gone or
            // refuses.
            processCommand(getRequestBuilder().buildEND());
        } catch (NegativeAcknowledgeException e) {
            // ignore
        } catch (ConnectionLostException e) {
            // ignore
        }
        disconnect();
    }

    /**
     * Logs the session in to a new login name on the already-running EKS instance. Before this
     * method is used, a mandant name-based connection must already have been established to the
     * EKS.
     *
     * @param credentialsProvider authentication data
     * @throws CantLoginException invalid username or password
     */
    @Override
    public void login(SessionMode sessionMode, EDPCredentialsProvider credentialsProvider) throws CantLoginException {
        try {
            // The first login uses the type the greeting gave; every later call through here is
            // a relogin, whose LGN carries no mandant. Only the connect path's greeting resets it.
            processEDPLogin(sessionMode, credentialsProvider);
            loginType = LoginType.RELOGIN;
        } catch (CantLoginException | CantChangeSettingError e) {
            disconnect();
            throw e;
        }
    }

    @Override
    public void loginUser(EDPCredentialsProvider credentialsProvider) throws CantLoginException {
        login(SessionMode.USER, credentialsProvider);
    }

    @Override
    public void loginWebUser(String username, String passwort) throws CantLoginException {
        loginUser(new DefaultEDPCredentialsProvider(username, passwort, true, false));
    }

    @Override
    public void loginWebUser(EDPCredentialsProvider credentialsProvider) throws CantLoginException {
        login(SessionMode.USER, credentialsProvider);
    }

    /**
     * @return true if the session is connected to a EDP server
     */
    @Override
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    @Override
    public boolean isWebUserSession() {
        return sessionIsWebLogin();
    }

    @Override
    public boolean isLocalSession() {
        return !isRemoteSession();
    }

    @Override
    public boolean isRemoteSession() {
        return getConnectionProperties().isRemote();
    }

    // ------------------------------------------------------------------------
    // ----- TRANSACTION METHODS
    // ------------------------------------------------------------------------
    /**
     * Opens a transaction.
     *
     * @throws TransactionException error while executing TA commands
     */
    @Override
    public void startTransaction() throws TransactionException {
        doTransaction("START", null);
    }

    /**
     * Closes a transaction.
     *
     * @throws TransactionException error while executing TA commands
     */
    @Override
    public void commitTransaction() throws TransactionException {
        doTransaction("COMMIT", null);
    }

    /**
     * Rolls back the transaction started with startTransaction().
     *
     * @throws TransactionException error while executing TA commands
     */
    @Override
    public void abortTransaction() throws TransactionException {
        this.abortTransaction(false);
    }

    /**
     * Rolls back the transaction started with startTransaction().
     *
     * @param force flag sent with the ABORT command
     * @throws TransactionException error while executing TA commands
     */
    @Override
    public void abortTransaction(boolean force) throws TransactionException {
        doTransaction("ABORT", force);
    }

    private void doTransaction(String action, Boolean flag) throws TransactionException {
        try {
            processCommand(getRequestBuilder().buildTA(action, flag));
        } catch (NegativeAcknowledgeException nak) {
            throw new TransactionException(nak);
        }
    }
    // ------------------------------------------------------------------------
    // ----- LOCKING METHODS
    // ------------------------------------------------------------------------
    private static final String LOCKTYPE_APP = "APP";
    private static final String LOCKTYPE_STRING = "STRING";
    private static final String LOCKMODE_UNLOCK = "UNLOCK";

    // Application Locks können gesetzt und gelöscht ("UNLOCK") werden
    @Override
    public void setAppLock(String lockName, EDPLockBehavior lockBehavior) throws LockException {
        doLock(LOCKTYPE_APP, lockName, "", lockBehavior.toString());
    }

    @Override
    public void setAppLock(String lockName) throws LockException {
        setAppLock(lockName, new EDPLockBehavior(0));
    }

    @Override
    public void releaseAppLock(String lockName) throws LockException {
        doLock(LOCKTYPE_APP, lockName, LOCKMODE_UNLOCK, null);
    }

    // String Locks können gesetzt und gelöscht ("UNLOCK") werden
    @Override
    public void setStringLock(String lockName, String lockMode, EDPLockBehavior lockBehavior) throws LockException {
        doLock(LOCKTYPE_STRING, lockName, lockMode, lockBehavior.toString());
    }

    @Override
    public void setStringLock(String lockName) throws LockException {
        setStringLock(lockName, "EXCLUSIVE", new EDPLockBehavior(0));
    }

    @Override
    public void releaseStringLock(String lockName) throws LockException {
        doLock(LOCKTYPE_STRING, lockName, LOCKMODE_UNLOCK, null);
    }

    private void doLock(String lockType, String lockName, String lockMode, String lockBehaviorStr) throws LockException {
        try {
            processCommand(getRequestBuilder().buildLCK(lockType, lockName, lockMode, lockBehaviorStr));
        } catch (NegativeAcknowledgeException nak) {
            throw new LockException(nak);
        }
    }
    // ------------------------------------------------------------------------
    // ----- QUERY METHODS
    // ------------------------------------------------------------------------

    @Override
    public EDPQuery createQuery() {
        try {
            return createQuery(false, null);
        } catch (ServerActionException sae) {
            throw new EDPRuntimeException("EDPQuery instance could not be created", sae);
        }
    }

    /**
     * @return the new query object; this method always returns a non-null EDPQuery object
     */
    @Override
    public EDPQuery createQuery(boolean extendedLifeCycle, CharSequence tag) throws ServerActionException {
        EDPQueryImpl query = new EDPQueryImpl(this, dataSetSize, extendedLifeCycle, tag,
                getMsgListenerHolder().clone());
        if (extendedLifeCycle) {
            query.setExtendedLifeCycle();
        }
        return query;
    }
    // ------------------------------------------------------------------------
    // ----- EDPEditor Verwaltungsmethoden
    // ------------------------------------------------------------------------

    @Override
    public EDPEditorImpl createEditor() {
        try {
            return createEditor(false, null);
        } catch (ServerActionException sae) {
            throw new EDPRuntimeException("EDPEditor instance could not be created", sae);
        }
    }

    /**
     * @return a new instance of the EDPEditor; this method always returns a non-null EDPEditor object
     */
    @Override
    public EDPEditorImpl createEditor(boolean extendedLifeCycle, CharSequence tag) throws ServerActionException {
        // Editors need server version 2.2 or newer; older servers get a runtime exception instead
        // of an editor.
        if (edpServerVersion < minEditorAPIVersion) {
            throw new EDPRuntimeException("Server version " + Double.toString(edpServerVersion)
                    + " too small for Editors. Minimum: " + Double.toString(minEditorAPIVersion));
        }
        EDPEditorImpl edpEditorImpl = new EDPEditorImpl(this, extendedLifeCycle, tag, getMsgListenerHolder().clone());
        // Editors are registered so getActiveActions can return the same instances later.
        activeEditors.put(edpEditorImpl, Boolean.TRUE);
        return edpEditorImpl;
    }

    @Override
    public EDPQueryExecutor createQueryExecutor() {
        return createQueryExecutor(false);
    }

    // ------------------------------------------------------------------------
    // ----- SESSION SPEZIFISCHE EINSTELLUNG + DIALOG
    // ------------------------------------------------------------------------
    /**
     * @see de.dalrivex.ceks.jedp.EDPSession#getClientEDPVersion()
     */
    @Override
    public double getClientEDPVersion() {
        return clientVersion;
    }

    /**
     * @see de.dalrivex.ceks.jedp.EDPSession#getEDPVersion()
     */
    @Override
    public String getEDPVersion() throws CantReadSettingException {
        return getSessionState(EDPSessionState.EDPVERSION);
    }

    /**
     * @see de.dalrivex.ceks.jedp.EDPSession#getEKSVersion()
     */
    @Override
    @Deprecated
    public String getEKSVersion() throws CantReadSettingException {
        return getSessionState(EDPSessionState.EKSVERSION);
    }

    /**
     * @see de.dalrivex.ceks.jedp.EDPSession#getABASVersion()
     */
    @Override
    public String getABASVersion() throws CantReadSettingException {
        return getSessionState(EDPSessionState.ABASVERSION);
    }

    /**
     * @see de.dalrivex.ceks.jedp.EDPSession#getABASVersionNumber()
     */
    @Override
    public String getABASVersionNumber() throws CantReadSettingException {
        return getSessionState(EDPSessionState.ABASVERSNUM);
    }

    /**
     * @return String Mandantname
     */
    @Override
    public String getMandantName() throws CantReadSettingException {
        return getSessionState(EDPSessionState.MANDANT);
    }

    /**
     * @return String Datenbankname. ggf. mit UNC Pfad
     */
    @Override
    public String getMandantID() throws CantReadSettingException {
        return getSessionState(EDPSessionState.MANDNAME);
    }

    /**
     * @return String Mandantverzeichnis
     */
    @Override
    public String getMandantDir() throws CantReadSettingException {
        return getSessionState(EDPSessionState.MANDDIR);
    }

    /**
     * @return String Mandantverzeichnis (UNC Pfad)
     */
    @Override
    public String getMandantDirUNC() throws CantReadSettingException {
        return getSessionState(EDPSessionState.MANDDIRUNC);
    }

    /**
     * @return String Verzeichnis, in welchem abas gestartet wurde
     */
    @Override
    public String getHomeDir() throws CantReadSettingException {
        return getSessionState(EDPSessionState.HOMEDIR);
    }

    /**
     * @return String Verzeichnis, in welchem abas gestartet wurde (UNC-Pfad)
     */
    @Override
    public String getHomeDirUNC() throws CantReadSettingException {
        return getSessionState(EDPSessionState.HOMEDIRUNC);
    }

    /**
     * @return String username of the user for the session to reference a password
     */
    @Override
    public String getPasswordRef() throws CantReadSettingException {
        return getSessionState(EDPSessionState.PWDREF);
    }

    /**
     * @return String name of the Abas-Server
     */
    @Override
    public String getGUIDDESrvName() throws CantReadSettingException {
        return getSessionState(EDPSessionState.GUIDDESRVNAME);
    }

    /**
     * @return String process ID of the server process
     */
    @Override
    public String getServerPID() throws CantReadSettingException {
        return getSessionState(EDPSessionState.SERVERPID);
    }

    /**
     * @return exit code of the server program, or null if not known
     */
    @Override
    public Integer getServerExitCode() {
        // While connected the live connection is asked; afterwards the value saved by disconnect
        // is returned, or null if none was recorded.
        return connection != null ? connection.getServerExitCode() : serverExitCode;
    }

    /**
     * Determines the mode of the session.
     *
     * @return the session mode
     */
    @Override
    public SessionMode getSessionMode() throws CantReadSettingException {
        return InternalTools.string2enum(SessionMode.class, getSessionState(EDPSessionState.SESSIONMODE));
    }

    /**
     * Indicates whether the current user is in the process of a programming or
     * maintenance session (GUI Client)
     *
     * @return true if the user is in the process of a programming or maintenance
     * session
     */
    @Override
    public boolean isMaintMode() throws CantReadSettingException {
        return InternalTools.token2Boolean(getSessionState(EDPSessionState.MAINTMODE));
    }

    private static enum VerwMode {
        REF(1), EXT(0), NUM(2), SW(3), TEXT(4), IDENTIFIER(5);
        private final int code;

        private VerwMode(int code) {
            this.code = code;
        }

        static VerwMode forCode(int code) {
            for (VerwMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid VERWMODE code.");
        }
    }

    @Override
    public void setVerwMode(int mode) throws InvalidSettingValueException {
        // The numeric code is turned into the server's option name, for example 1 gives "REF". An
        // unknown code throws IllegalArgumentException before anything is sent.
        setSessionOption2(EDPSessionOption.VERWMODE, VerwMode.forCode(mode).name());
    }

    @Override
    public int getVerwMode() throws CantReadSettingException {
        // The server's name is turned back into the numeric code, for example "NUM" gives 2.
        return InternalTools.string2enum(VerwMode.class,
                getSessionOption(EDPSessionOption.VERWMODE)).code;
    }

    private static enum DecimalPoint {
        COMMA(1), PERIOD(0);
        private final int code;

        private DecimalPoint(int code) {
            this.code = code;
        }

        static DecimalPoint forCode(int code) {
            for (DecimalPoint decPoint : values()) {
                if (decPoint.code == code) {
                    return decPoint;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid DECIMALPOINT code");
        }
    }

    @Override
    public void setDecimalPoint(int decPoint) throws InvalidSettingValueException {
        setSessionOption2(EDPSessionOption.DECIMALPOINT, DecimalPoint.forCode(decPoint).name());
    }

    @Override
    public int getDecimalPoint() throws CantReadSettingException {
        return InternalTools.string2enum(DecimalPoint.class,
                getSessionOption(EDPSessionOption.DECIMALPOINT)).code;
    }

    private static enum DateMode {
        /**
         * Codes are not in declaration order: ISO is 3 and SORT is 2. The mapping goes by code,
         * not ordinal.
         */
        EKS(0), EKS4(1), ISO(3), SORT(2);
        private final int code;

        private DateMode(int code) {
            this.code = code;
        }

        static DateMode forCode(int code) {
            for (DateMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid DATEMODE code.");
        }
    }

    /**
     * Sets the date mode. These are EKS, EKS4, ISO or SORT
     *
     * @param mode code of the date mode
     * @throws InvalidSettingValueException
     */
    @Override
    public void setDateMode(int mode) throws InvalidSettingValueException {
        setSessionOption2(EDPSessionOption.DATEMODE, DateMode.forCode(mode).name());
    }

    /**
     * Returns the date mode. These are EKS, EKS4, ISO or SORT
     *
     */
    @Override
    public int getDateMode() throws CantReadSettingException {
        return InternalTools.string2enum(DateMode.class,
                getSessionOption(EDPSessionOption.DATEMODE)).code;
    }

    @Override
    public void setFTMode(EDPFTextMode mode) throws InvalidSettingValueException {
        setSessionOption2(EDPSessionOption.FTMODE, mode.toServerString());
    }

    @Override
    public EDPFTextMode getFTMode() throws CantReadSettingException {
        String ftModeStr = getSessionOption(EDPSessionOption.FTMODE);
        return new EDPFTextMode(ftModeStr);
    }

    private static enum LineBreak {
        LF(0), CRLF(1);
        private final int code;

        private LineBreak(int code) {
            this.code = code;
        }

        static LineBreak forCode(int code) {
            for (LineBreak lineBreak : values()) {
                if (lineBreak.code == code) {
                    return lineBreak;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid LINEBREAK code.");
        }
    }

    /**
     * Sets the line break mode. These are LF or CRLF
     *
     * @param mode code of the line break mode
     * @throws InvalidSettingValueException
     */
    @Override
    public void setLineBreak(int mode) throws InvalidSettingValueException {
        setSessionOption2(EDPSessionOption.LINEBREAK, LineBreak.forCode(mode).name());
    }

    /**
     * Returns the line break mode. These are LF or CRLF
     *
     */
    @Override
    public int getLineBreak() throws CantReadSettingException {
        return InternalTools.string2enum(LineBreak.class,
                getSessionOption(EDPSessionOption.LINEBREAK)).code;
    }

    /**
     * Specifies whether char/varchar values returned in the server answers shall be trimmed or not.
     *
     * @param trim string values of table fields are trimmed in a query result if mode is true,
     * otherwise not.
     * @throws CantChangeSettingError if the setting could not be changed
     */
    @Override
    public void setTrimValues(boolean trim) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.TRIMVALUES, InternalTools.boolean2Token(trim));
    }

    @Override
    public boolean isTrimValues() throws CantReadSettingException {
        return InternalTools.token2Boolean(getSessionOption(EDPSessionOption.TRIMVALUES));
    }

    /**
     * Specifies whether a trunc function is implicitly applied on char fields.
     *
     * @param truncate string values of table text fields are truncated in a
     * query result if mode is true, otherwise not.
     * @throws CantChangeSettingError if the setting could not be changed
     */
    @Override
    public void setTruncateTextValues(boolean truncate) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.TRUNCTEXT, InternalTools.boolean2Token(truncate));
    }

    /**
     * @see #setTruncateTextValues(boolean)
     */
    @Override
    public boolean isTruncateTextValues() throws CantReadSettingException {
        return InternalTools.token2Boolean(getSessionOption(EDPSessionOption.TRUNCTEXT));
    }

    /**
     * Gibt an, ob sich die Rundung beim Schreiben nach den Rundungsregeln der Tabellendefinition
     * richten soll.
     *
     * @return true, wenn automatisch gerundet wird
     */
    @Override
    public boolean isAutoRound() throws CantReadSettingException {
        return InternalTools.token2Boolean(getSessionOption(EDPSessionOption.AUTOROUND));
    }

    @Override
    public void setAutoRound(boolean round) throws CantChangeSettingException {
        setSessionOption2(EDPSessionOption.AUTOROUND, InternalTools.boolean2Token(round));
    }

    private static enum NumberMode {
        EKS(0), RAW(1), EXT(2);
        private final int code;

        private NumberMode(int code) {
            this.code = code;
        }

        static NumberMode forCode(int code) {
            for (NumberMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid NUMMODE code.");
        }
    }

    /**
     * Setzt den Modus, in dem Dezimalwerte als String zurückgeliefert werden.
     *
     * @throws InvalidSettingValueException
     */
    @Override
    public void setNumberMode(int mode) throws InvalidSettingValueException {
        setSessionOption2(EDPSessionOption.NUMMODE, NumberMode.forCode(mode).name());
    }

    /**
     * Ermittelt den Modus, in dem Dezimalwerte als String zurückgeliefert werden.
     *
     * @return int Code des Modus (EKS, RAW oder EXT)
     * @throws CantReadSettingException
     */
    @Override
    public int getNumberMode() throws CantReadSettingException {
        return InternalTools.string2enum(NumberMode.class,
                getSessionOption(EDPSessionOption.NUMMODE)).code;
    }

    private static enum BoolMode {
        EKS(0), NUM(1), IDENTIFIER(2);
        private final int code;

        private BoolMode(int code) {
            this.code = code;
        }

        static BoolMode forCode(int code) {
            for (BoolMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid BOOLMODE code.");
        }
    }

    /**
     * Sets the mode for handling boolean values
     *
     * @param mode BOOLMODE to be used. For the available modes, see
     * the constants of this interface
     * @throws InvalidSettingValueException if mode invalid
     */
    @Override
    public void setBoolMode(int mode) throws InvalidSettingValueException {
        BoolMode boolMode = BoolMode.forCode(mode);
        setSessionOption2(EDPSessionOption.BOOLMODE, boolMode.name());
    }

    /**
     * Gets the current boolean mode of the session
     *
     * @return BOOLMODE to be used. For the available modes, see
     * the constants of this interface
     */
    @Override
    public int getBoolMode() throws CantReadSettingException {
        String boolModeStr = getSessionOption(EDPSessionOption.BOOLMODE);
        return InternalTools.string2enum(BoolMode.class, boolModeStr).code;
    }

    private static enum EnumMode {
        TEXT(0), CODE(1), BRIEFDESC(2), IDENTIFIER(3), NUM(4);
        private final int code;

        private EnumMode(int code) {
            this.code = code;
        }

        static EnumMode forCode(int code) {
            for (EnumMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid ENUMMODE code.");
        }
    }

    @Override
    public void setEnumMode(int mode) throws InvalidSettingValueException {
        EnumMode enumMode = EnumMode.forCode(mode);
        setSessionOption2(EDPSessionOption.ENUMMODE, enumMode.name());
    }

    @Override
    public int getEnumMode() throws CantReadSettingException {
        String enumModeStr = getSessionOption(EDPSessionOption.ENUMMODE);
        return InternalTools.string2enum(EnumMode.class, enumModeStr).code;
    }

    @Override
    public int getDisplayMode() throws CantReadSettingException {
        return InternalTools.string2enum(DISPLAYMODE.class,
                getSessionOption(EDPSessionOption.DISPLAYMODE)).getModeNumber();
    }

    @Override
    public void setDisplayMode(int mode) {
        // Rejection throws the unchecked CantChangeSettingError, unlike the setters that use
        // setSessionOption2.
        this.setSessionOption(EDPSessionOption.DISPLAYMODE, DISPLAYMODE.forModeNumber(mode).toString());
    }

    /**
     * Es kann das FOP Modus abgeschaltet oder eingeschaltet werden.
     *
     */
    @Override
    public void setFOPMode(boolean fopMode) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.FOPMODE, InternalTools.boolean2Token(fopMode));
    }

    /**
     * Mit getFOPMode() wird die aktuelle Einstellung abgerufen.
     *
     */
    @Override
    public boolean getFOPMode() throws CantReadSettingException {
        return InternalTools.token2Boolean(getSessionOption(EDPSessionOption.FOPMODE));
    }

    /**
     * Sets the operating language to the language LANG
     *
     * @param lang the operating language
     */
    @Override
    public void setEKSLanguage(String lang) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.LANG, lang);
    }

    /**
     * @return String Betriebssprache des Benutzers
     */
    @Override
    public String getEKSLanguage() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.LANG);
    }

    /**
     * Short code of the operating language [< lang iso >-<country>]
     *
     * @return String ISO language code
     */
    @Override
    public String getLanguageISO() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.LANGISO);
    }

    /**
     * @return String Countrycode
     */
    @Override
    public String getLanguageCode() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.LANGCODE);
    }

    @Override
    public void setVariableLanguage(EDPVariableLanguage lang) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.VARLANG, lang.getLangCode());
    }

    @Override
    public EDPVariableLanguage getVariableLanguage() throws CantReadSettingException {
        return EDPVariableLanguage.forLangCode(getSessionOption(EDPSessionOption.VARLANG));
    }

    /**
     * @return String username of the Abas user if a WEBUSER session
     */
    @Override
    public String getWebUser() throws CantReadSettingException {
        return getSessionState(EDPSessionState.WEBUSER);
    }

    /**
     * @return String operator code of the current user
     */
    @Override
    public String getOperatorCode() throws CantReadSettingException {
        return getSessionState(EDPSessionState.OPERATORCODE);
    }

    /**
     * Determines the behavior on locked database records or transactions
     *
     */
    @Override
    public void setLockBehavior(EDPLockBehavior behavior) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.LOCKBEHAVIOR, behavior.toString());
    }

    /**
     * Returns the behavior on locked database records or transactions
     *
     * @return Behavior, the session behaves according to when encountering locked database records
     * or transactions.
     */
    @Override
    public EDPLockBehavior getLockBehavior() throws CantReadSettingException {
        return new EDPLockBehavior(getSessionOption(EDPSessionOption.LOCKBEHAVIOR));
    }

    @Override
    public void setSessionTag(String tag) {
        logConfig.setSessionTag(tag);
    }

    @Override
    public String getSessionTag() {
        return logConfig.getSessionTag();
    }

    /**
     * Switches the given server test flag on or off.
     *
     */
    @Override
    public void setFlag(int flag, boolean state) {
        try {
            processCommand(getRequestBuilder().buildSET("TESTFLAG", String.valueOf(flag), InternalTools.boolean2Token(state)));
        } catch (NegativeAcknowledgeException nak) {
            throw new CantChangeSettingError(nak);
        }
    }

    /**
     * Internal usage only. Queries the given server test flag.
     *
     * @return true, flag switched on, else false
     * @throws CantReadSettingException access error
     */
    @Override
    public boolean isFlagSet(int flag) throws CantReadSettingException {
        try {
            // The answer's third field holds the flag state. An empty result is reported as
            // CantReadSettingException.
            EDPQueryResult queryResult = processCommand(getRequestBuilder().buildSHO("TESTFLAG", String.valueOf(flag), false));
            if (queryResult.getNextRecord()) {
                return InternalTools.token2Boolean(queryResult.getField(3));
            }
            throw new CantReadSettingException("moveNext(SHO): No Data");

        } catch (NegativeAcknowledgeException nak) {
            throw new CantReadSettingException(nak);
        }
    }

    private enum CharSet {

        /**
         * ISO8859 and ISO8859_1 share code 1. forCode(1) returns ISO8859 because it comes first in
         * declaration order.
         */
        EKS(0, "EKS_IS_NOT_A_VALID_ENCODING"), ISO8859(1, "ISO-8859-1"), ISO8859_1(1, "ISO-8859-1"), ISO8859_5(
        5, "ISO-8859-5"), ISO8859_9(9, "ISO-8859-9"), ANSI(2, "CP1252"), UTF_8(8, "UTF-8");
        private final int code;
        private final String edpName;
        private final java.nio.charset.Charset charset;

        CharSet(int code, String encodingName) {
            this.code = code;
            // The server-side name comes from the constant name with '_' turned into '-'. For
            // example, UTF_8 gives "UTF-8" and ISO8859_5 gives "ISO8859-5"; it is not the Java
            // encoding name.
            this.edpName = name().replace('_', '-');
            Charset cs = null;
            // An encoding the JVM cannot resolve leaves charset null instead of failing enum
            // initialisation. EKS is given a name that is not an encoding for this reason.
            try {
                cs = Charset.forName(encodingName);
            } catch (Exception e) {
            }
            this.charset = cs;
        }

        /**
         * Maps a numeric code to a constant and throws IllegalArgumentException for any unknown
         * code. Callers in setServerEncoding turn that into CantBeginSessionException.
         */
        static CharSet forCode(int code) {
            for (CharSet charSet : values()) {
                if (charSet.code == code) {
                    return charSet;
                }
            }
            throw new IllegalArgumentException(code + ": not a valid CHARSET code.");
        }

        static CharSet forEDPName(String edpName) {
            // Reverses the name mapping, for example "ISO8859-1" becomes ISO8859_1 and "UTF-8"
            // becomes UTF_8. An unknown name is handled by InternalTools.string2enum.
            return InternalTools.string2enum(CharSet.class, edpName.replace('-', '_'));
        }
    }

    /**
     * Has no effect; the character set is fixed when the session is created.
     *
     * @param mode ignored
     */
    @Override
    @Deprecated
    public void setCharSet(int mode) throws InvalidSettingValueException {
        // intentionally empty
    }

    /**
     * Determines the character set of the client/server communication
     *
     * @return code of the character set
     */
    @Override
    @Deprecated
    public int getCharSet() throws CantReadSettingException {
        // Reads the charset back from the server by name and maps it to its numeric code, for
        // example "UTF-8" gives 8.
        return CharSet.forEDPName(getSessionOption("CHARSET")).code;
    }

    /**
     * Retrieves the one-time password for the current session
     * to open the database. The password can be used by the clients to start an abas
     * session without the need to enter a password.
     *
     * @return String One-time password for the current session
     */
    @Override
    public String getOneTimePWD() throws CantReadSettingException {
        return getSessionOption("ONETIMEPWD");
    }

    /**
     * Retrieves a one-time password which can be used to start an abas session as a certain user
     * without the need to enter a password.
     *
     * @param forUser name of the user to create a one-time password for
     * @param webUser is 'forUser' the name of a WEBUSER session
     * @return String One-time password
     */
    @Override
    public String getOneTimePWD(String forUser, boolean webUser) throws CantReadSettingException {
        try {
            // The one-time password for another user is requested in two steps. Setting OTPWUSER
            // or OTPWWEBUSER first makes the next ONETIMEPWD read return the password for that
            // user.
            setSessionOption(webUser ? "OTPWWEBUSER" : "OTPWUSER", forUser);
        } catch (CantChangeSettingError ccse) {
            throw new CantReadSettingException(ccse);
        }
        return getOneTimePWD();
    }

    /**
     * Returns the NEWVERSSTR session option of the server.
     *
     * @return String value of NEWVERSSTR
     */
    @Override
    public String getNewVersionString() throws CantReadSettingException {
        return getSessionOption("NEWVERSSTR");
    }

    /**
     * Returns the current date on the server.
     *
     * @return String current date
     */
    @Override
    public String getDate() throws CantReadSettingException {
        return getSessionState(EDPSessionState.DATE);
    }

    /**
     * Returns the current date on the server in the specified format.
     *
     * @param dateMode EKS4|EKS|SORT|ISO
     * @return String current date in EKS4|EKS|SORT|ISO format
     */
    @Override
    public String getDate(int dateMode) throws CantReadSettingException, InvalidSettingValueException {
        // Asks for the date in a chosen format by appending it in parentheses, for example
        // dateMode 3 requests "DATE(ISO)".
        return getSessionOption(EDPSessionState.DATE + "(" + DateMode.forCode(dateMode).name() + ")");
    }

    /**
     * Returns the current time zone on the server
     *
     * @return java.util.TimeZone of the server
     */
    @Override
    public TimeZone getTimeZone() throws CantReadSettingException {
        return TimeZone.getTimeZone(getSessionState(EDPSessionState.TIMEZONE));
    }

    @Override
    public String getDBClientID() throws CantReadSettingException {
        return getSessionState(EDPSessionState.DBCLIENTID);
    }

    /**
     * Startet ein beliebiges OS Kommando über den EKS-Server.
     *
     * @param cmd command to be executed
     * @return int Exit-Status des OS-Kommandos
     */
    @Override
    public int executeShell(String cmd) throws CantExecuteShellException {
        return executeShell(cmd, false);
    }

    /**
     * Startet ein beliebiges OS Kommando über den EKS-Server.
     *
     * @param cmd command to be executed
     * @param passDownPWD whether the password is passed down to the command
     * @return int Exit-Status des OS-Kommandos
     */
    @Override
    public int executeShell(String cmd, boolean passDownPWD) throws CantExecuteShellException {
        try {
            EDPQueryResult result = this.processCommand(
                    getRequestBuilder().buildXSH(cmd, passDownPWD, false));
            if (result.getNextRecord()) {
                try {
                    // The first field of the XSH answer is the command's exit status. A
                    // non-numeric status or an empty answer becomes CantExecuteShellException.
                    return Integer.parseInt(result.getField(1));
                } catch (NumberFormatException exc) {
                    throw new CantExecuteShellException("invalid shell exit status: " + result.getField(1));
                }
            }
            throw new CantExecuteShellException("moveNext(XSH): No Data");

        } catch (NegativeAcknowledgeException nak) {
            throw new CantExecuteShellException(nak);
        }
    }

    /**
     * Retrieves the value of an option from the server. Returns always the current value of the
     * option.
     *
     * @param optionName name of a field in the keys or in the state information that is contained
     * in the connection properties
     * @return the option value
     */
    @Override
    public String getSessionOption(String optionName) throws CantReadSettingException {
        return getOptionValue(optionName);
    }

    /**
     * Retrieves the value of an option from the server. Returns always the current value of the
     * option.
     *
     * @param optionID enum value (see EDPSessionOption) representing the name of an option that is
     * contained in the connection properties
     * @return the option value
     */
    @Override
    public String getSessionOption(EDPSessionOption optionID) throws CantReadSettingException {
        return getSessionOption(optionID.name());
    }

    @Override
    public Map<EDPSessionOption, String> getSessionOptionMap(EDPSessionOption... options) throws CantReadSettingException {
        return getOptionMap(EDPSessionOption.class, options);
    }

    @Override
    public Map<EDPSessionState, String> getSessionStateMap(EDPSessionState... state) throws CantReadSettingException {
        return getOptionMap(EDPSessionState.class, state);
    }

    @Override
    public String getSessionState(EDPSessionState state) throws CantReadSettingException {
        return getSessionOption(state.name());
    }

    @Override
    public Map<String, String> getAllSessionOptions() throws CantReadSettingException {
        return super.getOptionMap();
    }

    /**
     * Activates/deactivates the notifications
     *
     * @throws CantChangeSettingError
     */
    @Override
    public void enableNotes(boolean enable) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.SHOWNOTES, String.valueOf(enable));
    }

    /**
     * Determines whether notes are activated
     *
     * @return true if notes are activated; false if notes are deactivated
     * @throws CantReadSettingException
     */
    @Override
    public boolean notesEnabled() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.SHOWNOTES).equals("1");
    }

    /**
     * Aktiviert/deaktiviert die Textanzeige im Maskenkopf.
     *
     * @throws CantChangeSettingError
     */
    @Override
    public void enableTextMessages(boolean enable) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.SHOWTEXT, String.valueOf(enable));
    }

    /**
     * Determines whether the text display is activated.
     *
     * @return true if text display is activated; false if text display is deactivated
     * @throws CantReadSettingException
     */
    @Override
    public boolean textMessagesEnabled() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.SHOWTEXT).equals("1");

    }

    /**
     * Sets the progress mode of the session.
     *
     * @param progressMode progress mode of the session.
     * @throws CantChangeSettingError
     */
    @Override
    public void setProgressMode(EDPProgressMode progressMode) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.PROGRESS, progressMode.toString());
    }

    /**
     * Determines the progress mode of the session.
     *
     * @return the progress mode of the session.
     * @throws CantReadSettingException
     */
    @Override
    public EDPProgressMode getProgressMode() throws CantReadSettingException {
        try {
            return new EDPProgressMode(getSessionOption(EDPSessionOption.PROGRESS));
        } catch (InvalidSettingValueException isve) {
            throw new CantReadSettingException(isve);
        }
    }

    /**
     * Activates or deactivates long lock messages for object actions (MOD or DEL
     * commands).
     *
     * @param longMessages true to activate long lock messages
     * @throws CantChangeSettingError
     */
    @Override
    public void enableLongLockMessages(boolean longMessages) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.LONGLOCKMSG, String.valueOf(longMessages));
    }

    /**
     * Gibt an, ob die langen Sperren-Nachrichten für Objektaktionen (MOD / DEL) aktiviert sind.
     *
     * @return true, wenn die langen Sperren-Nachrichten aktiviert sind
     * @throws CantReadSettingException
     */
    @Override
    public boolean longLockMessagesEnabled() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.LONGLOCKMSG).equals("1");
    }

    @Override
    public String getUpdateMode() throws CantReadSettingException {
        return getSessionOption(EDPSessionOption.UPDATEMODE);
    }

    @Override
    public void setUpdateMode(String updateMode) throws InvalidSettingValueException {
        setSessionOption2(EDPSessionOption.UPDATEMODE, updateMode);
    }

    @Override
    public EDPStoreRowMode getStoreRowMode() throws CantReadSettingException {
        return EDPStoreRowMode.forModeStr(getSessionOption(EDPSessionOption.STOREROWMODE));
    }

    @Override
    public void setStoreRowMode(EDPStoreRowMode mode) throws CantChangeSettingError {
        setSessionOption(EDPSessionOption.STOREROWMODE, mode.getModeStr());
    }

    @Override
    public void setDialogMode(DialogMode mode) {
        this.setSessionOption(EDPSessionOption.DIALOGMODE, mode.getServerString());
    }

    @Override
    public DialogMode getDialogMode() throws CantReadSettingException {
        return DialogMode.forServerString(getSessionOption(EDPSessionOption.DIALOGMODE));
    }

    /**
     * Setzt einen Text als Kontext im Server und in den Message-Listenern.
     *
     * @param context der Kontext
     * @throws CantChangeSettingException
     */
    @Override
    public void setMessageContext(String context) throws CantChangeSettingException {
        // The context is set in the local listeners before the server is told, so it stays set
        // locally even if the server rejects it.
        getMsgListenerHolder().setMessageContext(context);
        setSessionOption2(EDPSessionOption.CONTEXT, context);
    }

    // ------------------------------------------------------------------------------
    // ---------------- GETTER/SETTER fuer SessionOptions ---------------------------
    // ------------------------------------------------------------------------------
    @Override
    public EDPSessionOptions getSessionOptions() throws CantReadSettingException {
        if (isConnected()) {
            int displayMode = 0;
            // Display mode is read only from server version 3.24; older servers are treated as
            // display mode 0.
            if (edpServerVersion >= 3.24) {
                displayMode = getDisplayMode();
            }
            EDPSessionOptions options = new EDPSessionOptions(displayMode);
            Map<EDPSessionOption, String> allOptions = getOptionMap(EDPSessionOption.class);
            options.setBoolMode(InternalTools.string2enum(BoolMode.class, allOptions.get(EDPSessionOption.BOOLMODE)).code);
            options.setDateMode(InternalTools.string2enum(DateMode.class, allOptions.get(EDPSessionOption.DATEMODE)).code);
            options.setEnumMode(InternalTools.string2enum(EnumMode.class, allOptions.get(EDPSessionOption.ENUMMODE)).code);
            options.setRefMode(InternalTools.string2enum(VerwMode.class, allOptions.get(EDPSessionOption.VERWMODE)).code);
            NumberMode numberMode = InternalTools.string2enum(NumberMode.class, allOptions.get(EDPSessionOption.NUMMODE));
            // Number mode is recorded unless display mode is 0 and the mode is EKS. Mode 0 with
            // EKS is the default that the options object is expected to carry by itself.
            if (displayMode == 0 || numberMode != NumberMode.EKS) { // not set for mode 0 with EDPSession, but for all other cases
                options.setNumberMode(numberMode.code);
            }
            // The decimal point matters only for EKS number formatting in display mode 0, so it is
            // recorded only in that combination.
            if (displayMode == 0 && numberMode == NumberMode.EKS) {
                options.setDecimalPoint(InternalTools.string2enum(DecimalPoint.class, allOptions.get(EDPSessionOption.DECIMALPOINT)).code);
            }
            options.setFTextMode(new EDPFTextMode(allOptions.get(EDPSessionOption.FTMODE)));
            options.setLineBreak(InternalTools.string2enum(LineBreak.class, allOptions.get(EDPSessionOption.LINEBREAK)).code);
            options.setTrimValues(InternalTools.token2Boolean(allOptions.get(EDPSessionOption.TRIMVALUES)));
            options.setLockBehavior(new EDPLockBehavior(allOptions.get(EDPSessionOption.LOCKBEHAVIOR)));
            options.setOperatingLanguage(allOptions.get(EDPSessionOption.LANGISO));
            options.setVariableLanguage(EDPVariableLanguage.forLangCode(allOptions.get(EDPSessionOption.VARLANG)));
            options.setUpdateMode(allOptions.get(EDPSessionOption.UPDATEMODE));
            // Flags are compared against the server token "1"; any other value counts as disabled.
            // A missing option throws NullPointerException here.
            options.enableLongLockMessages(allOptions.get(EDPSessionOption.LONGLOCKMSG).equals("1"));
            options.enableNotes(allOptions.get(EDPSessionOption.SHOWNOTES).equals("1"));
            options.enableTextMessages(allOptions.get(EDPSessionOption.SHOWTEXT).equals("1"));
            try {
                options.setProgressMode(new EDPProgressMode(allOptions.get(EDPSessionOption.PROGRESS)));
            } catch (InvalidSettingValueException isve) {
                throw new CantReadSettingException(isve);
            }
            return options;
        }
        // Returns null when not connected, and setSessionOptions accepts null as "do nothing", so
        // cloning an unconnected session copies no options.
        return null;
    }

    /**
     * Passes a bundle of EDP session settings to this session. If the parameter is null,
     * nothing is done.
     *
     * @param sessionOptions the session options
     * @throws de.dalrivex.ceks.jedp.InvalidSettingValueException
     */
    @Override
    public void setSessionOptions(EDPSessionOptions sessionOptions) throws InvalidSettingValueException {
        if (sessionOptions != null) {
            int displayMode = 0;
            // Display mode is sent first, from server version 3.24 on, because the number mode and
            // decimal point rules below depend on it.
            if (edpServerVersion >= 3.24) {
                displayMode = sessionOptions.getDisplayMode();
                setDisplayMode(displayMode);
            }
            setBoolMode(sessionOptions.getBoolMode());
            setDateMode(sessionOptions.getDateMode());
            setVerwMode(sessionOptions.getRefMode());
            setEnumMode(sessionOptions.getEnumMode());
            int numberMode = sessionOptions.getNumberMode();
            // Mirrors getSessionOptions: number mode 0 is not sent for display mode 0, and the
            // decimal point is sent only in that case.
            if (displayMode == 0 || numberMode != 0) { // not set for mode 0 with EDPSession, but for all other cases
                setNumberMode(numberMode);
            }
            if (displayMode == 0 && numberMode == 0) {
                setDecimalPoint(sessionOptions.getDecimalPoint());
            }
            if (sessionOptions.getFTextMode() != null) {
                setFTMode(sessionOptions.getFTextMode());
            }
            setLineBreak(sessionOptions.getLineBreak());
            // TRIMVALUES is sent only to servers 3.27 or newer.
            if (edpServerVersion >= 3.27) {
                setTrimValues(sessionOptions.isTrimValues());
            }
            if (sessionOptions.getLockBehavior() != null) {
                setLockBehavior(sessionOptions.getLockBehavior());
            }
            if (sessionOptions.getOperatingLanguage() != null) {
                setEKSLanguage(sessionOptions.getOperatingLanguage());
            }
            if (sessionOptions.getVariableLanguage() != null) {
                setVariableLanguage(sessionOptions.getVariableLanguage());
            }
            if (sessionOptions.getUpdateMode() != null) {
                setUpdateMode(sessionOptions.getUpdateMode());
            }
            enableLongLockMessages(sessionOptions.longLockMessagesEnabled());
            enableNotes(sessionOptions.notesEnabled());
            enableTextMessages(sessionOptions.textMessagesEnabled());
            if (sessionOptions.getProgressMode() != null) {
                setProgressMode(sessionOptions.getProgressMode());
            }
        }
    }

    /**
     * Sets an option on the server to a new value. After the option is set, all values
     * returned by the server are affected by the new value.
     *
     * @param optionName name of the field setting that is sent back in the state information
     * or in the key values to the client
     * @param optionVal new value of the option that is sent to the server for setting it
     * @throws CantChangeSettingError the server could not set the desired value 'optionVal'
     * for the specified option
     */
    @Override
    public void setSessionOption(String optionName, String optionVal) throws CantChangeSettingError {
        try {
            processCommand(getRequestBuilder().buildSET(optionName, optionVal));
        } catch (NegativeAcknowledgeException nak) {
            throw new CantChangeSettingError(nak);
        }
    }

    /**
     * Same as setSessionOption but reports a rejection as the checked InvalidSettingValueException
     * instead of an Error.
     */
    private void setSessionOption2(String optionName, String optionVal) throws InvalidSettingValueException {
        try {
            processCommand(getRequestBuilder().buildSET(optionName, optionVal));
        } catch (NegativeAcknowledgeException nak) {
            throw new InvalidSettingValueException(nak);
        }
    }

    private void setSessionOption2(EDPSessionOption option, String optionVal)
            throws InvalidSettingValueException {
        setSessionOption2(option.name(), optionVal);
    }

    /**
     * Sets an option on the server to a new value. After the option is set, all values
     * returned by the server are affected by the new value.
     *
     * @param optionID the session option to set
     * @param optionVal new value of the option that is sent to the server for setting it
     * @throws CantChangeSettingError the server could not set the desired value 'optionVal'
     * for the specified option
     */
    @Override
    public void setSessionOption(EDPSessionOption optionID, String optionVal) throws CantChangeSettingError {
        setSessionOption(optionID.name(), optionVal);
    }

    /**
     * Resets all session options to the default values.
     *
     */
    @Override
    public void resetSessionOptions() throws CantChangeSettingException {
        try {
            processCommand(getRequestBuilder().buildRST());
        } catch (NegativeAcknowledgeException nak) {
            throw new CantChangeSettingException(nak);
        }
    }

    /**
     * Writes the session traffic to a file.<br>
     *
     *
     * @param logFileName contains the name of the path and Log file.
     * @return Value true: Log was successfully activated, false: the log file could not be
     * opened or logging could not be activated.
     */
    @Override
    public boolean loggingOn(String logFileName) {
        // Any earlier logger is switched off first, so only one log target is active.
        loggingOff();
        try {
            // The file is opened in append mode. If opening fails, false is returned and logging
            // stays off.
            Writer logFileWriter = new FileWriter(logFileName, true);
            return loggingOn(logFileWriter);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean loggingOn(Writer logWriter) {
        WriterEDPLogger logger = new WriterEDPLogger(logWriter);
        // The logger takes ownership of the writer and closes it when logging ends.
        logger.setCloseWhenFinished(true);
        return loggingOn(logger);
    }

    /**
     * Turns traffic logging on in order to write session data to an EDPLogger.
     *
     * @param log receives all traffic data.
     */
    @Override
    public boolean loggingOn(EDPLogger log) {
        return logConfig.loggingOn(log);
    }

    /**
     * Disables traffic logging.
     */
    @Override
    public void loggingOff() {
        logConfig.loggingOff();
    }

    /**
     * Computes the ID of the terminal for the login.
     */
    public String getTerminalID(String username, String passwort, boolean remote) {
        // if terminal-id included in password: '#<termid>'
        // do not overwrite internal or portal terminal-id.
        if (passwort != null && !passwort.equals("")) {
            int termidPos = passwort.indexOf((int) '#');
            // A '#' at index 14 followed by at least one more character means the password carries
            // its own terminal id after the '#'. In that case "-" is sent so the id inside the
            // password is not overwritten.
            if ((termidPos == 14) && (passwort.length() > 15)) {
                return "-";
            }
        }
        // for batch no terminal-id
        if (isBatchCall()) {
            return "-";
        }
        if (remote) {
            // Remote sessions use host name plus the Windows session id, because the host name
            // alone is shared by all logins on one machine. A negative id falls through to the
            // checks below.
            int sessionID = EDPFactory.WINDOWS_SESSION_ID;
            // terminalID must be unique. hostname-login is not unique,
            // therefore the windows session id is added.
            if (sessionID >= 0) {
                return getLocalHostName() + ":" + sessionID;
            }
        } else { // local
            // if terminal-id in DVEDEP: 'dvedep#termid'
            String dvedep = System.getenv("DVEDEP");
            // A local session without a password reads a terminal id from DVEDEP, using the same
            // '#' at index 14 rule as for passwords.
            if ((passwort == null || passwort.length() == 0)
                    && dvedep != null) {
                int termidPos = dvedep.indexOf((int) '#');
                if ((termidPos == 14) && (dvedep.length() > 15)) {
                    return "-";
                }
            }
        }
        // if running in X-Windows-environment
        String display = null;
        try {
            display = System.getenv("DISPLAY");
        } catch (SecurityException e) {
            // no permission to get environment variable
        }
        if (display != null) {
            // An X display such as "host:0" is used as the terminal id. A value whose ':' is at
            // index 0, like ":0", is not used.
            if (display.indexOf((int) ':') > 0) {
                return display;
            }
        }
        // if all else fails: construct terminal-id from local host name,
        // user and given password.
        return getLocalHostName() + ":" + (username + passwort).hashCode();
    }

    // tries to find out, if the java session was started in a batch context
    private boolean isBatchCall() {
        try {
            // Integration Framework: imports via EDPImport are batch
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                if (stackTrace[i].getClassName().equals("de.dalrivex.etl.load.EDPImportMain")) {
                    return true;
                }
            }
            // for the other case: system property de.dalrivex.ceks.jedp.SessionMode must be set to "portal"
            String sessMode = System.getProperty("de.dalrivex.ceks.jedp.SessionMode");
            if (sessMode != null && sessMode.toLowerCase().equals("portal")) {
                return true;
            }
            return false;
        } catch (Exception e) { // ignore any security restrictions
            return false;
        }
    }
    // ----- DATENBANKVERBINDUNGSPARAMETER
    // -------------------------------------------------------------------------------------

    @Override
    public void setDataSetSize(int dataSetSize) {
        // Values below 1 are raised to 1, so queries always fetch at least one record per block.
        if (dataSetSize < 1) {
            dataSetSize = 1;
        }
        this.dataSetSize = dataSetSize;
    }

    @Override
    public int getDataSetSize() {
        return dataSetSize;
    }

    /**
     * Has no effect.
     *
     * @param flag ignored
     */
    @Override
    public void reuseTID(boolean flag) {
    }

    /**
     * Sets the network timeout for connecting to the server.
     *
     * @param timeout the connection timeout value in milliseconds. Use 0 to indicate no timeout.
     */
    @Override
    public void setConnectTimeout(int timeout) {
        connectionConfiguration.setConnectTimeout(timeout);
    }

    /**
     *
     * @return the connection timeout value in milliseconds, 0 if no timeout was set.
     */
    @Override
    public int getConnectTimeout() {
        // An unset timeout is reported as 0, meaning no timeout.
        return connectionConfiguration.connectTimeout() != null ? connectionConfiguration.connectTimeout() : 0;
    }
    private static String localHostName;
    private static String localHostIp;

    /**
     * Cached once per JVM. Only the first label is kept, for example "pc1.example.org" gives
     * "pc1", and lookup failure falls back to "localhost".
     */
    private static String getLocalHostName() {
        if (localHostName == null) {
            try {
                String hostname = InetAddress.getLocalHost().getHostName();
                int dotPos = hostname.indexOf('.');
                if (dotPos >= 0) {
                    hostname = hostname.substring(0, dotPos);
                }
                localHostName = hostname;
            } catch (UnknownHostException exc) {
                localHostName = "localhost";
            }
        }
        return localHostName;
    }

    private static String getLocalIPAddr() {
        if (localHostIp == null) {
            try {
                // Cached once per JVM, falling back to the loopback address when the local host
                // cannot be resolved.
                localHostIp = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException exc) {
                localHostIp = "127.0.0.1";
            }
        }
        return localHostIp;
    }
    /**
     * Im Fall eines Lecks dient diese Stacktrace zur Identifizierung des
     * Erzeugungsorts des Sessionobjektes.
     */
    private StackTraceElement[] creationStack;

    /**
     * Returns the stack trace of this session at creation time
     *
     * @return the stack trace
     */
    protected StackTraceElement[] getCreationStackTrace() {
        return creationStack;
    }

    @Override
    protected void finalize()
            throws Throwable {
        try {
            // A session still connected at finalization is ended so the server side is released.
            // Any exception is swallowed so that finalization always continues.
            if (isConnected()) {
                endSession();
            }
        } catch (java.lang.Exception exc) {
            // ignore all exceptions
        } finally {
            try {
                // The async pool exists only after getDefaultExecutorService was called; it is
                // shut down here so its threads can end.
                if (executorService != null) {
                    executorService.shutdown();
                }
            } finally {
                super.finalize();
            }
        }
    }

    public boolean isLogEnabled() {
        return logConfig.isLogEnabled();
    }
    /**
     * A concurrent set allows listeners to be added or removed while connectionStateChanged is
     * iterating.
     */
    private final Set<EDPConnectionStateListener> connectionStateListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<EDPConnectionStateListener, Boolean>(1));

    @Override
    public void addConnectionStateListener(EDPConnectionStateListener listener) {
        connectionStateListeners.add(listener);
    }

    @Override
    public boolean removeConnectionStateListener(EDPConnectionStateListener listener) {
        return connectionStateListeners.remove(listener);
    }

    public void connectionStateChanged(EDPConnectionStateListener.ConnectionState newState) {
        for (EDPConnectionStateListener l : connectionStateListeners) {
            l.changedTo(newState, this);
        }
    }

    @Override
    public void removeConnectionStateListeners() {
        connectionStateListeners.clear();
    }

    @Override
    public Collection<EDPConnectionStateListener> findConnectionStateListeners() {
        return Collections.unmodifiableCollection(connectionStateListeners);
    }

    /**
     * Sendet den Inhalt der EDP-Dateien an den EKS-Server und wertet die Antwort(en) aus.
     *
     * @param edpListener Listener, der (Ergebnis-) Nachrichten verarbeitet, die der Server beim Ausführen der EDP-Zeilen
     * erzeugt
     * @param cs Zeichensatz der Dateien
     * @param files dateien (EDP-Skripte) die gelesen und als EDP-Anweisungen ausgeführt werden sollen
     * @throws IOException wenn eine der Dateien nicht gelesen werden konnte
     */
    public void readEDP(EDPListener edpListener, Charset cs, File... files) throws IOException {
        for (File file : files) {
            // Each file is closed by try-with-resources even if processing it throws. The first
            // failure stops the remaining files.
            try (Reader reader = new InputStreamReader(new FileInputStream(file), cs)) {
                readEDP(edpListener, reader, file);
            }
        }
    }

    /**
     * Synchronized so that two EDP scripts never share the connection at the same time.
     */
    public synchronized void readEDP(EDPListener edpListener, Reader reader, Object identifier) throws IOException {
        EDPRecordsProcessor edpReader = new EDPRecordsProcessor(connection, newRecordParserFactory());
        edpReader.readRecords(edpListener, reader, identifier);
    }

    public EDPRecordParserFactory newRecordParserFactory() {
        return new EDPRecordParserFactoryImpl(tidManager);
    }

    @Override
    public void setTidCounter() throws InvalidQueryException {
        // The counter starts from the local value and only moves up, to the highest tid the server
        // reports, so new actions do not reuse a tid still active on the server.
        int max = tidManager.getTidCounter();
        // The reserved internal tid is used so the GAI query itself does not consume or collide
        // with a normal tid.
        Tid safeTid = tidManager.getReservedForInternalUse();
        EDPServerActionImpl action = new EDPServerActionImpl(this, safeTid, EDPServerAction.ActionType.MISC, false, null);
        EDPQueryResult queryResult = action.createQueryExecutor(true).execute(InternalEDPRequestCommands.GAI, new String[]{"", "1"}, null, null, InternalConstants.defaultDataSetSize);
        while (queryResult.getNextRecord()) {
            max = Math.max(max, Integer.parseInt(queryResult.getField(1)));
        }
        tidManager.setTidCounter(max);
    }

    @Override
    public Collection<EDPServerAction> getActiveActions() throws InvalidQueryException {
        return getActiveActions(true, true);
    }

    @Override
    public Collection<EDPQuery> getActiveQueries() throws InvalidQueryException {
        List<EDPQuery> result = new ArrayList<>();
        for (EDPServerAction action : getActiveActions(false, true)) {
            result.add((EDPQuery) action);
        }
        return result;
    }

    @Override
    public Collection<EDPEditor> getActiveEditors() throws InvalidQueryException {
        List<EDPEditor> result = new ArrayList<>();
        for (EDPServerAction action : getActiveActions(true, false)) {
            result.add((EDPEditor) action);
        }
        return result;
    }

    @Override
    public EDPSessionAsync getAsyncAPI() {
        return new EDPSessionAsyncImpl(this);
    }

    @Override
    public EDPQueryAsync getQueryAsyncAPI() {
        return new EDPQueryAsyncImpl(this);
    }

    private Collection<EDPServerAction> getActiveActions(boolean withEditors, boolean withQueries) throws InvalidQueryException {
        List<EDPServerAction> result = new ArrayList<>();
        Map<Tid, EDPEditor> editors = new LinkedHashMap<>();
        Map<Tid, EDPEditorImpl> parents = new LinkedHashMap<>();
        Tid safeTid = tidManager.getReservedForInternalUse();
        EDPServerActionImpl action = new EDPServerActionImpl(this, safeTid, EDPServerAction.ActionType.MISC, false, null);
        EDPQueryResult queryResult = action.createQueryExecutor(true).execute(InternalEDPRequestCommands.GAI, new String[]{"", "1"}, null, null, InternalConstants.defaultDataSetSize);
        while (queryResult.getNextRecord()) {
            Tid tid = tidManager.valueOf(Integer.parseInt(queryResult.getField(1)));
            boolean extendedLifeCycle = InternalTools.token2Boolean(queryResult.getField(4));
            String tag = queryResult.getField(5);
            String taType = queryResult.getField(2);
            // Field 2 is the action type: "READ" actions become queries and "EDIT" actions become
            // editors; other types are skipped.
            if (withQueries && "READ".equals(taType)) {
                result.add(new EDPQueryImpl(this, tid, dataSetSize, extendedLifeCycle, tag, getMsgListenerHolder().clone()));
            } else if (withEditors && "EDIT".equals(taType)) {
                EDPEditorImpl editor = null;
                // An editor object already known for this tid is reused, so callers keep the same
                // instance. Released editors are not reused.
                synchronized (activeEditors) {
                    for (EDPEditorImpl editorImpl : activeEditors.keySet()) {
                        if (!editorImpl.isReleased() && editorImpl.getTid() == tid) {
                            editor = editorImpl;
                        }
                    }
                }
                if (editor == null) {
                    editor = new EDPEditorImpl(this, tid, extendedLifeCycle, tag, getMsgListenerHolder().clone());
                    activeEditors.put(editor, Boolean.TRUE);
                    Tid parentTid = null;
                    String parent = queryResult.getField(6);
                    // Field 6 holds the parent editor's tid. It is only remembered here, because
                    // the parent may appear later in the answer.
                    if (parent != null && parent.length() > 0) {
                        parentTid = tidManager.valueOf(Integer.parseInt(parent));
                        parents.put(parentTid, editor);
                    }
                } //else ist reused editor
                editors.put(tid, editor);
                result.add(editor);
            }
        }
        // Parents are linked after all records are read, so every parent editor is known. A parent
        // not in the answer is set as null.
        for (Map.Entry<Tid, EDPEditorImpl> entry : parents.entrySet()) {
            entry.getValue().setParent((EDPEditorImpl) editors.get(entry.getKey()));
        }
        return result;
    }
    private volatile ExecutorService executorService;

    public ExecutorService getDefaultExecutorService() {
        if (executorService == null) {
            // Double-checked creation, so only one pool is created per session even with
            // concurrent first calls.
            synchronized (this) {
                if (executorService == null) {
                    ThreadPoolExecutor tpExecutor = new ThreadPoolExecutor(10, 10,
                            10, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new DaemonThreadFactory());
                    // Core threads also time out, so an idle pool of 10 shrinks to zero after 10
                    // seconds. Tasks beyond 10 wait in the unbounded queue.
                    tpExecutor.allowCoreThreadTimeOut(true); //shutdown threads after 10 seconds
                    executorService = tpExecutor;
                }
            }
        }
        return executorService;
    }

    static class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("edp-async-rs-runner-thread");
            // Daemon threads do not keep the JVM alive when the session is abandoned.
            thread.setDaemon(true);
            return thread;
        }
    }
}
