/*
 * Wraps another data connection so that connecting also tells the proxy which backend connection
 * to use. Every method except connect passes straight through to the delegate. connect first opens
 * the delegate if needed, then sends a record carrying the id, using the NEW or RESUME command
 * chosen by the mode given at construction.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRecordImpl;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;
import de.dalrivex.ceks.jedp.internal.session.EDPCommandFuture;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnection;
import de.dalrivex.ceks.jedp.internal.session.EDPDataListener;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public class EDPProxyDataConnection 
implements EDPDataConnection {

	private final EDPDataConnection delegate;
	private final String id;
	private final EDPProxyConnectionMode mode;

	public EDPProxyDataConnection(EDPDataConnection delegate, EDPProxyConnectionMode mode,
			String id) {
		this.delegate = delegate;
		this.mode = mode;
		this.id = id;
	}

	public EDPDataConnection getDelegate() {
		return delegate;
	}
	
	public String getId() {
		return id;
	}

	@Override
	public Integer getServerExitCode() {
		return delegate.getServerExitCode();
	}

	@Override
	public ConnectionConfiguration configuration() {
		return delegate.configuration();
	}

	@Override
	public Object getProperty(String name) {
		return delegate.getProperty(name);
	}

	@Override
	public void connect() throws CantBeginSessionException {
		// An already connected delegate is not reconnected, and only the proxy command is sent
		// again.
		if (!delegate.isConnected()) {
			delegate.connect();
		}
		
		final EDPRecordImpl<EDPRequestCommand> record = new EDPRecordImpl<EDPRequestCommand>();
		if (mode == EDPProxyConnectionMode.NEW) {
			record.setCommand(EDPProxyRequestCommands.NEW);
		} else if (mode == EDPProxyConnectionMode.RESUME) {
			record.setCommand(EDPProxyRequestCommands.RESUME);
		}
		
		// The id is the record's only field, so for example RESUME with id blah7 yields a RESUME
		// record whose single field is blah7.
		record.addField(getId());
		
		// The future returned by sendLine is discarded, so connect does not wait here for the
		// proxy's answer.
		delegate.sendLine(new InternalEDPRequest(record));
	}

	@Override
	public void disconnect() {
		delegate.disconnect();
	}

	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	@Override
	public EDPFuture sendLine(InternalEDPRequest request)
			throws ConnectionLostException {
		
		return delegate.sendLine(request);
	}

	@Override
	public void sendLine(EDPCommandFuture future)
			throws ConnectionLostException {
		
		delegate.sendLine(future);
	}

	@Override
	public void setListener(EDPDataListener listener) {
		delegate.setListener(listener);
	}

	@Override
	public EDPDataListener getListener() {
		return delegate.getListener();
	}

	@Override
	public void flush() throws ConnectionLostException {
		delegate.flush();
	}

}
