/*
 * Turns protocol commands into asynchronous requests on a server action and hands each built
 * record to the action's command executor, returning an EDPRequest that wraps the record and its
 * future. Plain commands are sent with a StreamingVoidResultSet as listener. Data-set commands get
 * a StreamingEDPResultSet whose runner is submitted to an executor and also serves as the
 * command's input listener. Data-set commands either run on this action or on a new action with a
 * fresh Tid. Sending and waiting are separate steps: callers wait via complete() or completeAll(),
 * which flush the session's data connection first. Message-listener calls are delegated to a
 * cloned listener holder.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPMessageListener;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.internal.DefaultEDPFuture;
import de.dalrivex.ceks.jedp.internal.EDPMessageListenerHolder;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.StreamingEDPResultSet;
import de.dalrivex.ceks.jedp.internal.StreamingResultSetRunner;
import de.dalrivex.ceks.jedp.internal.StreamingVoidResultSet;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEventListener;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageListener;
import de.dalrivex.ceks.jedp.protocol.EDPCommandFactory;
import de.dalrivex.ceks.jedp.protocol.EDPDataEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequest;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommandBuilder;
import de.dalrivex.ceks.jedp.protocol.EDPServerActionAsync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class EDPServerActionAsyncImpl implements EDPServerActionAsync {

    /**
     * Stays null until executorService(...) is called; getExecutorService() then falls back to the
     * session's default executor.
     */
    private ExecutorService executorService;
    private final EDPServerActionImpl action;
    /**
     * Read by each send() when it builds the InternalEDPRequest, so changing it affects only
     * requests sent afterwards.
     */
    private boolean autoFlush = false;
    private final EDPMessageListenerHolder msgListenerHolder;
    /**
     * Written into the size argument of data-set commands that leave it empty; setting it to null
     * turns that filling off.
     */
    private Integer defaultDataSetSize = 1000;

    public EDPServerActionAsyncImpl(EDPServerActionImpl action) {
        this.action = action;
        // Listener changes made through this object go to the holder returned by clone(), and
        // newServerAction() clones that holder again for every new action.
        msgListenerHolder = action.getMsgListenerHolder().clone();
    }

    @Override
    public EDPServerActionAsync executorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    @Override
    public final Integer getDefaultDataSetSize() {
        return defaultDataSetSize;
    }

    @Override
    public final void setDefaultDataSetSize(Integer defaultDataSetSize) {
        this.defaultDataSetSize = defaultDataSetSize;

    }

    protected final EDPServerActionImpl getAction() {
        return this.action;
    }

    //############## Protocol Primitives ###################
    @Override
    public EDPRequest SET(Object... args) {
        return request(InternalEDPRequestCommands.SET, args);
    }

    @Override
    public EDPRequest RST(Object... args) {
        return request(InternalEDPRequestCommands.RST, args);
    }

    @Override
    public EDPRequest AID(Object... args) {
        return request(InternalEDPRequestCommands.AID, args);
    }

    @Override
    public EDPRequest BRQ(Object... args) {
        return request(InternalEDPRequestCommands.BRQ, args);
    }

    @Override
    public EDPRequest BAN(Object... args) {
        return request(InternalEDPRequestCommands.BAN, args);
    }

    @Override
    public EDPRequest SHO(EDPDataEventListener listener, Object... args) {
        return requestBoundDataSet(InternalEDPRequestCommands.SHO, listener, args);
    }

    @Override
    public EDPRequest GTS(EDPDataEventListener listener, Object... args) {
        return requestBoundDataSet(InternalEDPRequestCommands.GTS, listener, args);
    }

    @Override
    public EDPRequest SDA(Object... args) {
        return request(InternalEDPRequestCommands.SDA, args);
    }

    @Override
    public boolean isAutoFlush() {
        return autoFlush;
    }

    @Override
    public EDPServerActionAsync autoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
        return this;
    }

    @Override
    public EDPServerActionAsync flush() {
        // Flushes the session's data connection as a whole, not only the commands sent through
        // this object.
        action.getSession().getDataConnection().flush();
        return this;
    }

    @Override
    public void completeAll(EDPRequest... requests) throws EDPException {
        completeAll(Arrays.asList(requests));
    }

    @Override
    public void completeAll(List<EDPRequest> requests) throws EDPException {
        // Flushing happens once, before any future is awaited, so that waitForResponse() below can
        // be used without its own flush.
        flush();

        List<Throwable> throwables = new ArrayList<>();
        // Every request is awaited even after one fails, so all futures are settled before
        // anything is rethrown.
        for (EDPRequest request : requests) {
            // The cast means only requests created by this class can be awaited; any other
            // EDPRequest makes the cast fail, and that exception is collected like any other.
            try {
                ((EDPRequestImpl) request).waitForResponse();
            } catch (Throwable t) {
                throwables.add(t);
            }
        }

        // Example: three requests where the second and third fail; the second's throwable is
        // rethrown with the third's attached as suppressed. An empty list only flushes.
        if (!throwables.isEmpty()) {
            Throwable first = null;
            for (Throwable throwable : throwables) {
                if (first == null) {
                    first = throwable;
                } else {
                    first.addSuppressed(throwable);
                }
            }

            if (first instanceof EDPException) {
                throw (EDPException) first;
            }
            if (first instanceof RuntimeException) {
                throw (RuntimeException) first;
            }
            if (first instanceof Error) {
                throw (Error) first;
            }
        }
    }

    //############## Future Primitives ###################
    @Override
    public final EDPRequest requestDataSet(EDPRequestCommandBuilder cmdBuilder,
            EDPDataEventListener resultListener) {
        return requestDataSet(cmdBuilder.getCommand(), resultListener,
                cmdBuilder.buildCommandFieldsArray());
    }

    @Override
    public final EDPRequest request(EDPRequestCommandBuilder cmdBuilder) {
        return request(cmdBuilder.getCommand(),
                cmdBuilder.buildCommandFieldsArray());
    }

    protected final EDPRequest request(EDPRequestCommand cmd, Object... args) {
        InternalEDPRecord<EDPRequestCommand> requestRecord = action
                .getRequestBuilder().buildRequest(cmd, args);

        // A null future is passed, and the EDPCommandFuture returned by the executor becomes the
        // request's future.
        EDPFuture future = send(requestRecord, null);

        return new EDPRequestImpl(requestRecord, this, action, future);
    }

    // fills in the default data set size at the command's size position if the caller left it empty
    private Object[] adjustDefaultDataSetSize(EDPRequestCommand cmd, Object[] args) {
        // The size argument sits at index 2 for EXQ, GKN and GFN, index 3 for GIS and RDP, and
        // index 1 for GTN; every other command is left unchanged.
        if ("EXQ".equals(cmd.name())) {
            return setDefaultDataSetSize0(2, getDefaultDataSetSize(), args);
        } else if ("GIS".equals(cmd.name())) {
            return setDefaultDataSetSize0(3, getDefaultDataSetSize(), args);
        } else if ("GTN".equals(cmd.name())) {
            return setDefaultDataSetSize0(1, getDefaultDataSetSize(), args);
        } else if ("GKN".equals(cmd.name())) {
            return setDefaultDataSetSize0(2, getDefaultDataSetSize(), args);
        } else if ("GFN".equals(cmd.name())) {
            return setDefaultDataSetSize0(2, getDefaultDataSetSize(), args);
        } else if ("RDP".equals(cmd.name())) {
            return setDefaultDataSetSize0(3, getDefaultDataSetSize(), args);
        } else
            return args;
    }

    protected final EDPRequest requestDataSet(EDPRequestCommand cmd,
            EDPDataEventListener resultListener, Object... args) {
        return requestDataSet0(cmd, resultListener, true, args);
    }

    protected final EDPRequest requestBoundDataSet(EDPRequestCommand cmd,
            EDPDataEventListener resultListener, Object... args) {
        return requestDataSet0(cmd, resultListener, false, args);
    }

    private final EDPRequest requestDataSet0(EDPRequestCommand cmd,
            EDPDataEventListener resultListener, boolean useNewTid, Object... args) {
        // With useNewTid the data set runs on a new READ action with a fresh Tid; otherwise it is
        // bound to this action's Tid, as SHO and GTS are.
        EDPServerActionImpl action = useNewTid ? newServerAction(EDPServerAction.ActionType.READ) : this.action;

        // The record is built by the chosen action, so it carries that action's Tid rather than
        // this object's.
        InternalEDPRecord<EDPRequestCommand> requestRecord = action
                .getRequestBuilder().buildRequest(cmd, adjustDefaultDataSetSize(cmd, args));

        // The same executor both completes the future and runs the streaming runner.
        ExecutorService executorService = getExecutorService();
        DefaultEDPFuture future = new DefaultEDPFuture(
                action.getTid(), executorService, null);
        StreamingEDPResultSet resultSet = new StreamingEDPResultSet(
                resultListener, future, requestRecord, action, useNewTid);

        StreamingResultSetRunner runner = new StreamingResultSetRunner(
                resultSet);
        // The result set must know its runner before the runner is submitted or handed to send().
        resultSet.setParent(runner);

        // send task to pool
        executorService.submit(runner);

        // The runner is passed as the input listener, so responses for this command are fed to the
        // runner that is already queued on the executor.
        send(runner, requestRecord, future);

        return new EDPRequestImpl(requestRecord, this, action, future);
    }

    private ExecutorService getExecutorService() {
        if (this.executorService != null)
            return this.executorService;
        return getAction().getSession().getDefaultExecutorService();
    }

    private EDPServerActionImpl newServerAction(EDPServerAction.ActionType actionType) {
        EDPSessionImpl session = action.getSession();

        // Each call takes a new Tid from the session's Tid manager and wraps it in a new
        // EDPServerActionImpl on the same session, using the session's tag.
        Tid newTid = session.getTidManager().getTid();

        EDPServerActionImpl serverAction = new EDPServerActionImpl(session,
                newTid, actionType, false, session.getTag());

        // The new action receives its own clone of this object's listeners, so later listener
        // changes here do not reach data sets already started.
        serverAction.setMsgListenerHolder(
                this.msgListenerHolder.clone());
        return serverAction;
    }

    private EDPCommandFuture send(EDPInputEventListener listener,
            InternalEDPRecord<EDPRequestCommand> requestRecord, DefaultEDPFuture future) {
        // Each request carries the autoFlush value at send time, and clearResultSetData is always
        // false here.
        return action.getCommandExecutor().processCommandAsync(listener,
                new InternalEDPRequest(requestRecord, isAutoFlush(), false), future);
    }

    private EDPCommandFuture send(InternalEDPRecord<EDPRequestCommand> requestRecord, DefaultEDPFuture future) {
        // Plain requests have no result rows to consume, so a StreamingVoidResultSet on this
        // action serves as the listener.
        return send(new StreamingVoidResultSet(action), requestRecord, future);
    }

    private static final Object[] setDefaultDataSetSize0(final int pos,
            Integer defaultDataSetSize, Object[] args) {
        // With no default size, the caller's array is returned as it is.
        if (defaultDataSetSize == null) {
            return args;
        }

        // The copy grows the array when it is too short. Example: GIS with args ["x"] gives length
        // max(4, 1) = 4, so index 3 is null and becomes 1000.
        Object[] result = Arrays.copyOf(args, Math.max(pos + 1, args.length),
                Object[].class);

        Object token = result[pos];
        // Both null and any value whose string form is empty count as missing; any other value
        // given by the caller is kept.
        if (token == null || "".equals(String.valueOf(token))) {
            result[pos] = defaultDataSetSize;
        }

        return result;
    }

    /**
     * Ties a sent request record to the action that carries its Tid and to the future that signals
     * its response.
     */
    protected static class EDPRequestImpl implements EDPRequest {

        private final EDPRecord<EDPRequestCommand> requestRecord;
        private final EDPServerActionAsyncImpl action;
        private final EDPServerAction serverAction;
        private final EDPFuture future;

        protected EDPRequestImpl(EDPRecord<EDPRequestCommand> requestRecord,
                EDPServerActionAsyncImpl action, EDPServerAction serverAction, EDPFuture future) {
            this.requestRecord = requestRecord;
            this.action = action;
            this.serverAction = serverAction;
            this.future = future;
        }

        @Override
        public EDPServerAction serverAction() {
            return serverAction;
        }

        @Override
        public EDPRecord<EDPRequestCommand> requestRecord() {
            return this.requestRecord;
        }

        @Override
        public EDPFuture future() {
            return this.future;
        }

        @Override
        public EDPRequest complete() throws EDPException {
            // Flushes through the owning async object first, so a request that has not been
            // written yet can still get a response.
            this.action.flush();
            waitForResponse();
            return this;
        }

        @SuppressWarnings("javadoc")
        public EDPRequest waitForResponse() throws EDPException {
            this.future.complete();
            return this;
        }
    }

    @Override
    public EDPCommandFactory getCommandFactory() {
        return EDPCommandFactoryImpl.INSTANCE;
    }

    /**
     * Example: arr [a, b] is copied to [a, b, null], shifted to [a, a, b], and then becomes [x, a,
     * b] with firstElement x.
     */
    protected static <T> T[] prepend(final T[] arr, final T firstElement) {
        final int length = arr.length;
        final T[] result = Arrays.copyOf(arr, length + 1);
        System.arraycopy(result, 0, result, 1, length);
        result[0] = firstElement;
        return result;
    }

    @Override
    public void setErrorMessageListener(EDPMessageListener listener) {
        // All listener methods below act only on this object's holder, not on the holder of the
        // wrapped action.
        this.msgListenerHolder.setErrorMessageListener(listener);
    }

    @Override
    public EDPMessageListener getErrorMessageListener() {
        return this.msgListenerHolder.getErrorMessageListener();
    }

    @Override
    public void pushErrorMessageListener(EDPMessageListener listener) {
        this.msgListenerHolder.pushErrorMessageListener(listener);
    }

    @Override
    public EDPMessageListener popErrorMessageListener() {
        return this.msgListenerHolder.popErrorMessageListener();
    }

    @Override
    public void resetErrorMessageListener() {
        this.msgListenerHolder.resetErrorMessageListener();
    }

    @Override
    public void setStatusMessageListener(EDPMessageListener listener) {
        this.msgListenerHolder.setStatusMessageListener(listener);
    }

    @Override
    public EDPMessageListener getStatusMessageListener() {
        return this.msgListenerHolder.getStatusMessageListener();
    }

    @Override
    public void pushStatusMessageListener(EDPMessageListener listener) {
        this.msgListenerHolder.pushStatusMessageListener(listener);
    }

    @Override
    public EDPMessageListener popStatusMessageListener() {
        return this.msgListenerHolder.popStatusMessageListener();
    }

    @Override
    public void resetStatusMessageListener() {
        this.msgListenerHolder.resetStatusMessageListener();
    }

    @Override
    public void setTextMessageListener(EDPMessageListener listener) {
        this.msgListenerHolder.setTextMessageListener(listener);
    }

    @Override
    public EDPMessageListener getTextMessageListener() {
        return this.msgListenerHolder.getTextMessageListener();
    }

    @Override
    public void pushTextMessageListener(EDPMessageListener listener) {
        this.msgListenerHolder.pushTextMessageListener(listener);
    }

    @Override
    public EDPMessageListener popTextMessageListener() {
        return this.msgListenerHolder.popTextMessageListener();
    }

    @Override
    public void resetTextMessageListener() {
        this.msgListenerHolder.resetTextMessageListener();
    }

    @Override
    public void registerProgressMessageListener(
            EDPProgressMessageListener listener) {
        this.msgListenerHolder.registerProgressMessageListener(listener);
    }

    @Override
    public EDPProgressMessageListener unregisterProgressMessageListener(
            EDPProgressMessageListener listener) {
        return this.msgListenerHolder.unregisterProgressMessageListener(listener);
    }
}
