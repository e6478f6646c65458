package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.CantChangeSettingException;
import de.dalrivex.ceks.jedp.CantReadSettingException;
import de.dalrivex.ceks.jedp.CantReadStatusException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPMessageListener;
import de.dalrivex.ceks.jedp.EDPMessageSource;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.ServerActionException;
import de.dalrivex.ceks.jedp.editor.ChangeNotificationListener;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRequestBuilder;
import de.dalrivex.ceks.jedp.internal.protocol.EDPServerActionAsyncImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.query.EDPQueryExecutorImpl;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageListener;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageSource;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPServerActionAsync;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.session.BlockingActionMessageListener;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action bound to one session and one TID. Once the TID is released, getTid throws
 * IllegalStateException and isReleased returns true, so the object cannot be used again.
 */
public class EDPServerActionImpl implements EDPMessageSource, EDPProgressMessageSource,
        EDPServerAction {

    /** tid of this EDP server action */
    private Tid tid;
    /** session this EDP server action belongs to */
    protected final EDPSessionImpl session;
    /** type of this EDP server action */
    protected final ActionType type;
    /** flag indicating wether this EDP server action has an extended live cycle */
    protected final boolean hasExtendedLifeCycle;
    /** tag of this EDP server action */
    protected final String tag;

    private EDPMessageListenerHolder msgListenerHolder = new EDPMessageListenerHolder();

    /** the command executor for this EDP server action */
    protected final EDPCommandExecutor commandExecutor;

    /** the request builder for this EDP server action */
    protected EDPRequestBuilder requestBuilder;

    /**
     * Creates a new EDP server action. Only used by EDPSession.
     *
     * @param tid     the TID for this new EDP server action
     * @param type    the type for this new EDP server action
     * @param tagName the tag for this new EDP server action
     */
    public EDPServerActionImpl(Tid tid, ActionType type, CharSequence tagName) {
        // No session is given, so this only works when this object is itself an EDPSessionImpl;
        // for any other class the delegated constructor throws IllegalAccessError.
        this(null, tid, type, false, tagName);
    }

    /**
     * Creates a new EDP server action with a TID taken from the session's TID manager.
     *
     * @param sess                 the session for this new EDP server action
     * @param type                 the type of this new EDP server action
     * @param hasExtendedLifeCycle true if this EDP server action shall have the extended
     *                             lifecycle property.
     * @param tagName              the tag for this new EDP server action
     */
    public EDPServerActionImpl(EDPSessionImpl sess, ActionType type, boolean hasExtendedLifeCycle, CharSequence tagName) {
        // The TID is drawn from the session's TID manager before delegation, so sess must not be
        // null here, unlike in the five-argument constructor.
        this(sess, sess.getTidManager().getTid(), type, hasExtendedLifeCycle, tagName);
    }

    /**
     * Creates a new EDP server action with specific settings
     *
     * @param sess                 the session for this new EDP server action
     * @param tid                  the action tid for this new EDP server action
     * @param type                 the type for this new EDP server action
     * @param hasExtendedLifeCycle true if this EDP server action shall have the extended
     *                             lifecycle property.
     * @param tagName              the tag for this new EDP server action
     */
    public EDPServerActionImpl(EDPSessionImpl sess, Tid tid, ActionType type,
                               boolean hasExtendedLifeCycle, CharSequence tagName) {
        // A null session is accepted only when this object is the session itself; it then refers
        // to itself as its own session.
        if (sess == null) {
            if (this instanceof EDPSessionImpl) {
                session = (EDPSessionImpl) this;
            } else {
                throw new IllegalAccessError(); // a new session must be created in the
                // EDPSessionImpl constructor with sess == null.
            }
        } else {    // normal case
            session = sess;
        }
        // Both helpers receive this before tid, type, tag and the lifecycle flag are assigned;
        // code run from their constructors sees those fields still unset.
        commandExecutor = new EDPCommandExecutor(this);

        this.tid = tid;
        requestBuilder = new EDPRequestBuilder(this);
        this.type = type;
        this.hasExtendedLifeCycle = hasExtendedLifeCycle;
        // String.valueOf turns a null tagName into the text "null", so tag is never null, as
        // getTag promises.
        tag = String.valueOf(tagName);
    }

    /**
     * Returns the current request builder.
     *
     * @return the current request builder (never null)
     */
    public EDPRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Creates a new query executor.
     *
     * @param reuseTid true if the query executor should use this actions TID
     * @return the new query executor
     */
    public EDPQueryExecutorImpl createQueryExecutor(boolean reuseTid) {
        return new EDPQueryExecutorImpl(this, reuseTid);
    }

    /**
     * Retrieves the async API for this EDP server action.
     *
     * @return the async API for this EDP server action
     */
    @Override
    public EDPServerActionAsync getAsyncAPI() {
        // Each call wraps this action in a new async object.
        return new EDPServerActionAsyncImpl(this);
    }

    /**
     * Retrieve the command executor for this EDP server action.
     *
     * @return the current command executor
     */
    public EDPCommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    /**
     * Gets the TID of this EDP server action.
     *
     * @return the TID of this EDP server action
     */
    public final Tid getTid() {
        // tid is set to null by _releaseTid, so every use of the TID after release fails here
        // instead of sending a stale TID.
        if (tid == null) {
            throw new IllegalStateException(
                    "This EDP server action has already been released and cannot be reused.");
        }
        return tid;
    }

    /**
     * Gets the session of this EDP server action.
     *
     * @return the session this EDP server action belongs to (never null)
     */
    public EDPSessionImpl getSession() {
        return session;
    }

    /**
     * Gets the action type of this EDP server action.
     *
     * @return the action type of this EDP server action
     */
    @Override
    public ActionType getActionType() {
        return type;
    }

    /**
     * Gets the status of this EDP server action.
     *
     * @return the status of this EDP server action
     * @throws CantReadStatusException thrown in case of an internal error
     */
    @Override
    public ActionState getActionState()
            throws CantReadStatusException {
        // An unknown state name raises UnknownServerAnswerError, not CantReadStatusException.
        return InternalTools.string2enum(ActionState.class, getTAStatusVal("STATE"));
    }

    /**
     * Gets the value of a given status of this EDP server action.
     *
     * @param name the status for which the value shall be returned
     * @return the value of the given status
     * @throws CantReadStatusException in case of a bad read attempt
     */
    public String getTAStatusVal(String name) throws CantReadStatusException {
        try {
            // Only the first record of the GTS answer is read; its second field holds the status
            // value.
            EDPQueryResult result = processCommand(getRequestBuilder().buildGTS(name));
            if (result.getNextRecord()) {
                return result.getField(2);
            } else {
                throw new CantReadStatusException("moveNext(GTS " + name + "): no data");
            }
        } catch (NegativeAcknowledgeException nak) {
            throw new CantReadStatusException(nak, name);
        }
    }

    /**
     * Gets the value of the option with a given name from this EDP action. If the option is not
     * found in this action, the returned value is null, if several values are found, the first
     * of them is returned.
     *
     * @param optionName the name of the option which value shall be returned (must not be null
     *                   or empty)
     * @return the value of the option or null, if it is not found
     * @throws CantReadSettingException if the option name is missing or the request fails.
     */
    @Override
    public String getOptionValue(String optionName) throws CantReadSettingException {
        // An empty name is rejected because getOptionMap("") asks for all options rather than for
        // one.
        if (optionName == null || optionName.equals("")) {
            throw new CantReadSettingException("option name is missing");
        }
        final Map<String, String> map = getOptionMap(optionName);
        // The LinkedHashMap keeps the server's order, so this is the value of the first record
        // returned.
        return map.size() > 0 ? map.values().iterator().next() : null;
    }

    /**
     * Gets the option map of settings from the current EDP action for a specified subset of
     * options. To be able to use the keys of the returned map as enum values, the parameters need
     * to be of the same enum type as the keys.
     *
     * @param <T>       an enum type corresponding to the option names
     * @param enumClass the class object of the enum type
     * @param options   an array of options of the enum type (if null or empty, all settings are
     *                  returned)
     * @return a map with <option>,<settings> pairs
     * @throws CantReadSettingException thrown in case of an error occuring during the request.
     */
    public <T extends Enum<T>> Map<T, String> getOptionMap(Class<T> enumClass,
                                                           T... options) throws CantReadSettingException {
        Map<String, String> result;
        // Null or no options send the empty name, which requests every setting.
        if (options == null || options.length == 0) {
            result = getOptionMap("");
        } else {
            String[] optionNames = new String[options.length];
            for (int i = 0; i < options.length; i++) {
                optionNames[i] = options[i].name();
            }
            result = getOptionMap(optionNames);
        }
        final Map<T, String> enumMap = new LinkedHashMap<T, String>(result.size());
        for (Map.Entry<String, String> e : result.entrySet()) {
            // Keys are upper-cased before the lookup, e.g. "abc" matches a constant ABC. Names
            // with no matching constant are dropped silently, so the map may hold fewer entries
            // than the server returned.
            final T key = InternalTools.safeString2enum(enumClass, e.getKey().toUpperCase());
            if (key != null) {
                enumMap.put(key, e.getValue());
            }
        }
        return enumMap;
    }

    /**
     * Gets the option map of settings from the current EDP action for specified options.
     *
     * @param optionNames an array of options
     * @return a map with {@code <option>,<value>} pairs, one per record returned by the server
     * @throws CantReadSettingException thrown in case of an error occuring during the request.
     */
    @Override
    public Map<String, String> getOptionMap(String... optionNames)
            throws CantReadSettingException {
        try {
            final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            final EDPQueryResult result = processCommand(getRequestBuilder().buildSHO(
                    InternalTools.array2String(optionNames, ',').toString(), false));
            while (result.getNextRecord()) {
                // If a name comes back twice, the later value wins but the entry keeps its first
                // position.
                map.put(result.getField(1), result.getField(2));
            }
            return map;
        } catch (NegativeAcknowledgeException nak) {
            throw new CantReadSettingException(nak);
        }
    }

    /**
     * Sets the extended lifecycle flag for this EDP server action. The extended lifecycle flag is
     * only relevant for releasing the EDP server action. For details, see the documentation of the
     * methods {@link #hasExtendedLifeCycle()} and {@link #release()}.
     *
     * @throws ServerActionException in case of an error occuring during the request.
     */
    @SuppressWarnings("deprecation")
    public void setExtendedLifeCycle() throws ServerActionException {
        // This only sends the request; the final hasExtendedLifeCycle field is unchanged, so
        // release() still follows the flag given at construction.
        try {
            processCommand(getRequestBuilder().buildAID("PIN", getActionType().name(), tag));
        } catch (NegativeAcknowledgeException nak) {
            throw new ServerActionException(nak);
        }
    }

    /**
     * Gets a flag, which indicates if this EDP server action has an extended life cycle. If the
     * flag is set, {@link #release()} asks the server to release the action; otherwise it only
     * checks that the action is no longer active.
     *
     * @return true if this EDP server action has an extended life cycle, false if not
     */
    @Override
    public boolean hasExtendedLifeCycle() {
        return hasExtendedLifeCycle;
    }


    /**
     * Releases this EDP server action by returning its tid to the tid pool.
     * If the flag for extended life cycle is set, a release request is sent to the server first;
     * otherwise the action must not be ACTIVE any more.
     *
     * @throws ServerActionException if the server refuses the release, if the state cannot be read
     *                               or if this EDP server action is still active.
     */
    @Override
    public void release() throws ServerActionException {
        // Reading the TID first makes a second release throw IllegalStateException before any
        // request is sent.
        final Tid tid = getTid();
        if (hasExtendedLifeCycle()) {
            try {
                // If the server answers negatively, the exception leaves this method before
                // _releaseTid, so the TID stays held.
                processCommand(getRequestBuilder().buildAID("RELEASE", null, null));
            } catch (NegativeAcknowledgeException nak) {
                throw new ServerActionException(nak);
            }
        } else {
            try {
                // Without the extended lifecycle the action must already have ended on the server;
                // an ACTIVE state aborts the release and keeps the TID.
                if (getActionState() == ActionState.ACTIVE) {
                    throw new ServerActionException("The EDP server action " + tid + " is still ACTIVE.");
                }
            } catch (CantReadStatusException e) {
                throw new ServerActionException(e);
            }
        }
        // Reached only after the server release or the state check succeeded.
        _releaseTid();
    }

    /**
     * Returns the tid to the session's TID manager, if not done yet, and marks this action as
     * released.
     */
    public void _releaseTid() {
        // The finally clears tid even if the TID manager throws, so the action counts as released
        // and a second call does nothing.
        final Tid tid = this.tid;
        if (tid != null) {
            try {
                session.getTidManager().releaseTid(tid);
            } finally {
                this.tid = null;
            }
        }
    }

    /**
     * Checks if this EDP server action has been released.
     *
     * @return true iff the action is released, therefore not usable.
     */
    @Override
    public boolean isReleased() {
        return tid == null;
    }

    /**
     * Gets the tag name for this EDP server action.
     *
     * @return the tag name (never null)
     */
    @Override
    public String getTag() {
        return tag;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // An action that was never released returns its TID here; no server request is sent,
            // only the local TID is given back.
            _releaseTid();
        } finally {
            super.finalize();
        }
    }

    /**
     * Gets the message context of this EDP server action.
     *
     * @return the message context of this EDP server action as string
     */
    public final String getMessageContext() {
        return getMsgListenerHolder().getMessageContext();
    }

    @Override
    public final void setErrorMessageListener(EDPMessageListener listener) {
        getMsgListenerHolder().setErrorMessageListener(listener);
    }

    @Override
    public final EDPMessageListener getErrorMessageListener() {
        return getMsgListenerHolder().getErrorMessageListener();
    }

    @Override
    public final void pushErrorMessageListener(EDPMessageListener listener) {
        getMsgListenerHolder().pushErrorMessageListener(listener);
    }

    @Override
    public final EDPMessageListener popErrorMessageListener() {
        return getMsgListenerHolder().popErrorMessageListener();
    }

    @Override
    public final void resetErrorMessageListener() {
        getMsgListenerHolder().resetErrorMessageListener();
    }

    @Override
    public final void setStatusMessageListener(EDPMessageListener listener) {
        getMsgListenerHolder().setStatusMessageListener(listener);
    }

    @Override
    public final EDPMessageListener getStatusMessageListener() {
        return getMsgListenerHolder().getStatusMessageListener();
    }

    @Override
    public final void pushStatusMessageListener(EDPMessageListener listener) {
        getMsgListenerHolder().pushStatusMessageListener(listener);
    }

    @Override
    public final EDPMessageListener popStatusMessageListener() {
        return getMsgListenerHolder().popStatusMessageListener();
    }

    @Override
    public final void resetStatusMessageListener() {
        getMsgListenerHolder().resetStatusMessageListener();
    }

    @Override
    public final void setTextMessageListener(EDPMessageListener listener) {
        getMsgListenerHolder().setTextMessageListener(listener);
    }

    @Override
    public final EDPMessageListener getTextMessageListener() {
        return getMsgListenerHolder().getTextMessageListener();
    }

    @Override
    public final void pushTextMessageListener(EDPMessageListener listener) {
        getMsgListenerHolder().pushTextMessageListener(listener);
    }

    @Override
    public final EDPMessageListener popTextMessageListener() {
        return getMsgListenerHolder().popTextMessageListener();
    }

    @Override
    public final void resetTextMessageListener() {
        getMsgListenerHolder().resetTextMessageListener();
    }

    @Override
    public final void registerProgressMessageListener(EDPProgressMessageListener listener) {
        getMsgListenerHolder().registerProgressMessageListener(listener);
    }

    @Override
    public final EDPProgressMessageListener unregisterProgressMessageListener(
            EDPProgressMessageListener listener) {
        return getMsgListenerHolder().unregisterProgressMessageListener(listener);
    }

    public final void setChangeNotificationListener(ChangeNotificationListener listener) {
        getMsgListenerHolder().setChangeNotificationListener(listener);
    }

    public final ChangeNotificationListener getChangeNotificationListener() {
        return getMsgListenerHolder().getChangeNotificationListener();
    }

    public final EDPMessageListenerHolder getMsgListenerHolder() {
        return msgListenerHolder;
    }

    /**
     * Replaces the whole holder; listeners registered on the previous holder no longer get
     * messages through this action.
     */
    public final void setMsgListenerHolder(EDPMessageListenerHolder msgListenerHolder) {
        this.msgListenerHolder = msgListenerHolder;
    }

    /**
     * Aborts an asynchronous operation.
     */
    public void breakOperation() {
        // Sent straight on the data connection instead of through processCommand, so no result set
        // is read; the call waits for the send without reacting to interrupts.
        getSession().getDataConnection().sendLine(
                new InternalEDPRequest(getRequestBuilder().buildBRQ())).awaitUninterruptibly();
    }

    /**
     * Informs the EDP server that a blocking action message has been completed, without additional
     * arguments.
     */
    @Override
    public void blockingActionFinished() {
        blockingActionFinished(null);
    }

    /**
     * Informs the EDP server that a blocking action message has been completed.
     *
     * @param arg an optional argument
     */
    @Override
    public void blockingActionFinished(String arg) {
        // Same direct send as breakOperation, with FINISHED and the optional argument.
        getSession().getDataConnection().sendLine(
                new InternalEDPRequest(getRequestBuilder().buildBAN("FINISHED", arg)))
                .awaitUninterruptibly();
    }

    /**
     * Informs the EDP server that a blocking action message has been aborted.
     */
    @Override
    public void blockingActionAborted() {
        getSession().getDataConnection().sendLine(
                new InternalEDPRequest(getRequestBuilder().buildBAN("ABORTED", null)))
                .awaitUninterruptibly();
    }

    /**
     * Informs the EDP server that a blocking action message is still being processed.
     *
     * @param timeoutInSeconds the timeout, in seconds
     */
    @Override
    public void blockingActionRenew(int timeoutInSeconds) {
        // The timeout is sent as its decimal text, e.g. 30 becomes "30".
        getSession().getDataConnection().sendLine(
                new InternalEDPRequest(getRequestBuilder().buildBAN("RENEW",
                        String.valueOf(timeoutInSeconds)))).awaitUninterruptibly();
    }

    /**
     * Factory method to create an EDPResultSet in order to execute an edp request.
     *
     * @return a new EDPResultSet
     */
    protected EDPResultSet newResultSet() {
        // Subclasses may override this to supply another result set; processCommand asks for a new
        // one on each request.
        return new EDPResultSet(this, 0);
    }

    /**
     * Processes an EDP request without checking the pre-conditions for this EDP server action.
     *
     * @see #processCommandChecked(InternalEDPRecord)
     */
    public final EDPQueryResult processCommand(InternalEDPRecord<EDPRequestCommand> cmd)
            throws ConnectionLostException, NegativeAcknowledgeException {
        return processCommand(new InternalEDPRequest(cmd));
    }

    /**
     * Processes an EDP request without checking the pre-conditions for this EDP server action.
     *
     * @see #processCommandChecked(InternalEDPRecord)
     */
    public EDPQueryResult processCommand(InternalEDPRequest cmdLine)
            throws ConnectionLostException, NegativeAcknowledgeException {
        // Every request gets a fresh result set, so results from earlier commands are never
        // reused.
        return commandExecutor.processCommand(newResultSet(), cmdLine);
    }

    /**
     * This method is offered to set options (=settings) that are associated with an action.
     *
     * @param optionsName the name of the option.
     * @param val         the settings to be set on the option.
     * @throws CantChangeSettingException if the server refuses the setting
     */
    @Override
    public void setOption(String optionsName, String val) throws CantChangeSettingException {
        try {
            // Unlike option reads, setting goes through the checked path, so the subclass hook
            // runs first.
            processCommandChecked(getRequestBuilder().buildSET(optionsName, val));
        } catch (NegativeAcknowledgeException nak) {
            throw new CantChangeSettingException(nak);
        }
    }

    /**
     * Processes an EDP request after checking the pre-conditions for this EDP server action.
     *
     * @param cmd the edp request
     * @return the resulting edp query, if any
     * @throws ConnectionLostException
     * @throws NegativeAcknowledgeException
     */
    protected final EDPQueryResult processCommandChecked(InternalEDPRecord<EDPRequestCommand> cmd)
            throws ConnectionLostException, NegativeAcknowledgeException {
        // The hook runs before anything is sent; if it throws, no request goes out.
        preProcessCommandChecks();
        return processCommand(cmd);
    }

    /**
     * Hook that is called before an EDP request is execute to allow for additional checks. This method does nothing by default; subclasses have to overwrite it to add
     * checks.
     */
    protected void preProcessCommandChecks() {
    }

    /*
     * Blocking action methods
     */

    @Override
    public void registerBlockingActionMessageListener(BlockingActionMessageListener l) {
        getMsgListenerHolder().registerBlockingActionMessageListener(l);
    }

    @Override
    public BlockingActionMessageListener unregisterBlockingActionMessageListener(
            BlockingActionMessageListener l) {
        return getMsgListenerHolder().unregisterBlockingActionMessageListener(l);
    }

    @Override
    public Collection<BlockingActionMessageListener> getBlockingActionMessageListeners() {
        return getMsgListenerHolder().getBlockingActionMessageListeners();
    }

    @Override
    public void unregisterAllBlockingActionMessageListeners() {
        getMsgListenerHolder().unregisterAllBlockingActionMessageListeners();
    }

}
