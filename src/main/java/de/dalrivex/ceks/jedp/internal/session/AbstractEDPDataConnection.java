/*
 * Base for connections that wraps the subclass hooks connect0, disconnect0 and sendLine0 with
 * logging, an EOF flag and listener calls. eof() sets the flag and connect() clears it. Sends are
 * refused while the flag is set or the connection is down, and each send informs the listener
 * before writing, under one lock.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.log.EDPLoggerEvent;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractEDPDataConnection implements EDPDataConnection {
	protected final EDPLogConfiguration logConfig;
	protected volatile EDPDataListener listener;
	private Integer serverExitCode;
	private final AtomicBoolean eof = new AtomicBoolean();
	
	public AbstractEDPDataConnection(EDPLogConfiguration logConfig) {
		this.logConfig = logConfig;
	}
	public EDPLogConfiguration getLogConfig() {
		return logConfig;
	}


	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#getServerExitCode()
	 */
	@Override
	public Integer getServerExitCode() {
		return serverExitCode;
	}

	/**
	 * Stores a value only while no code is held, so a null keeps the slot open and the first
	 * non-null value sticks; 3 then 5 leaves 3.
	 */
	public void setServerExitCode(Integer serverExitCode) {
		if(this.serverExitCode == null) {
			this.serverExitCode = serverExitCode;
		}
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#getListener()
	 */
	@Override
	public EDPDataListener getListener() {
		return listener;
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#setListener(de.dalrivex.ceks.jedp.internal.session.EDPDataListener)
	 */
	@Override
	public void setListener(EDPDataListener listener) {
		this.listener = listener;
	}

	
	/**
	 * @return the eof
	 */
	public boolean isEof() {
		return eof.get();
	}
	public void eof() {
		// The compare-and-set tells the listener only on the false-to-true change, so repeated EOF
		// reports reach it once per connect.
		if(eof.compareAndSet(false, true) && listener != null) {
			listener.eof();
		}
	}


	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#connect()
	 */
	@Override
	public final void connect() throws CantBeginSessionException {
		try {
			if (logConfig.isLogEnabled()) {
				logConfig.doLog(EDPLoggerEvent.Type.CONNECT, this);
			}
			connect0();
			// The flag is cleared only after connect0 succeeds; any failure, including one from
			// logging, is rethrown as CantBeginSessionException.
			eof.set(false);
		} catch (Exception e) {
			throw new CantBeginSessionException(e.getMessage(), e);
		}
	}
	protected abstract void connect0() throws Exception;


	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#disconnect()
	 */
	@Override
	public final void disconnect() {
		if (logConfig.isLogEnabled()) {
			logConfig.doLog(EDPLoggerEvent.Type.DISCONNECT, null);
		}
		disconnect0();
		// The exit code is read after disconnect0, and the cast requires the property to be an
		// Integer or null.
		setServerExitCode((Integer) getProperty(PROCESS_EXIT_CODE_PROPERTY));
	}
	protected abstract void disconnect0();

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#sendLine(de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest)
	 */
	@Override
	public EDPFuture sendLine(InternalEDPRequest	line) throws ConnectionLostException {
		// This future has no response listener, so a dispatcher that skips such futures will not
		// route responses to it.
		EDPCommandFuture future = new EDPCommandFuture(line, null, null);
		sendLine(future);
		return future;
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnection#sendLine(de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture)
	 */
	@Override
	public final void sendLine(final EDPCommandFuture future) throws ConnectionLostException {
		if (!isEof() && isConnected()) {
			processFuture(future);
		} else {
			throw new ConnectionLostException("not yet connected", null);
		}
	}
	private synchronized void processFuture(final EDPCommandFuture future) {
		// Copying the volatile field keeps the null check and the call on the same listener.
		EDPDataListener listener = this.listener;
		if(listener != null) {
			listener.sent(future);
		}
		// The listener sees the future before the write, so a fast response finds it already
		// registered.
		sendLine0(future);
	}

	protected abstract void sendLine0(final EDPCommandFuture future) throws ConnectionLostException;
}
