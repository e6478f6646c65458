package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.internal.InternalLog;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPResponseCommands;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;
import de.dalrivex.ceks.jedp.session.EDPConnectionStateListener;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dispatches received records, errors and EOF to the futures of the pending
 * requests, grouped by transaction id. Events without a matching request are
 * kept as undispatched status messages and errors.
 */
public class EDPDataDispatcher implements EDPDataListener {

	/**
	 * Per transaction a FIFO of pending futures; responses go to the oldest one.
	 */
	private final ConcurrentHashMap<Tid, Queue<EDPCommandFuture>> listeners = new ConcurrentHashMap<Tid, Queue<EDPCommandFuture>>();

	/**
	 * Cache for events which could not be assigned to a pending request yet.
	 */
	private final BlockingQueue<EDPInputEvent> undispatchedStatusMessagesAndErrors = new LinkedBlockingQueue<EDPInputEvent>();
	
	/**
	 * Weak so the dispatcher does not keep a discarded session alive.
	 */
	private final WeakReference<EDPSessionImpl> session;

	private final Tid sessionTid;
	
	private final AtomicBoolean eof = new AtomicBoolean();
	
	public EDPDataDispatcher(EDPSessionImpl session) {
		this.session = new WeakReference<EDPSessionImpl>(session);
		this.sessionTid = session.getTid();
	}

	/**
	 * Registers the future of a sent request so that its responses can be
	 * dispatched.
	 * 
	 * @param future
	 */
	@Override
	public void sent(EDPCommandFuture future) {
		if(future.getResponseListener() == null) {
			return; // no response expected, just discard responses
		}
		if(!future.awaitsResponse()) {
			return; // no response expected, just discard responses
		}
		// A request registered after EOF is still queued, but it fails and its listener is told
		// about EOF at once.
		if(eof.get()) {
			handleEvent(EDPInputEvent.EOF_EVENT, future, future.getResponseListener());
		}
		addFuture(future);
	}
	
	/**
	 * Fetches the oldest pending future of the given transaction.
	 * 
	 * @param tid
	 *            The transaction to query.
	 * @param remove
	 *            <code>true</code> if the future is to remove afterwards,
	 *            <code>false</code> otherwise.
	 * @return the oldest pending future or <code>null</code> if there is none.
	 */
	private EDPCommandFuture getCurrentFuture(Tid tid, boolean remove) {
		final Queue<EDPCommandFuture> queue = listeners.get(tid);
		if(queue != null) {
			return remove ? queue.poll() : queue.peek();
		}
		return null;
	}

	/**
	 * Fetches (and removes) a message which could not be associated to a
	 * pending request. If no message is available within the timeout it
	 * returns <code>null</code>; a queued error is thrown.
	 * 
	 * @param timeout
	 * @param unit
	 * @return
	 * @throws Exception 
	 */
	public EDPRecordEvent pollStatusMessage(long timeout, TimeUnit unit) throws Exception {
		return handleEvent(undispatchedStatusMessagesAndErrors.poll(timeout, unit));
	}

	private EDPRecordEvent handleEvent(EDPInputEvent event) throws Exception {
		if(event == null) {
			return null; // timeout
		}
		if(event instanceof EDPRecordEvent) {
			return (EDPRecordEvent) event;
		}
		// EOF yields null like a timeout, so callers cannot tell the two apart by the result
		// alone.
		if(event == EDPInputEvent.EOF_EVENT) {
			return null;
		}
		if(event instanceof EDPErrorEvent) {
			final Throwable t = ((EDPErrorEvent) event).getCause();
			if(t == null) {
				throw new IllegalStateException();
			}
			if (t instanceof Error) { throw (Error) t; }
			if (t instanceof RuntimeException) { throw (RuntimeException) t; }
			// Causes that are neither Error nor RuntimeException are checked, so the cast holds.
			throw (Exception) t;
		}
		return null;
	}
	
	/**
	 * Broadcasts a received event to all registered listeners.
	 * 
	 * @param event
	 */
	private void broadcast(EDPInputEvent event) {
		boolean dispatched = false;
		// Errors and EOF reach every pending future of every transaction; only with none pending
		// are they cached.
		for(Queue<EDPCommandFuture> queue : listeners.values()) {
			for(EDPCommandFuture future : queue) {
				if(future != null) {
					dispatched = true;
					handleEvent(event, future, future.getResponseListener());
				}
			}
		}
		if(!dispatched) {
			undispatchedStatusMessagesAndErrors.offer(event); // we add now status messages or error events
		}
	}

	/**
	 * Delivers the record to the pending future of its transaction and
	 * completes that future if the record terminates the transaction.
	 * 
	 * @param data
	 */
	private boolean dispatch(InternalEDPRecord<EDPResponseCommand> data) {
		final Tid tid = data.getTid();
		if(tid == null) {
			throw new IllegalStateException("No tid found: " + data);
		}
		// Only a terminator removes the future from its queue; other records leave it pending for
		// further responses.
		boolean finished = data.getCommand().isTerminator();
		final EDPCommandFuture future;
		// Records without a transaction id belong to the session's own transaction.
		if(tid.isNone()) {
			future = getCurrentFuture(sessionTid, finished);
		} else {
			future = getCurrentFuture(tid, finished);
		}
		EDPRecordEvent event = new EDPRecordEvent(data, future);
		if(future == null) {
			if(isDiscardableMessage(data)) {
				undispatchedStatusMessagesAndErrors.offer(event);
				return false;
			}
			// Unexpected records other than S, P or END end dispatch with an exception to the
			// connection reader.
			throw new IllegalStateException("No request found for: " + data);
		}
		EDPInputEventListener listener = future != null ? future.getResponseListener() : null;
		// Cached events are delivered before the current record so the listener sees them in
		// arrival order.
		flushUndeliveredEvents(future, listener);
		handleEvent(event, future, listener);
		// Completed only after the terminator was handed to the listener, so waiting callers see
		// all data first.
		if(finished && future != null && !future.isDone()) {
			future.setSuccess();
		}
		return true;
	}

	/**
	 * Checks whether the record is a status message (S, P or END) which may
	 * arrive without a pending request and is then kept instead of failing.
	 * 
	 * @param data
	 * @return
	 */
	private static boolean isDiscardableMessage(
			EDPRecord<EDPResponseCommand> data) {
		return data.getCommand() == InternalEDPResponseCommands.S
				|| data.getCommand() == InternalEDPResponseCommands.P
				|| data.getCommand() == InternalEDPResponseCommands.END;
	}

	/**
	 * Delivers the cached events to the given listener; records of other
	 * transactions are dropped.
	 */
	private void flushUndeliveredEvents(EDPCommandFuture future, EDPInputEventListener listener) {
		EDPInputEvent event = null;
		while((event = undispatchedStatusMessagesAndErrors.poll()) != null) {
			if(event instanceof EDPRecordEvent) {
				InternalEDPRecord<EDPResponseCommand> data = ((EDPRecordEvent) event).getRecord();
				// Records without a tid go to any listener; those of other transactions are
				// discarded, not requeued.
				if(!data.getTid().isNone() && !listener.getTid().equals(data.getTid())) {
					continue; // belongs to another transaction
				}
				handleEvent(event, future, listener);
			} else {
				handleEvent(event, future, listener);
			}
		}
	}
	
	/**
	 * putIfAbsent resolves a race where two threads create a queue for the same tid; both then use
	 * the winner.
	 */
	private void addFuture(EDPCommandFuture future) {
		Queue<EDPCommandFuture> queue = listeners.get(future.getTid());
		if(queue == null) {
			queue = new LinkedBlockingQueue<>();
			Queue<EDPCommandFuture> previous = listeners.putIfAbsent(future.getTid(), queue);
			if(previous != null) {
				queue = previous;
			}
		}
		queue.offer(future);
	}

	@Override
	public void received(InternalEDPRecord<EDPResponseCommand> data) {
		dispatch(data);
	}

	@Override
	public void exception(Throwable cause) {
		broadcast(new EDPErrorEvent(cause));
	}

	@Override
	public void eof() {
		// Only the first EOF notifies the session and the futures.
		if(eof.compareAndSet(false, true)) {
			EDPSessionImpl session = this.session.get();
			if(session != null) {
				session.connectionStateChanged(EDPConnectionStateListener.ConnectionState.DISCONNECTED);
			}
			broadcast(EDPInputEvent.EOF_EVENT);
		}
	}

	private void handleEvent(EDPInputEvent event, EDPCommandFuture future, EDPInputEventListener listener) {
		// Done futures get no more events, but still learn of EOF so their listener can finish.
		if(future != null && future.isDone()) {
			if(eof.get()) {
				listener.eof();
			}
			return;
		}
		try {
			if(event instanceof EDPRecordEvent) {
				listener.data((EDPRecordEvent) event);
			} else if(event == EDPInputEvent.EOF_EVENT) {
				if(future != null) {
					Integer serverExitCode = null;
					final EDPSessionImpl session = this.session.get();
					if(session != null) {
						serverExitCode = session.getServerExitCode();
					}
					// The exit code is whatever the session knows at this moment and may still be
					// null.
					future.setFailure(new ConnectionLostException("Unexpected EOF.", serverExitCode));
				}
				listener.eof();
			} else if(event instanceof EDPErrorEvent) {
				final Throwable t = ((EDPErrorEvent) event).getCause();
				if(t == null) {
					throw new IllegalStateException();
				}
				throw t;
			} else {
				throw new IllegalArgumentException();
			}
		} catch (Throwable t) {
			if(future != null) {
				future.setFailure(t);
			} else {
				// no future to fail, so the error is only logged
				InternalLog.error("Error during event dispatching.", t);
			}
		}
	}
}
