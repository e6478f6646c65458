package de.dalrivex.ceks.jedp.log;

/**
 * A <code>PrintStreamEDPLogger</code> that writes to <code>System.err</code>.
 */
public class SysErrEDPLogger extends PrintStreamEDPLogger {
	/**
	 * Captures System.err as it is when the constructor runs. A later System.setErr is not
	 * followed.
	 */
	public SysErrEDPLogger() {
		super(System.err);
	}
}
