/*
 * Selects which proxy command EDPProxyDataConnection sends on connect, NEW or RESUME.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

public enum EDPProxyConnectionMode {
	NEW, RESUME;
}
