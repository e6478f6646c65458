/*
 * Mutable holder of connection settings: the charset (UTF-8 by default), the connect timeout (null
 * unless set) and TCP no-delay.
 */
package de.dalrivex.ceks.jedp.internal.session;

import java.nio.charset.Charset;

public class ConnectionConfiguration {
	
	/**
	 * Read once at class load, and only "true" gives true, ignoring case and surrounding spaces;
	 * so " TRUE " is true and "yes" is false.
	 */
	private static final Boolean TCP_NO_DELAY_DEFAULT = "true".equalsIgnoreCase(System.getProperty("de.dalrivex.ceks.jedp.tcpNoDelay", "true").trim());

	private Charset charset = Charset.forName("UTF-8");
	private Integer connectTimeout;
	private Boolean tcpNoDelay = TCP_NO_DELAY_DEFAULT;
	
	public Integer connectTimeout() {
		return connectTimeout;
	}
	public void setConnectTimeout(Integer connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public Boolean tcpNoDelay() {
		return tcpNoDelay;
	}
	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}
	public Charset charset() {
		return charset;
	}
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	
}
