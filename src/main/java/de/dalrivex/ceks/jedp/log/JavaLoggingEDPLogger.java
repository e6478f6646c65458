package de.dalrivex.ceks.jedp.log;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * <code>EDPLogger</code> implementation that passes events to java.util.logging, at level INFO on
 * the logger named after this class.
 */
public class JavaLoggingEDPLogger extends AbstractEDPLogger {

	private final Logger logger = Logger.getLogger(JavaLoggingEDPLogger.class.getName());

	@Override
	public void log(EDPLoggerEvent logEvent) throws IOException {
		// Every event is logged at INFO, so the JUL level and handlers decide what is kept.
		logger.info(logEvent.toString());
	}

	@Override
	public void flush() throws IOException {
	}

	@Override
	public void close() throws IOException {
	}
}
