/*
 * Creates EDPProxySessionImpl instances. The no-argument form passes null, so the default EDP
 * session is used.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

/**
 * Factory for proxy sessions.
 */
public class EDPProxySessionFactory {

	public EDPProxySession createSession() {
		return createSession(null);
	}

	public EDPProxySession createSession(Double apiVersion) {
		return new EDPProxySessionImpl(apiVersion);
	}
}
