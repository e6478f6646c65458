/*
 * Creates data connections either from connection properties or from an already opened output and
 * input stream pair, each with a configuration, a tid manager and a log configuration; shutdown
 * returns a Future for the factory's shutdown.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.internal.protocol.TidManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

public interface EDPDataConnectionFactory {

	EDPDataConnection newConnection(EDPConnectionProperties props, ConnectionConfiguration conf, TidManager tidManager, EDPLogConfiguration logConfig) throws CantBeginSessionException;
	
	EDPDataConnection newConnection(OutputStream outStream, InputStream inStream, ConnectionConfiguration conf, TidManager tidManager, EDPLogConfiguration logConfig) throws CantBeginSessionException;
	
	Future<?> shutdown();
}
