/*
 * Contract for per-session logging: switching a logger on or off, querying that state, tagging the
 * session and emitting entries.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.log.EDPLogger;
import de.dalrivex.ceks.jedp.log.EDPLoggerEvent;

public interface EDPLogConfiguration {

	boolean loggingOn(EDPLogger logger);

	void loggingOff();

	boolean isLogEnabled();

	void setSessionTag(String tag);

	String getSessionTag();

	void doLog(EDPLoggerEvent.Type type, Object msg);

}
