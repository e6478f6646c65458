package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.internal.DefaultEDPFuture;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.concurrent.ExecutionException;

/**
 * Future of a single sent request. Holds the request and the listener to
 * which the responses of its transaction are dispatched.
 */
public class EDPCommandFuture extends DefaultEDPFuture {

	private final InternalEDPRequest cmd;
	private final EDPInputEventListener responseListener;

	/**
	 * If 'responseHandler' is null the responses are not dispatched to this
	 * future.
	 * 
	 * @param cmd
	 * @param responseHandler
	 * @param delegate
	 */
	public EDPCommandFuture(InternalEDPRequest cmd,
			EDPInputEventListener responseHandler, DefaultEDPFuture delegate) {
		super(cmd.getRecord().getTid(), delegate);
		this.cmd = cmd;
		this.responseListener = responseHandler;
	}

	/**
	 * Comments, records without a command and commands whose result type is NONE get no reply.
	 */
	public boolean awaitsResponse() {
		if (cmd.getRecord().isComment()) {
			return false;
		} else if (cmd.getRecord().getCommand() == null) {
			return false;
		} else {
			return cmd.getRecord().getCommand()
					.getResultType() != EDPRequestCommand.ResultType.NONE;
		}
	}

	@Override
	public Tid getTid() {
		return cmd.getRecord().getTid();
	}

	/**
	 * Returns the response listener used dispatching responses of this
	 * transaction.
	 * 
	 * @return The current dispatcher or <code>null</code> if the response is
	 *         ignored.
	 */
	public EDPInputEventListener getResponseListener() {
		return responseListener;
	}

	public InternalEDPRequest getCommand() {
		return cmd;
	}

	public EDPFuture awaitAndEvaluateException()
			throws NegativeAcknowledgeException {
		try {
			get();
		} catch (InterruptedException e) {
			tryFailure(e);
			Thread.currentThread().interrupt();
			throw new EDPRuntimeException("Operation interrupted", e);
		} catch (ExecutionException e) {
			// Unchecked causes and negative acknowledges are rethrown as they are; any other
			// checked cause becomes ConnectionLostException.
			final Throwable cause = e.getCause();
			if (cause instanceof Error)
				throw (Error) cause;
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof NegativeAcknowledgeException)
				throw (NegativeAcknowledgeException) cause;
			throw new ConnectionLostException(cause, null);
		}
		return this;
	}

	@Override
	public String toString() {
		return "EDPCommandFuture [cmd=" + cmd + "]";
	}
}
