package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

/**
 * Low level listener for data received via an {@link EDPDataConnection}
 * coming from an EDPServer.
 */
public interface EDPDataListener {

	
	/**
	 * Called for every request before it is sent to the EDPServer.
	 * 
	 * @param future 
	 * 			the future of the sent request. The request can be retrieved
	 * 			via {@link EDPCommandFuture#getCommand()}.
	 */
	void sent(EDPCommandFuture future);

	/**
	 * Called when the server side closes; the dispatcher handles only the first call.
	 */
	void eof();

	void received(InternalEDPRecord<EDPResponseCommand> record);

	void exception(Throwable cause);
}
