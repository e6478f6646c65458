package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.ConnectionLostException;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;

/**
 * Low level connection to an EDP server. Offers methods for sending;
 * received data is delivered to the {@link EDPDataListener} registered via
 * {@link #setListener(EDPDataListener)}.
 */
public interface EDPDataConnection {

	/**
	 * Property names for getProperty; the exit code value is read as an Integer by
	 * AbstractEDPDataConnection.
	 */
	public static final String PROCESS_PROPERTY = "process";

	public static final String PROCESS_EXIT_CODE_PROPERTY = "processExitCode";

	/**
	 * Null until a connection has recorded an exit code.
	 */
	Integer getServerExitCode();

	ConnectionConfiguration configuration();

	Object getProperty(String name);

	void connect() throws CantBeginSessionException;

	void disconnect();

	boolean isConnected();

	/**
	 * Sends the given request to the EDP server.
	 * 
	 * @param request
	 *            The request to be sent.
	 * @return the future of the sent request
	 */
	EDPFuture sendLine(InternalEDPRequest request)
			throws ConnectionLostException;

	void sendLine(EDPCommandFuture commandFuture)
			throws ConnectionLostException;

	void setListener(EDPDataListener listener);

	EDPDataListener getListener();

	/**
	 * Pushes buffered writes to the server; may fail once the connection is lost.
	 */
	void flush() throws ConnectionLostException;
}
