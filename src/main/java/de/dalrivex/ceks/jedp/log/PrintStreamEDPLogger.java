package de.dalrivex.ceks.jedp.log;

import java.io.IOException;
import java.io.PrintStream;

/**
 * <code>EDPLogger</code> implementation that writes events to a
 * <code>PrintStream</code>, one line an event.
 */
public class PrintStreamEDPLogger extends AbstractEDPLogger {

	private final PrintStream out;

	public PrintStreamEDPLogger(PrintStream out) {
		this.out = out;
	}

	@Override
	public void log(EDPLoggerEvent logEvent) throws IOException {
		out.println(logEvent.toString());
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Flushes only: the stream, System.out or System.err among them, stays open.
	 */
	@Override
	public void close() throws IOException {
		// Closing writes out buffered output but never closes the stream, so System.out or
		// System.err stay usable.
		flush();
	}
}
