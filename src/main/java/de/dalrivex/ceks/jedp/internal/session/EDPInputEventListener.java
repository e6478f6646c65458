package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.internal.protocol.Tid;

/**
 * This is an internal interface used for communication between {@link EDPInputThread} and {@link EDPDataConnection}.
 */
public interface EDPInputEventListener {

	/**
	 * @return {@link Tid} to receive records messages for
	 * @see EDPTidFactory
	 */
	Tid getTid();

	/**
	 * Called for each received reponse record.<br>
	 * For received error response records the EDPListener will be called with an appropriate exception.
	 */
	void data(EDPRecordEvent event) throws Exception;

	/**
	 * Called when input ends, unlike data(), which is called once for each record received.
	 */
	void eof();

}
