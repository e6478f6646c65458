package de.dalrivex.ceks.jedp.log;

import java.io.IOException;

/**
 * Receives EDP connection events. The enabled and auto-close flags are only reported here, and
 * WriterEDPLogger.log writes whether or not isEnabled is true.
 */
public interface EDPLogger {

	/**
	 * Returns the status of the auto close option.
	 * 
	 * @return <code>true</code> if the option is on, <code>false</code>
	 *         otherwise
	 */
	public boolean closeWhenFinished();

	/**
	 * Returns the enable/disable status.
	 * 
	 * @return <code>true</code> if the logger is enabled, <code>false</code>
	 *         otherwise
	 */
	public boolean isEnabled();

	/**
	 * Logs the event passed.
	 * 
	 * @param event
	 *            the event to be logged
	 * @throws IOException
	 *             if an i/o error occurs
	 */
	public void log(EDPLoggerEvent event) throws IOException;

	/**
	 * Flushes this logger.
	 * 
	 * @throws IOException
	 *             if an i/o error occurs
	 */
	public void flush() throws IOException;

	/**
	 * Closes this logger.
	 * 
	 * @throws IOException
	 *             if an i/o error occurs
	 */
	public void close() throws IOException;
}
