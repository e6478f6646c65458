/*
 * Drives a proxy server through an ordinary EDP session. connect opens a data connection and
 * installs it in the wrapped EDPSessionImpl. After that, login, list, resume, newConnection and
 * closeConnection each build a one-line proxy request and run it through the session's
 * processCommand. Every request method checks the connection first and fails with
 * ConnectionLostException when connect was never called or the link is down. getSession exposes
 * the wrapped session so normal EDP calls can be made on it.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPFactory;
import de.dalrivex.ceks.jedp.EDPSession;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.protocol.EDPRequestBuilder;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnection;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnectionFactory;
import de.dalrivex.ceks.jedp.internal.session.EDPFactoryTools;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;

import java.util.ArrayList;
import java.util.List;

class EDPProxySessionImpl implements EDPProxySession {

	/**
	 * The wrapped session supplies the TID manager, the configurations and command processing. The
	 * concrete type is needed for its setters and prepare.
	 */
	private final EDPSessionImpl session;
	private EDPDataConnection connection;

	/**
	 * A null apiVersion falls back to the factory's default session. The cast throws
	 * ClassCastException if the factory returns another EDPSession type.
	 */
	EDPProxySessionImpl(final Double apiVersion) {
		if (apiVersion != null) {
			this.session = (EDPSessionImpl) EDPFactory.createEDPSession(apiVersion.doubleValue());
		} else {
			this.session = (EDPSessionImpl) EDPFactory.createEDPSession();
		}
	}
	
	@Override
	public void connect(final EDPConnectionProperties connectionProperties) throws CantBeginSessionException {
		final EDPDataConnectionFactory connectionFactory = EDPFactoryTools.dataConnectionFactoryProvider().getInstance();
		// A new data connection is built on every call, sharing the session's TID manager and
		// configurations.
		connection = connectionFactory.newConnection(connectionProperties, session.getConnectionConfiguration(), session.getTidManager(), session.getLogConfiguration());
		// The connection is opened before it is handed to the session, so a failed connect leaves
		// the session's earlier connection and properties in place.
		connection.connect();

		session.setDataConnection(connection);
		session.setConnectionProperties(connectionProperties);
	}

	@Override
	public List<EDPProxyConnectionHandle> list(String userId)
			throws ConnectionLostException, NegativeAcknowledgeException {
		
		verifyConnected();
		
		final InternalEDPRecord<EDPRequestCommand> request = buildRequest(EDPProxyRequestCommands.LIST, session.getTidManager().getTid(2), userId);
		EDPQueryResult queryResult = session.processCommand(request);
		final List<EDPProxyConnectionHandle> result = new ArrayList<EDPProxyConnectionHandle>();
		
		while(queryResult.getNextRecord()) {
			// Fields 1 to 4 of each record become the active flag, id, user id and description.
			// Only the exact string 1 counts as active.
			result.add(new EDPProxyConnectionHandle("1".equals(queryResult.getField(1)), queryResult.getField(2), queryResult.getField(3), queryResult.getField(4)));
		}

		return result;
	}

	@Override
	public List<EDPProxyConnectionHandle> listAll() throws ConnectionLostException,
			NegativeAcknowledgeException {

		return list(null);
	}

	@Override
	public void resume(final String name) throws ConnectionLostException,
			NegativeAcknowledgeException, InvalidQueryException {
		verifyConnected();
		
		final InternalEDPRecord<EDPRequestCommand> request = buildRequest(EDPProxyRequestCommands.RESUME, session.getTidManager().getTid(2), name);
		session.processCommand(request);
		// setTidCounter is called once the RESUME has been processed. list, login and
		// newConnection do not call it.
		session.setTidCounter();
	}

	@Override
	public void newConnection(final String name, final String userId, final String mandant)
			throws ConnectionLostException, NegativeAcknowledgeException, CantBeginSessionException {
		verifyConnected();
		
		final InternalEDPRecord<EDPRequestCommand> request = buildRequest(EDPProxyRequestCommands.NEW, session.getTidManager().getTid(2), name, userId);
		final EDPConnectionProperties connectionProperties = session.getConnectionProperties();
		
		final String appName = connectionProperties.getAppName();
		final String host = connectionProperties.getHost();
		final int port = connectionProperties.getPort();

		// The new properties copy host, port and app name from the current ones and take mandant
		// as the third constructor argument. All session options are copied after that.
		final EDPConnectionProperties cp = new EDPConnectionProperties(host, port, mandant, appName);
		cp.getSessionOptions().addAll(connectionProperties.getSessionOptions());
		
		// prepare runs only after the NEW request returns, so if processCommand throws, the
		// session is not prepared.
		session.processCommand(request);
		
		session.prepare(cp);
	}

	@Override
	public void disconnect() {
		session.disconnect();
	}

	@Override
	public EDPSession getSession() {
		return session;
	}

	private InternalEDPRecord<EDPRequestCommand> buildRequest(final EDPRequestCommand cmd, final Tid tid,
			final CharSequence... fields) {

		return new EDPRequestBuilder(tid).buildRequest(cmd, fields);
	}
	
	private void verifyConnected(){
		if(connection != null && connection.isConnected()) return;
		// ConnectionLostException is unchecked here, since this method declares no exceptions.
		throw new ConnectionLostException("Not connected.", null);
	}

	@Override
	public void closeConnection(final String name) throws EDPException {
		verifyConnected();
		
		final InternalEDPRecord<EDPRequestCommand> request = buildRequest(EDPProxyRequestCommands.CLOSE, session.getTidManager().getTid(2), name);
		session.processCommand(request);
		session.setTidCounter();
	}

	@Override
	public void login(final String secret) throws EDPException{
		verifyConnected();
		
		final InternalEDPRecord<EDPRequestCommand> request = buildRequest(EDPProxyRequestCommands.LOGIN, session.getTidManager().getTid(2), secret);
		session.processCommand(request);
	}

}
