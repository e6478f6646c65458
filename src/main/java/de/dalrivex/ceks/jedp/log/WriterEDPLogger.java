package de.dalrivex.ceks.jedp.log;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>EDPLogger</code> implementation that writes events to a
 * <code>Writer</code>.
 */
public class WriterEDPLogger extends AbstractEDPLogger {

	/**
	 * close() closes this writer, so do not pass one that must stay open after the logger is
	 * closed.
	 */
	private final Writer logWriter;
	private boolean autoFlushEnabled = true;

	public WriterEDPLogger(Writer logWriter) {
		this.logWriter = logWriter;
	}

	/**
	 * Returns whether the flush() method is called after every logged event.
	 */
	public boolean isAutoFlushEnabled() {
		return autoFlushEnabled;
	}

	/**
	 * Enables/disables automated flushing.
	 */
	public void setAutoFlushEnabled(boolean autoFlushEnabled) {
		this.autoFlushEnabled = autoFlushEnabled;
	}

	@Override
	public void close() throws IOException {
		logWriter.close();
	}

	@Override
	public void log(EDPLoggerEvent logEvent) throws IOException {
		logWriter.write(logEvent.toString());
		// Every event ends with a single '\n' on every platform, not the system line separator.
		logWriter.write('\n');
		// Auto flush is on by default. With it off, output stays buffered until flush() is called
		// or the writer closes.
		if (isAutoFlushEnabled()) {
			flush();
		}
	}

	@Override
	public void flush() throws IOException {
		logWriter.flush();
	}
}
