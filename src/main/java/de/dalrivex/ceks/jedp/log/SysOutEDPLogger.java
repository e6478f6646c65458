package de.dalrivex.ceks.jedp.log;

/**
 * A <code>PrintStreamEDPLogger</code> that writes to <code>System.out</code>.
 */
public class SysOutEDPLogger extends PrintStreamEDPLogger {
	/**
	 * Captures System.out as it is when the constructor runs. A later System.setOut is not
	 * followed.
	 */
	public SysOutEDPLogger() {
		super(System.out);
	}
}
