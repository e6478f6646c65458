package de.dalrivex.ceks.jedp.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports the library's own internal failures, which have no caller to be thrown to, through
 * java.util.logging.
 */
public final class InternalLog {

	private static final Logger LOGGER = Logger.getLogger("de.dalrivex.ceks.jedp");

	private InternalLog() {
	}

	public static void error(String msg, Throwable t) {
		// Callers have no exception to throw, so the throwable goes to the log.
		LOGGER.log(Level.SEVERE, msg, t);
	}

	public static void warn(String msg, Throwable t) {
		LOGGER.log(Level.WARNING, msg, t);
	}
}
