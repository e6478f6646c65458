package de.dalrivex.ceks.jedp.internal.proxy;

import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPSession;

import java.util.List;

/**
 * The base proxy session to connect to an EDP Proxy-Server and to switch between already established sessions. <br>
 * To use an implementation of this interface, the client must connect to the server via
 * {@link #connect(EDPConnectionProperties)}.
 */
public interface EDPProxySession {

	/**
	 * The password is sent as the only field of a LOGIN request. connect must be called first.
	 */
	void login(String password) throws EDPException;
	
	void connect(EDPConnectionProperties connectionProperties) throws EDPException;
	
	/**
	 * Returns a list of the existing connection handles of the session.
	 * @param userId optional user id to filter the resulting list
	 * @return the connection handles
	 * @throws EDPException
	 */
	List<EDPProxyConnectionHandle> list(String userId) throws EDPException;
	/**
	 * Returns a list of all existing connection handles of the session.
	 * @return the connection handles
	 * @throws EDPException
	 */
	List<EDPProxyConnectionHandle> listAll() throws EDPException;
	
	/**
	 * This switches the connection to an existing server-side connection with the given id.
	 */
	void resume(String id) throws EDPException;
	
	/**
	 * This creates a server-side connection with the given id, user and mandant, and prepares the
	 * session for it.
	 */
	void newConnection(String id, String userId, String mandant) throws EDPException;

	void closeConnection(String id) throws EDPException;
	
	void disconnect();
	
	EDPSession getSession();
}
