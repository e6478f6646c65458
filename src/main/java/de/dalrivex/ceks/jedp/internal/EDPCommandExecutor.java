package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.CantChangeFieldValException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPMessage;
import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.query.EDPQueryResultImpl;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Processes commands to the ERP system.
 */
public class EDPCommandExecutor {
	
	/**
	 * The server action instance used as input and output.
	 */
	private final EDPServerActionImpl action;

	
	/**
	 * The minimum version of the EDP-Server at which synchronized communication can be avoided.
	 */
	private static final double MIN_NO_SYNC_NEEDED_VERSION = 3.46;
	
	/**
	 * Constructs a new <code>EDPCommandExecutor</code> instance.
	 * 
	 * @param action - the server action instance used by this executor
	 */
	public EDPCommandExecutor(EDPServerActionImpl action) {
		this.action = action;
	}

    /**
     * Gets the tid of the session.
     * 
     * @return the tid
     */
    public Tid getTid() {
        return this.action.getTid();
    }
    
    /**
     * Sends an abort operation to the data connection.
     */
	public void breakOperation() {
		action.getSession().getDataConnection().sendLine(new InternalEDPRequest(action.getRequestBuilder().buildBRQ())).awaitUninterruptibly();
    }
	
	/**
	 * Sends the given command line to the server.
	 * 
	 * @param cmdLine the request to send
	 * @param requestListener the response listener
	 * @param future the future to delegate to
	 * 
	 * @return the command future
	 */
	private EDPCommandFuture sendCommandLine(InternalEDPRequest cmdLine, EDPInputEventListener requestListener, final DefaultEDPFuture future) {
		final EDPCommandFuture commandFuture = new EDPCommandFuture(cmdLine,requestListener, future);
		action.getSession().getDataConnection().sendLine(commandFuture);
		
		return commandFuture;
	}
	
	/**
	 * Sends all buffered requests.
	 */
	private void flush() {
		action.getSession().getDataConnection().flush();
		
	}
	
	/**
	 * Initializes a new <code>BatchCommandExecutor</code>.<br>
	 * 
	 * @param resultSet the result set receiving the responses
	 * @return the initialized BatchCommandExecutor
	 */
	public BatchCommandExecutor<EDPResultSet> newBatchCommandExecutor(final EDPResultSet resultSet) {
		return new BatchCommandExecutorImpl(this, resultSet);
	}
	
	/**
	 * Executes a command by sending a request and processing its response. 
	 * For servers prior to version 3.46 this is <code>synchronized</code> against a tid.
	 * 
	 * @param resultSet - the result set receiving the response
	 * @param cmdLine - the request
	 * @param fieldList - the field list with incoming fields
	 * @param tableFieldList - the table field list with incoming fields
	 * @return the query result
	 * @throws ConnectionLostException 
	 * @throws NegativeAcknowledgeException
	 */
	public EDPQueryResultImpl processCommand(EDPResultSet resultSet, InternalEDPRequest cmdLine, FieldList fieldList, FieldList tableFieldList) throws ConnectionLostException, NegativeAcknowledgeException {
		return processCommand(resultSet, cmdLine, fieldList, tableFieldList, null, null);
	}

	/**
	 * Executes a command by sending a request and processing its response. 
	 * For servers prior to version 3.46 this is <code>synchronized</code> against a tid.
	 * 
	 * @param resultSet - the result set receiving the response
	 * @param cmdLine - the request
	 * @return the query result
	 * @throws ConnectionLostException 
	 * @throws NegativeAcknowledgeException
	 */
	public EDPQueryResultImpl processCommand(EDPResultSet resultSet, InternalEDPRequest cmdLine) throws ConnectionLostException, NegativeAcknowledgeException {
		return processCommand(resultSet, cmdLine, null, null, null, null);
	}

    /**
	 * Executes a command by sending a request and processing its response. 
	 * For servers prior to version 3.46 this is <code>synchronized</code> against a tid.
	 *  
	 * @param resultSet - the result set receiving the response
	 * @param cmdLine - the data request
	 * @param dataWriter - response data writer (instead of parsing)
	 * @return the query result
	 * @throws ConnectionLostException 
	 * @throws NegativeAcknowledgeException
	 */
	public EDPQueryResultImpl processCommand(EDPResultSet resultSet, InternalEDPRequest cmdLine, final Writer dataWriter) throws ConnectionLostException, NegativeAcknowledgeException {
		return processCommand(resultSet, cmdLine, null, null, dataWriter, null);
	}
	
    /**
     * Executes a command by sending a request and processing its response. 
     * For servers prior to version 3.46 this is <code>synchronized</code> against a tid.
     * 
     * @param resultSet the result set receiving the response
     * @param cmdLine the request
     * @param fieldList the field list with incoming fields
     * @param tableFieldList the table field list with incoming fields
     * @param dataWriter response data writer (instead of parsing)
     * @param future the future to delegate to
     * @return the query result
     * @throws ConnectionLostException
     * @throws NegativeAcknowledgeException
     */
	public EDPQueryResultImpl processCommand(EDPResultSet resultSet, InternalEDPRequest cmdLine, FieldList fieldList, FieldList tableFieldList, final Writer dataWriter, DefaultEDPFuture future) throws ConnectionLostException, NegativeAcknowledgeException {
    	// Messages from an earlier request are cleared first so the result only carries messages
    	// of this command; a null writer means responses are parsed into the ring buffer instead
    	// of being written out.
    	resultSet.clearRequestMessages();
        resultSet.setDataWriter(dataWriter);

        // Servers prior to 3.46 require the communication to be synchronized on the tid.
        if (this.action.getSession().getEDPServerVersion() < MIN_NO_SYNC_NEEDED_VERSION) {
            // The lock object is the request's tid, so commands sharing a tid are serialized while
            // commands on other tids are not; sending and reading the response both happen inside
            // the lock.
            synchronized (cmdLine.getRecord().getTid()) {
                final EDPCommandFuture fut = sendCommandLine(cmdLine, resultSet, future);
                processResponse(resultSet, fut);
            }
        } else {
            final EDPCommandFuture fut = sendCommandLine(cmdLine, resultSet, future);
            processResponse(resultSet, fut);
        }
        // The last argument is true only for servers below 3.4, a separate threshold from the 3.46
        // one used for locking.
        return new EDPQueryResultImpl(action, resultSet, resultSet.getEDPQueryMetaData(fieldList), resultSet.getEDPQueryTableMetaData(tableFieldList),this.action.getSession().getEDPServerVersion() < 3.4);
	}
	
	/**
	 * Executes a command asynchronously by sending a request.
	 * For servers prior to version 3.46 this is <code>synchronized</code> against a tid.
	 * @param listener the response listener
	 * @param cmdLine the request
	 * @param future the future to delegate to
	 * @return the command future
	 */
	public EDPCommandFuture processCommandAsync(EDPInputEventListener listener, InternalEDPRequest cmdLine, DefaultEDPFuture future) {
		if (this.action.getSession().getEDPServerVersion() < MIN_NO_SYNC_NEEDED_VERSION) {
			// Only the send is guarded here, not the response, so on older servers the lock is
			// released before any reply is read.
			synchronized (cmdLine.getRecord().getTid()) {
				return sendCommandLine(cmdLine, listener, future);
			}
		} else {
			return sendCommandLine(cmdLine, listener, future);
		}
	}
	
    /**
     * Processes the response of the given command future.
     * @param resultSet the result set receiving the response
     * @param fut the command future
     * @throws NegativeAcknowledgeException
     */
    static void processResponse(EDPResultSet resultSet, EDPCommandFuture fut) throws NegativeAcknowledgeException {
        try {
            resultSet.processResponse(fut);
            // The result set may return normally while the future still carries a failure;
            // rethrowing it here routes it through the same mapping as a thrown exception.
            if (fut.cause() != null) {
                throw fut.cause();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the future is failed before rethrowing, so
            // waiting callers see the failure and the thread's interrupt status is kept.
            Thread.currentThread().interrupt();
            fut.tryFailure(e);
            throw new EDPRuntimeException("Operation interrupted", e);
        } catch (Throwable t) {
            if (t instanceof Error)
                throw (Error) t;
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof NegativeAcknowledgeException)
                throw (NegativeAcknowledgeException) t;
            throw new ConnectionLostException(t, null);
        }
    }

	/**
	 * Collects futures of commands sent without flushing and reads all of their responses in
	 * finish(), in sending order, against one shared result set.
	 */
	static class BatchCommandExecutorImpl implements BatchCommandExecutor<EDPResultSet> {
		
		private final EDPCommandExecutor commandExecutor;
		private final EDPResultSet resultSet;
		private final List<EDPCommandFuture> futures = new ArrayList<EDPCommandFuture>();
		
		BatchCommandExecutorImpl(EDPCommandExecutor commandExecutor, EDPResultSet resultSet) {
			this.commandExecutor = commandExecutor;
			this.resultSet = resultSet;
			// The result set is reset once here, not per command, so the responses of all batched
			// commands accumulate in it.
			resultSet.reset();
			resultSet.clearRequestMessages();
		}
		
		@Override
		public void finish() throws CantChangeFieldValException {
			if (commandExecutor.action.getSession().getEDPServerVersion() < MIN_NO_SYNC_NEEDED_VERSION) {
				// Locks on this executor's session tid rather than each command's tid; for older
				// servers it covers the flush and every response read.
				synchronized (commandExecutor.getTid()) {
					finish0();
				}
			} else {
				finish0();
			}
		}

		@Override
		public EDPResultSet getResultSet() {
			return resultSet;
		}
		
		/**
		 * Executes flush and processes the responses of the sent commands
		 * @throws CantChangeFieldValException
		 */
		private void finish0() throws CantChangeFieldValException {
			// Buffered requests must be flushed before waiting on responses, or the loop would
			// block on replies to commands never sent.
			commandExecutor.flush();
			int nakCount = 0;
			for (EDPCommandFuture fut : futures) {
				try {
					processResponse(resultSet, fut);
				} catch (NegativeAcknowledgeException e) {
					// A negative acknowledgement does not stop the batch: it becomes an error
					// message on the result set and the remaining responses are still read, so the
					// stream stays aligned with the futures.
					nakCount++;
					try {
						resultSet.processMessage(new EDPMessage(EDPMessage.ERROR_MESSAGE, e.getMessage(), e.getMessageNumber(), commandExecutor.action.getMsgListenerHolder().getMessageContext()));
					} catch (Throwable ex) {
						InternalLog.error("Error in error handling: ", ex);
					}
				} 
			}
			// One exception is raised after all responses are read, carrying the collected error
			// messages and dialog info.
			if (nakCount > 0) {
				throw new CantChangeFieldValException("Errors encountered, see error messages", 0,null,"",commandExecutor.action.getMsgListenerHolder().getMessageContext(), resultSet.getErrorMessageList(), resultSet.getDialogInfo(),null);
			}
		}

		@Override
		public EDPCommandFuture sendCommand(InternalEDPRecord<EDPRequestCommand> cmd, boolean clearData) {
			// Passing a null future means no outer future is delegated to; the command is only
			// queued until finish() flushes.
			EDPCommandFuture future = commandExecutor.processCommandAsync(resultSet, new InternalEDPRequest(cmd, false, clearData), null);
			futures.add(future);
			return future;
		}
	}

}
