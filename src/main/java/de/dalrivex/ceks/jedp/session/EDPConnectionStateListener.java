package de.dalrivex.ceks.jedp.session;

import de.dalrivex.ceks.jedp.EDPSession;

/**
 * Indicates that the connection state of an EDPSession has changed.
 *
 */
@FunctionalInterface
public interface EDPConnectionStateListener {

	enum ConnectionState {
		CONNECTED,
		DISCONNECTED;
	}

	/**
	 * Receives the new state together with the session whose connection changed.
	 */
	void changedTo(ConnectionState connectionState, EDPSession session);

}
